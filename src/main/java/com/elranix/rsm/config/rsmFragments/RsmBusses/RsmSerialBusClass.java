/*
 * Holds one serial bus's port settings together with the devices attached to it, and can be
 * serialized as one object. COMPARE_BY_DEV_NUM sorts buses by the last character of the device
 * name. Devices are added freely and removed by label, and dbgPrint logs the settings and, when
 * the stored count is positive, each attached device.
 */
package com.elranix.rsm.config.rsmFragments.RsmBusses;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

class RsmSerialBusClass implements Serializable {

    private String mDevice;
    private short mType;
    private int mBaud;
    private short mData;
    private short mStop;
    private short mNonBlock;
    private short mMode;
    /**
     * Set on its own and not updated by addDevice or removeDevice. dbgPrint uses it to decide
     * whether to print the device list.
     */
    private int mDeviceCount;
    private ArrayList<RsmSerialBusDeviceClass> mDevices = new ArrayList<>();

    /**
     * Orders buses by the final character of the device name, parsed as a number. For "dev3"
     * against "dev1" it returns 3 - 1 = 2, so "dev3" sorts after. Only one digit counts, so
     * "dev10" and "dev0" compare equal, and a name not ending in a digit makes Short.valueOf throw
     * NumberFormatException.
     */
    static Comparator<RsmSerialBusClass> COMPARE_BY_DEV_NUM = new Comparator<RsmSerialBusClass>() {
        @Override
        public int compare(RsmSerialBusClass one, RsmSerialBusClass other) {
            String device1 = one.getDevice();
            short device_num1 = Short.valueOf(device1.substring(device1.length() - 1));

            String device2 = other.getDevice();
            short device_num2 = Short.valueOf(device2.substring(device2.length() - 1));
            return device_num1 - device_num2;
        }
    };

    public void setDevice(String device) {
        this.mDevice = device;
    }

    public String getDevice() {
        return mDevice;
    }

    void setType(short type) {
        this.mType = type;
    }

    short getType() {
        return mType;
    }

    void setBaud(int baud) {
        this.mBaud = baud;
    }

    int getBaud() {
        return mBaud;
    }

    public void setData(short data) {
        this.mData = data;
    }

    public short getData() {
        return mData;
    }

    void setStop(short stop) {
        this.mStop = stop;
    }

    short getStop() {
        return mStop;
    }

    void setNonBlock(short nonBlock) {
        this.mNonBlock = nonBlock;
    }

    short getNonBlock() {
        return mNonBlock;
    }

    void setMode(short mode) {
        this.mMode = mode;
    }

    short getMode() {
        return mMode;
    }

    public void setDeviceCount(int deviceCount) {
        this.mDeviceCount = deviceCount;
    }

    public int getDeviceCount() {
        return mDeviceCount;
    }

    public void addDevice(RsmSerialBusDeviceClass devClass) {
        mDevices.add(devClass);
    }

    /**
     * Removes only the first device whose label equals the given device's label. That label must
     * be non-null because equals is called on it. Breaking right after the removal stops the loop
     * before its iterator would run over the changed list.
     */
    public boolean removeDevice(RsmSerialBusDeviceClass devClass) {
        boolean result = false;
        String devLabel = devClass.getLabel();

        for (RsmSerialBusDeviceClass dev : mDevices) {
            if (devLabel.equals(dev.getLabel())) {
                mDevices.remove(dev);
                result = true;
                break;
            }
        }
        return result;
    }

    public ArrayList<RsmSerialBusDeviceClass> getDevices() {
        return mDevices;
    }

    /**
     * Logs mType under the "Owner" heading and the other settings in order. It prints the attached
     * devices only when mDeviceCount is above zero.
     */
    void dbgPrint() {
        String s = "";
        s = String.format("%s\nDevice\t\t: %s", s, mDevice);
        s = String.format("%s\nOwner\t\t: %d", s, mType);
        s = String.format("%s\nBaud\t\t\t: %d", s, mBaud);
        s = String.format("%s\nData\t\t\t: %d", s, mData);
        s = String.format("%s\nStop\t\t\t: %d", s, mStop);
        s = String.format("%s\nNon block\t: %d", s, mNonBlock);
        s = String.format("%s\nMode\t\t\t: %d", s, mMode);
        s = String.format("%s\nDevice count\t: %d", s, mDeviceCount);
        Log.i("RsmSerialBusClass", s);
        if (mDeviceCount > 0) {
            Log.w("RsmSerialBusClass", "devices found");
            for (RsmSerialBusDeviceClass dev : mDevices) {
                dev.dbgPrint();
            }
        }
    }
}

/*
 * Holds one device's configuration record as plain fields with getters and setters. The devices
 * request parser fills it tag by tag, and the device list adapter reads it back. It implements
 * Serializable so a whole record can travel as an Intent extra when a list row is opened. dbgPrint
 * writes most of the fields in hex to the log.
 */
package com.elranix.rsm.config.rsmFragments;

import android.util.Log;

import java.io.Serializable;

/**
 * Every field stays at its default of zero or null until the parser meets the matching tag, so a
 * record can be only partly filled.
 */
public class RsmDevicesClass implements Serializable {
    /**
     * Kept as long so any unsigned 32-bit value fits without turning negative; the same holds for
     * tagVersion.
     */
    private long deviceId;
    /**
     * The short fields take the codec's 8-bit reads, and short is wide enough to hold the whole
     * range 0 to 255.
     */
    private short deviceType;
    private short deviceStatus;
    private String deviceLabel;
    private short deviceState;
    private long tagVersion;
    private short analogInputsCount;
    private short analogOutputsCount;
    private short digitalInputsCount;
    private short digitalOutputsCount;

    public void setDeviceId(long id) {
        deviceId = id;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceStatus(short deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public short getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceLabel(String deviceLabel) {
        this.deviceLabel = deviceLabel;
    }

    public String getDeviceLabel() {
        return deviceLabel;
    }

    public void setDeviceState(short state) {
        deviceState = state;
    }

    public short getDeviceState() {
        return deviceState;
    }

    public void setTagVersion(long version) {
        tagVersion = version;
    }

    public long getTagVersion() {
        return tagVersion;
    }

    public short getAnalogInputsCount() {
        return analogInputsCount;
    }

    public void setAnalogInputsCount(short count) {
        analogInputsCount = count;
    }

    public short getAnalogOutputsCount() {
        return analogOutputsCount;
    }

    public void setAnalogOutputsCount(short count) {
        analogOutputsCount = count;
    }

    public short getDigitalInputsCount() {
        return digitalInputsCount;
    }

    public void setDigitalInputsCount(short count) {
        digitalInputsCount = count;
    }

    public short getDigitalOutputsCount() {
        return digitalOutputsCount;
    }

    public void setDigitalOutputsCount(short count) {
        digitalOutputsCount = count;
    }

    /**
     * Joins the three formatted pieces into one string so the record goes out as a single Log.i
     * entry. The input and output counts are not included.
     */
    void dbgPrint() {
        String str = String.format("\nSiteID\t: 0x%08X\nDeviceType\t: 0x%02X", this.deviceId, this.deviceType) +
                        String.format("\nDeviceStatus\t: 0x%02X\nDeviceLabel\t: %s", this.deviceStatus, this.deviceLabel) +
                        String.format("\nDeviceState\t: 0x%02X\nTagVersion\t: 0x%08X", this.deviceState, this.tagVersion);

        Log.i("RsmSiteClass", str);
    }
}

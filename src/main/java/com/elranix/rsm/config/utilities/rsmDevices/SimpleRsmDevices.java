/*
 * Loads the device configuration from the RSM link through the Communication layer, then fetches
 * the digital and analog input and output port lists for each device, and publishes the result in
 * one static list. updateDevices and updateDevicesBlocked both reset that list and retry
 * requestDevices up to ten times, once a second. requestDevices sends a device-list request and
 * waits for its onReady signal. For each device it then stores the device in mCurrentDevice and
 * issues port requests whose request() messages read that field's id. Readers poll getDevices,
 * which stays null until an attempt succeeds.
 */
package com.elranix.rsm.config.utilities.rsmDevices;

import android.os.Looper;
import android.util.Log;

import com.elranix.rsm.config.Communication;
import com.elranix.rsm.config.CommunicationRequest;
import com.elranix.rsm.config.utilities.CommunicationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kmsg.KMsg;
import kmsg.KTag;
import kmsg.rsm.RSM;

public class SimpleRsmDevices {
    private static final boolean debugEnabled = false;

    /**
     * Shared result of the last refresh. It is null before the first success, for the whole of a
     * refresh (both update methods clear it first), and after all ten attempts fail. It is
     * volatile so a list written by the worker thread is seen by threads calling getDevices.
     */
    private static volatile ArrayList<SimpleRsmDeviceClass> mDevices = null;

    /**
     * Runs the retry loop on the calling thread. Each attempt can wait up to one second for the
     * device reply, plus the port requests, plus a one-second sleep. For example, success on the
     * third attempt returns after three sleeps, and ten failures block for at least twenty
     * seconds.
     */
    public static void updateDevicesBlocked() {
        int timeout = 10;
        // Clearing first makes the loop condition a success test; any non-null return from
        // requestDevices ends the loop.
        mDevices = null;
        SimpleRsmDevices devices = new SimpleRsmDevices();
        while (mDevices == null && timeout > 0) {
            mDevices = devices.requestDevices();
            timeout--;
            try {
                // The sleep also runs after the successful attempt, so the method never returns in
                // under about one second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // The interrupt is only printed and the loop goes on. Throwing
                // InterruptedException clears the thread's interrupt flag, so later sleeps are not
                // cut short by it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same retry loop as updateDevicesBlocked, but on a new thread, so it returns at once and
     * callers poll getDevices. Two overlapping calls start two threads that both reset and write
     * mDevices.
     */
    public static void updateDevices() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                int timeout = 10;
                // Gives the new thread its own Looper. A thread may call prepare only once, which
                // holds here because every call starts a fresh thread.
                Looper.prepare();
                mDevices = null;
                SimpleRsmDevices devices = new SimpleRsmDevices();

                while (mDevices == null && timeout > 0) {
                    mDevices = devices.requestDevices();
                    timeout--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Returns the shared list itself rather than a copy, or null while no successful refresh has
     * finished.
     */
    public static ArrayList<SimpleRsmDeviceClass> getDevices() {
        return mDevices;
    }

    /**
     * Device whose ports are being requested. requestDevices sets it before each port request, and
     * the request() methods of the port request classes read its id. It is volatile so that value
     * is visible to whichever thread builds the message.
     */
    private volatile SimpleRsmDeviceClass mCurrentDevice = null;

    /**
     * Returns the devices with their sorted port lists, or null when no device reply arrived
     * within one second; a null return makes the callers retry.
     */
    private ArrayList<SimpleRsmDeviceClass> requestDevices() {
        ArrayList<SimpleRsmDeviceClass> mRsmDevices = null;

        DevicesRequest devicesRequest = new DevicesRequest();

        // The request goes out before the lock is taken, so a reply can arrive first; the isReady
        // check inside the lock keeps that early reply from costing the full wait.
        Communication.getInstance().request(devicesRequest);
        synchronized (devicesRequest.getSignalObject()) {
            try {
                // Unless a reply came already, waits at most one second for onReady() to notify
                // the signal object; isReady() below decides whether a reply actually arrived.
                if (!devicesRequest.isReady()) devicesRequest.getSignalObject().wait(1000); // timeout in msec
            } catch (InterruptedException e) {
                Log.e("CommunicationRequest", "error", e);
            }
        }
        // Checked again because wait can also end by timeout or interruption without a reply.
        if (devicesRequest.isReady()) {
            mRsmDevices = devicesRequest.get();

            for (SimpleRsmDeviceClass device : mRsmDevices) {
                // Must be set before the port requests below, since their messages carry this
                // device's id.
                mCurrentDevice = device;

                // A device reporting zero ports of a kind gets no request, and its setter for that
                // kind is not called.
                if (device.getDigitalInputsCount() > 0) {
                    ArrayList<SimpleRsmDeviceIOClass> ipDevices = requestIpDevices();
                    if (ipDevices != null)
                        Collections.sort(ipDevices, COMPARE_BY_PNUM);
                    // A failed port request leaves ipDevices null, and that null is stored on the
                    // device.
                    device.setDigitalIns(ipDevices);
                }

                if (device.getDigitalOutputsCount() > 0) {
                    ArrayList<SimpleRsmDeviceIOClass> opDevices = requestOpDevices();
                    if (opDevices != null)
                        Collections.sort(opDevices, COMPARE_BY_PNUM);
                    device.setDigitalOuts(opDevices);
                }

                if (device.getAnalogInputsCount() > 0) {
                    ArrayList<SimpleRsmDeviceIOClass> aiDevices = requestAiDevices();
                    if (aiDevices != null)
                        Collections.sort(aiDevices, COMPARE_BY_PNUM);
                    device.setAnalogIns(aiDevices);
                }

                if (device.getAnalogOutputsCount() > 0) {
                    ArrayList<SimpleRsmDeviceIOClass> aoDevices = requestAoDevices();
                    if (aoDevices != null) {
                        Collections.sort(aoDevices, COMPARE_BY_PNUM);
                    }
                    device.setAnalogOuts(aoDevices);
                }
            }
        }
        return mRsmDevices;
    }

    private ArrayList<SimpleRsmDeviceIOClass> requestIpDevices() {
        IPDeviceRequest ipDevicesRequest = new IPDeviceRequest();
        boolean status = CommunicationUtils.requestData(ipDevicesRequest);
        if (!status) {
            return null;
        }
        return ipDevicesRequest.get();
    }

    private ArrayList<SimpleRsmDeviceIOClass> requestOpDevices() {
        OPDeviceRequest opDevicesRequest = new OPDeviceRequest();
        boolean status = CommunicationUtils.requestData(opDevicesRequest);
        if (!status) {
            return null;
        }
        return opDevicesRequest.get();
    }

    private ArrayList<SimpleRsmDeviceIOClass> requestAiDevices() {
        AIDeviceRequest aiDevicesRequest = new AIDeviceRequest();
        boolean status = CommunicationUtils.requestData(aiDevicesRequest);
        if (!status) {
            return null;
        }
        return aiDevicesRequest.get();
    }

    private ArrayList<SimpleRsmDeviceIOClass> requestAoDevices() {
        AODeviceRequest aoDevicesRequest = new AODeviceRequest();
        boolean status = CommunicationUtils.requestData(aoDevicesRequest);
        if (!status) {
            return null;
        }
        return aoDevicesRequest.get();
    }

    // Ascending order by port number
    private Comparator<SimpleRsmDeviceIOClass> COMPARE_BY_PNUM =
            new Comparator<SimpleRsmDeviceIOClass>() {
                @Override
                public int compare(SimpleRsmDeviceIOClass portA, SimpleRsmDeviceIOClass portB) {
                    // Port numbers come from getUInt8, so the difference stays within -255..255
                    // and the int cast cannot overflow. For example, port 3 against port 7 gives
                    // -4, so port 3 sorts first. Collections.sort is stable, so equal port numbers
                    // keep their reply order.
                    return (int) (portA.getPNum() - portB.getPNum());
                }
            };

    /**
     * Collects device records from replies tagged TAG_DEV_CFG and wakes requestDevices when the
     * layer reports the request ready.
     */
    private class DevicesRequest extends CommunicationRequest {

        private List<SimpleRsmDeviceClass> mDevices = new ArrayList();

        public DevicesRequest() {
        }

        @Override
        public KMsg request() {
            // The configuration tag is sent with no value, asking for every device rather than one
            // id.
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_DEV_CFG.ordinal()));
            return msg;
        }

        @Override
        public KMsg send() {
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            return RSM.RSM_TagID.TAG_DEV_CFG == mTag;
        }

        /**
         * Each call turns one group of tags into one device. Tags missing from the group leave
         * that field at its default, unknown tags are ignored, and the method always reports the
         * group as handled.
         */
        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {
            SimpleRsmDeviceClass deviceClass = new SimpleRsmDeviceClass();
            for (int j = 0; j < vTags.size(); j++) {
                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());

                switch (tagVal) {
                    case TAG_DEV_ID:
                        deviceClass.setId(Communication.codec.getUInt32(tag));
                        break;
                    case TAG_DEV_TYPE:
                        short deviceType = Communication.codec.getUInt8(tag);
                        deviceClass.setType(deviceType);
                        break;
                    case TAG_DEV_LABEL:
                        deviceClass.setLabel(Communication.codec.getString(tag));
                        break;
                    case TAG_DEV_NANALOGINPUT:
                        deviceClass.setAnalogInputsCount(Communication.codec.getUInt8(tag));
                        break;
                    case TAG_DEV_NANALOGOUTPUT:
                        deviceClass.setAnalogOutputsCount(Communication.codec.getUInt8(tag));
                        break;
                    case TAG_DEV_NDISCINPUT:
                        deviceClass.setDigitalInputsCount(Communication.codec.getUInt8(tag));
                        break;
                    case TAG_DEV_NDISCOUTPUT:
                        deviceClass.setDigitalOutputsCount(Communication.codec.getUInt8(tag));
                        break;
                    default:
                        break;
                }
            }
            // Devices accumulate in reply order, so a repeated group becomes a repeated entry.
            mDevices.add(deviceClass);
            return true;
        }

        @Override
        public void onReady() {
            // notify needs the monitor held, or it throws IllegalMonitorStateException; this wakes
            // the wait in requestDevices.
            synchronized (getSignalObject()) {
                getSignalObject().notify();
            }
        }

        /**
         * Hands back a copy and empties the buffer, so a second call returns an empty list. Before
         * the request is ready it returns null.
         */
        @Override
        public ArrayList<SimpleRsmDeviceClass> get() {
            ArrayList list = null;

            if (isReady()) {
                list = new ArrayList(mDevices);
                mDevices.clear();
            }
            return list;
        }
    }

    /**
     * Requests the analog output ports of mCurrentDevice; each reply group becomes one port.
     */
    class AODeviceRequest extends CommunicationRequest {

        ArrayList<SimpleRsmDeviceIOClass> mDevices = new ArrayList<SimpleRsmDeviceIOClass>();

        public AODeviceRequest() {
        }

        @Override
        public KMsg request() {
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            // mCurrentDevice is read when the message is built, so it must already be non-null.
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), mCurrentDevice.getId()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AO_CFG.ordinal()));
            return msg;
        }

        @Override
        public KMsg send() {
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            return RSM.RSM_TagID.TAG_AO_CFG == mTag;
        }

        /**
         * One call builds one port from its number and label; missing tags leave defaults and
         * other tags are skipped.
         */
        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {
            SimpleRsmDeviceIOClass deviceIOClass = new SimpleRsmDeviceIOClass();

            for (int j = 0; j < vTags.size(); j++) {
                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                switch (tagVal) {
                    case TAG_IO_PNUM:
                        // The unsigned byte is widened to long to match setPNum.
                        long pNum = Communication.codec.getUInt8(tag);
                        deviceIOClass.setPNum(pNum);
                        break;
                    case TAG_IO_LABEL:
                        String label = Communication.codec.getString(tag);
                        deviceIOClass.setLabel(label);
                        break;
                    default:
                        break;
                }
            }
            mDevices.add(deviceIOClass);
            return true;
        }

        @Override
        public void onReady() {
            synchronized (getSignalObject()) {
                getSignalObject().notify();
            }
        }

        @Override
        public ArrayList<SimpleRsmDeviceIOClass> get() {
            ArrayList list = null;

            if (isReady()) {
                list = new ArrayList(mDevices);
                // The buffer is replaced after copying, so the returned list is independent of any
                // later replies.
                mDevices = new ArrayList<SimpleRsmDeviceIOClass>();
            }
            return list;
        }
    }

    /**
     * Same flow as the analog output request, keyed on TAG_AI_CFG for analog inputs.
     */
    class AIDeviceRequest extends CommunicationRequest {

        ArrayList<SimpleRsmDeviceIOClass> mDevices = new ArrayList<SimpleRsmDeviceIOClass>();

        public AIDeviceRequest() {
        }

        @Override
        public KMsg request() {
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), mCurrentDevice.getId()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_AI_CFG.ordinal()));
            return msg;
        }

        @Override
        public KMsg send() {
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            return RSM.RSM_TagID.TAG_AI_CFG == mTag;
        }

        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {
            SimpleRsmDeviceIOClass deviceIOClass = new SimpleRsmDeviceIOClass();

            for (int j = 0; j < vTags.size(); j++) {
                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                switch (tagVal) {
                    case TAG_IO_PNUM:
                        long pNum = Communication.codec.getUInt8(tag);
                        deviceIOClass.setPNum(pNum);
                        break;
                    case TAG_IO_LABEL:
                        String label = Communication.codec.getString(tag);
                        deviceIOClass.setLabel(label);
                        break;
                    default:
                        break;
                }
            }
            mDevices.add(deviceIOClass);
            return true;
        }

        @Override
        public void onReady() {
            synchronized (getSignalObject()) {
                getSignalObject().notify();
            }
        }

        @Override
        public ArrayList<SimpleRsmDeviceIOClass> get() {
            ArrayList list = null;

            if (isReady()) {
                list = new ArrayList(mDevices);
                mDevices = new ArrayList<SimpleRsmDeviceIOClass>();
            }
            return list;
        }
    }


    /**
     * Same flow as the analog output request, keyed on TAG_IP_CFG for digital inputs.
     */
    class IPDeviceRequest extends CommunicationRequest {

        ArrayList<SimpleRsmDeviceIOClass> mDevices = new ArrayList<SimpleRsmDeviceIOClass>();

        public IPDeviceRequest() {
        }

        @Override
        public KMsg request() {
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), mCurrentDevice.getId()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_IP_CFG.ordinal()));
            return msg;
        }

        @Override
        public KMsg send() {
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            return RSM.RSM_TagID.TAG_IP_CFG == mTag;
        }

        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {
            SimpleRsmDeviceIOClass deviceIOClass = new SimpleRsmDeviceIOClass();

            for (int j = 0; j < vTags.size(); j++) {
                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                switch (tagVal) {
                    case TAG_IO_PNUM:
                        long pNum = Communication.codec.getUInt8(tag);
                        deviceIOClass.setPNum(pNum);
                        break;
                    case TAG_IO_LABEL:
                        String label = Communication.codec.getString(tag);
                        deviceIOClass.setLabel(label);
                        break;
                    default:
                        break;
                }
            }
            mDevices.add(deviceIOClass);
            return true;
        }

        @Override
        public void onReady() {
            synchronized (getSignalObject()) {
                getSignalObject().notify();
            }
        }

        @Override
        public ArrayList<SimpleRsmDeviceIOClass> get() {
            ArrayList list = null;

            if (isReady()) {
                list = new ArrayList(mDevices);
                mDevices = new ArrayList<SimpleRsmDeviceIOClass>();
            }
            return list;
        }
    }

    /**
     * Same flow as the analog output request, keyed on TAG_OP_CFG for digital outputs.
     */
    class OPDeviceRequest extends CommunicationRequest {

        ArrayList<SimpleRsmDeviceIOClass> mDevices = new ArrayList<SimpleRsmDeviceIOClass>();

        public OPDeviceRequest() {
        }

        @Override
        public KMsg request() {
            KMsg msg = new KMsg(RSM.RSM_MsgID.MSG_REQ.ordinal());
            // Here the configuration tag comes before the device id, the reverse of the other
            // three port requests.
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_OP_CFG.ordinal()));
            msg.addTag(factory.createKTag(RSM.RSM_TagID.TAG_DEV_ID.ordinal(), mCurrentDevice.getId()));
            return msg;
        }

        @Override
        public KMsg send() {
            return null;
        }

        @Override
        public boolean isYourMessage(RSM.RSM_TagID mTag) {
            return RSM.RSM_TagID.TAG_OP_CFG == mTag;
        }

        @Override
        public boolean handleTags(RSM.RSM_TagID mTag, ArrayList<KTag> vTags) {
            SimpleRsmDeviceIOClass deviceIOClass = new SimpleRsmDeviceIOClass();

            for (int j = 0; j < vTags.size(); j++) {
                KTag tag = vTags.get(j);
                RSM.RSM_TagID tagVal = Communication.toKTagID(tag.getTagID());
                switch (tagVal) {
                    case TAG_IO_PNUM:
                        long pNum = Communication.codec.getUInt8(tag);
                        deviceIOClass.setPNum(pNum);
                        break;
                    case TAG_IO_LABEL:
                        String label = Communication.codec.getString(tag);
                        deviceIOClass.setLabel(label);
                        break;
                    default:
                        break;
                }
            }
            mDevices.add(deviceIOClass);
            return true;
        }

        @Override
        public void onReady() {
            synchronized (getSignalObject()) {
                getSignalObject().notify();
            }
        }

        @Override
        public ArrayList<SimpleRsmDeviceIOClass> get() {
            ArrayList list = null;

            if (isReady()) {
                list = new ArrayList(mDevices);
                // Clearing after the copy leaves the returned list intact while emptying the
                // buffer for any later replies.
                mDevices.clear();
            }
            return list;
        }
    }
}

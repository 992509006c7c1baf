/*
 * Answers lookups over a device list taken from SimpleRsmDevices.getDevices() when the container
 * is built. It finds which devices have inputs or outputs of each kind (by their stored counts),
 * the IO labels of a named device, and which device owns a given IO label. Labels match only by
 * exact String.equals. The methods come in four parallel groups, one for each IO kind, and each
 * group follows the same rules.
 */
package com.elranix.rsm.config.utilities.rsmDevices;

import java.util.ArrayList;

public class SimpleRsmDeviceContainer {

    /**
     * Fetched once, when the instance is created; later calls on this container use that
     * reference.
     */
    private ArrayList<SimpleRsmDeviceClass> devices = SimpleRsmDevices.getDevices();

    /**
     * Filters on the stored count, not on the list. For example, with devices A (DI count 2) and B
     * (count 0) and withNone true, the result is ["None", "A"].
     */
    public ArrayList<String> getDevicesWithDI(boolean withNone) {
        ArrayList<String> temp = new ArrayList<>();

        if(withNone) {
            temp.add("None");
        }

        for (SimpleRsmDeviceClass dev: devices) {
            if(dev.getDigitalInputsCount() > 0) {
                temp.add(dev.getLabel());
            }
        }
        return temp;
    }

    public ArrayList<String> getDevicesWithDO(boolean withNone) {
        ArrayList<String> temp = new ArrayList<>();

        if(withNone) {
            temp.add("None");
        }

        for (SimpleRsmDeviceClass dev: devices) {
            if(dev.getDigitalOutputsCount() > 0) {
                temp.add(dev.getLabel());
            }
        }
        return temp;
    }

    public ArrayList<String> getDevicesWithAI(boolean withNone) {
        ArrayList<String> temp = new ArrayList<>();

        if(withNone) {
            temp.add("None");
        }

        for (SimpleRsmDeviceClass dev: devices) {
            if(dev.getAnalogInputsCount() > 0) {
                temp.add(dev.getLabel());
            }
        }
        return temp;
    }

    public ArrayList<String> getDevicesWithAO(boolean withNone) {
        ArrayList<String> temp = new ArrayList<>();

        if(withNone) {
            temp.add("None");
        }

        for (SimpleRsmDeviceClass dev: devices) {
            if(dev.getAnalogOutputsCount() > 0) {
                temp.add(dev.getLabel());
            }
        }

        return temp;
    }

    /**
     * Returns null for a null or empty name. If no device has that label, it returns an empty
     * list. Every device with the label adds its labels, and continue keeps scanning, so two
     * devices named "P" with 1 and 2 inputs give 3 labels. A matching device whose list is null
     * makes the method return null at once, discarding any labels gathered so far.
     */
    public ArrayList<String> getDevicesDIs(String device) {
        if(device == null || device.equals("")) {
            return null;
        }

        ArrayList<String> temp = new ArrayList<>();
        for (SimpleRsmDeviceClass dev: devices) {
            if(dev.getLabel().equals(device)) {
                if(dev.getDigitalIns() != null) {
                    for (SimpleRsmDeviceIOClass io : dev.getDigitalIns()) {
                        temp.add(io.getLabel());
                    }
                    continue;
                }
                return null;
            }
        }
        return temp;

    }
    /**
     * Same rules as getDevicesDIs, applied to digital outputs.
     */
    public ArrayList<String> getDevicesDOs(String device) {
        if(device == null || device.equals("")) {
            return null;
        }
        ArrayList<String> temp = new ArrayList<>();
        for (SimpleRsmDeviceClass dev: devices) {
            if(dev.getLabel().equals(device)) {
                if(dev.getDigitalOuts() != null) {
                    for (SimpleRsmDeviceIOClass io : dev.getDigitalOuts()) {
                        temp.add(io.getLabel());
                    }
                    continue;
                }
                return null;
            }
        }
        return temp;
    }

    /**
     * Same rules as getDevicesDIs, applied to analog inputs.
     */
    public ArrayList<String> getDevicesAIs(String device) {
        if(device == null || device.equals("")) {
            return null;
        }

        ArrayList<String> temp = new ArrayList<>();
        for (SimpleRsmDeviceClass dev : devices) {
            if (dev.getLabel().equals(device)) {
                if (dev.getAnalogIns() != null) {
                    for (SimpleRsmDeviceIOClass io : dev.getAnalogIns()) {
                        temp.add(io.getLabel());
                    }
                    continue;
                }
                return null;
            }
        }

        return temp;
    }

    /**
     * Same rules as getDevicesDIs, applied to analog outputs.
     */
    public ArrayList<String> getDevicesAOs(String device) {
        if(device == null || device.equals("")) {
            return null;
        }
        ArrayList<String> temp = new ArrayList<>();
        for (SimpleRsmDeviceClass dev: devices) {
            if(dev.getLabel().equals(device)) {
                if(dev.getAnalogOuts() != null) {
                    for (SimpleRsmDeviceIOClass io : dev.getAnalogOuts()) {
                        temp.add(io.getLabel());
                    }
                    continue;
                }
                return null;
            }
        }

        return temp;
    }

    /**
     * Returns the first device, in list order, that has a digital input with this exact label.
     * Devices with a null list are skipped. Returns null for a null or empty name, or when no
     * device has the label.
     */
    public SimpleRsmDeviceClass getWhoseDI(String digitalIn) {
        if(digitalIn == null || digitalIn.equals("")) {
            return null;
        }

        for(SimpleRsmDeviceClass srdc : devices) {
            if(srdc.getDigitalIns() == null) {
                continue;
            }

            for(SimpleRsmDeviceIOClass io : srdc.getDigitalIns()) {
                if(io.getLabel().equals(digitalIn)) {
                    return srdc;
                }
            }
        }

        return null;
    }

    /**
     * Same search as getWhoseDI, over digital outputs.
     */
    public SimpleRsmDeviceClass getWhoseDO(String digitalOut) {
        if(digitalOut == null || digitalOut.equals("")) {
            return null;
        }

        for(SimpleRsmDeviceClass srdc : devices) {
            if(srdc.getDigitalOuts() == null)
                continue;

            for(SimpleRsmDeviceIOClass io : srdc.getDigitalOuts()) {
                if(io.getLabel().equals(digitalOut)) {
                    return srdc;
                }
            }
        }

        return null;
    }

    /**
     * Same search as getWhoseDI, over analog inputs.
     */
    public SimpleRsmDeviceClass getWhoseAI(String analogInput) {
        if(analogInput == null || analogInput.equals("")) {
            return null;
        }

        for(SimpleRsmDeviceClass srdc : devices) {
            if(srdc.getAnalogIns() == null)
                continue;

            for(SimpleRsmDeviceIOClass io : srdc.getAnalogIns()) {
                if(io.getLabel().equals(analogInput)) {
                    return srdc;
                }
            }
        }

        return null;
    }

    /**
     * Same search as getWhoseDI, over analog outputs.
     */
    public SimpleRsmDeviceClass getWhoseAO(String analogOutput) {
        if(analogOutput == null || analogOutput.equals("")) {
            return null;
        }

        for(SimpleRsmDeviceClass srdc : devices) {
            if(srdc.getAnalogOuts() == null)
                continue;

            for(SimpleRsmDeviceIOClass io : srdc.getAnalogOuts()) {
                if(io.getLabel().equals(analogOutput)) {
                    return srdc;
                }
            }
        }

        return null;
    }
}

/*
 * Mutable data holder for one device: label, id, type, four IO counts and four lists of IO
 * entries. The counts are stored on their own and are never derived from or checked against the
 * list sizes. The lists start empty. Getters return the live lists, and setters store the given
 * list reference, so changes on either side are shared. The package-private add methods append to
 * whichever list is current, and dbgPrint logs the fields and then each list's entries.
 */
package com.elranix.rsm.config.utilities.rsmDevices;

import android.util.Log;

import java.util.ArrayList;

public class SimpleRsmDeviceClass {
    private String label;
    private long id;
    private short type;
    /**
     * SimpleRsmDeviceContainer picks devices by these counts, not by the list sizes, so the two
     * can disagree.
     */
    private short analogInputsCount;
    private short analogOutputsCount;
    private short digitalInputsCount;
    private short digitalOutputsCount;
    /**
     * SimpleRsmDeviceContainer reads these lists to list labels and to find which device owns a
     * label.
     */
    private ArrayList<SimpleRsmDeviceIOClass> analogIns = new ArrayList<SimpleRsmDeviceIOClass>();
    private ArrayList<SimpleRsmDeviceIOClass> analogOuts = new ArrayList<SimpleRsmDeviceIOClass>();
    private ArrayList<SimpleRsmDeviceIOClass> digitalIns = new ArrayList<SimpleRsmDeviceIOClass>();
    private ArrayList<SimpleRsmDeviceIOClass> digitalOuts = new ArrayList<SimpleRsmDeviceIOClass>();

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public void setType(short type) {
        this.type = type;
    }

    public short getType() {
        return this.type;
    }

    /**
     * Accepts null; dbgPrint skips a null list, but addAnalogIn would then have no list to add to.
     */
    public void setAnalogIns(ArrayList<SimpleRsmDeviceIOClass> AnalogIns) {
        this.analogIns = AnalogIns;
    }

    /**
     * Package-private, so only code in this package appends entries this way.
     */
    void addAnalogIn(SimpleRsmDeviceIOClass AnalogIn) { this.analogIns.add(AnalogIn); }

    /**
     * Returns the stored list itself, so any change a caller makes alters this device.
     */
    public ArrayList<SimpleRsmDeviceIOClass> getAnalogIns() {
        return this.analogIns;
    }

    public void setAnalogOuts(ArrayList<SimpleRsmDeviceIOClass> AnalogOuts) {
        this.analogOuts = AnalogOuts;
    }

    void addAnalogOut(SimpleRsmDeviceIOClass AnalogOut) { this.analogOuts.add(AnalogOut); }

    public ArrayList<SimpleRsmDeviceIOClass> getAnalogOuts() {
        return this.analogOuts;
    }

    public void setDigitalIns(ArrayList<SimpleRsmDeviceIOClass> DigitalIns) {
        this.digitalIns = DigitalIns;
    }

    void addDigitalIn(SimpleRsmDeviceIOClass DigitalIn) { this.digitalIns.add(DigitalIn); }

    public ArrayList<SimpleRsmDeviceIOClass> getDigitalIns() {
        return this.digitalIns;
    }

    public void setDigitalOuts(ArrayList<SimpleRsmDeviceIOClass> DigitalOuts) {
        this.digitalOuts = DigitalOuts;
    }

    void addDigitalOut(SimpleRsmDeviceIOClass DigitalOut) {this.digitalOuts.add(DigitalOut); }

    public ArrayList<SimpleRsmDeviceIOClass> getDigitalOuts() {
        return this.digitalOuts;
    }

    public void setAnalogInputsCount(short analogInputsCount) {
        this.analogInputsCount = analogInputsCount;
    }

    public short getAnalogInputsCount() {
        return this.analogInputsCount;
    }

    public void setAnalogOutputsCount(short analogOutputsCount) {
        this.analogOutputsCount = analogOutputsCount;
    }

    public short getAnalogOutputsCount() {
        return this.analogOutputsCount;
    }

    public void setDigitalInputsCount(short digitalInputsCount) {
        this.digitalInputsCount = digitalInputsCount;
    }

    public short getDigitalInputsCount() {
        return this.digitalInputsCount;
    }

    public void setDigitalOutputsCount(short digitalOutputsCount) {
        this.digitalOutputsCount = digitalOutputsCount;
    }

    public short getDigitalOutputsCount() {
        return this.digitalOutputsCount;
    }

    /**
     * Logs the scalar fields in one info entry. Then, for each list that is not null, it logs a
     * warning header and calls dbgPrint on each entry that is not null.
     */
    void dbgPrint() {
        Log.i("AppIOLogicClass", String.format("\nid    : %d", this.id) +
                String.format("\ntype  : %d", this.type) +
                String.format("\nAI#   : %d", this.analogInputsCount) +
                String.format("\nAO#   : %d", this.analogOutputsCount) +
                String.format("\nDI#   : %d", this.digitalInputsCount) +
                String.format("\nDO#   : %d", this.digitalOutputsCount)+
                String.format("\nlabel : %s", this.label)
        );

        if(this.analogIns != null) {
            Log.w("SimpleRsmDeviceIOClass", "analogIns");
            for (SimpleRsmDeviceIOClass in : this.analogIns) {
                if(in != null) {
                    in.dbgPrint();
                }
            }
        }

        if(this.analogOuts != null) {
            Log.w("SimpleRsmDeviceIOClass", "analogOuts");
            for (SimpleRsmDeviceIOClass out : this.analogOuts) {
                if(out != null) {
                    out.dbgPrint();
                }
            }
        }

        if(this.digitalIns != null) {
            Log.w("SimpleRsmDeviceIOClass", "digitalIns");
            for (SimpleRsmDeviceIOClass in : this.digitalIns) {
                if(in != null) {
                    in.dbgPrint();
                }
            }
        }

        if(this.digitalOuts != null) {
            Log.w("SimpleRsmDeviceIOClass", "digitalOuts");
            for (SimpleRsmDeviceIOClass in : this.digitalOuts) {
                if(in != null) {
                    in.dbgPrint();
                }
            }
        }
    }
}

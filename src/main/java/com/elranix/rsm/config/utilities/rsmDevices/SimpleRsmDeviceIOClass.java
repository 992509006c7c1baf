/*
 * Mutable holder whose label is what SimpleRsmDeviceContainer matches and returns; pNum is only
 * stored and logged here.
 */
package com.elranix.rsm.config.utilities.rsmDevices;

import android.util.Log;

/**
 * One input or output of a device: a label and pNum.
 */
public class SimpleRsmDeviceIOClass {
    private String label;
    private long pNum;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public void setPNum(long pNum) {
        this.pNum = pNum;
    }

    public long getPNum() {
        return this.pNum;
    }

    /**
     * Called by SimpleRsmDeviceClass.dbgPrint for each entry that is not null; logs both fields in
     * one info entry.
     */
    void dbgPrint() {
        Log.i("SimpleRsmDeviceIOClass", String.format("\npNum  : %d", this.pNum) +
                String.format("\nlabel : %s", this.label)
        );
    }
}

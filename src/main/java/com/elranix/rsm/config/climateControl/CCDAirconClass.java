/*
 * Holds one air conditioner entry of a climate-control configuration: a priority plus strings for
 * the power port, failure port, probe input and file name. It is Serializable so it can sit in the
 * aircon list of CCDClass.
 */
package com.elranix.rsm.config.climateControl;

import android.util.Log;

import java.io.Serializable;

public class CCDAirconClass implements Serializable {

    private short priority;
    private String power;
    private String failure;
    private String probe;
    private String fileName;

    public void setPriority(short number) { this.priority = number; }
    public short getPriority() { return priority; }

    public void setPower(String power) { this.power = power; }
    public String getPower() { return power; }

    public void setFailure(String failure) { this.failure = failure; }
    public String getFailure() { return failure; }

    public String getProbe() { return probe; }
    public void setProbe(String probe) { this.probe = probe; }

    public void setFileName(String filename) { this.fileName = filename; }
    public String getFileName() { return fileName; }


    public void dbgPrint()
    {
        Log.i("CCDDeviceClass", String.format("\npriority : %d", priority)+
                String.format("\npower    : %s", power)+
                String.format("\nfailure  : %s", failure)+
                String.format("\nprobe    : %s", probe)+
                String.format("\nfileName : %s", fileName)
        );
    }

    /**
     * An entry is complete only when all four strings are non-null, and priority is not checked.
     * submitData skips any entry that fails this test.
     */
    public boolean checkAircon()
    {
        return (power != null && failure != null && probe != null && fileName != null);
    }
}

/*
 * Describes one device entry of a climate-control configuration: a priority, a label and the name
 * of the CCD file it belongs to. The configuration uses it for override and fan rows. The
 * constructors are package-private, so entries are built inside this package, as the fans tab
 * does.
 */
package com.elranix.rsm.config.climateControl;

import android.util.Log;

import java.io.Serializable;

public class CCDDeviceClass implements Serializable {
    public void setPriority(short priority){
        this.priority = priority;
    }
    public short getPriority(){
        return priority;
    }

    public void setLabel(String label){
        this.label = label;
    }
    public String getLabel(){
        return label;
    }

    public void setFileName(String fileName){
        this.fileName = fileName;
    }
    public String getFileName(){
        return fileName;
    }

    CCDDeviceClass(){}
    /**
     * Takes an int so that a list size can be passed directly. The cast keeps only the low 16
     * bits, so 40000 becomes -25536.
     */
    CCDDeviceClass(int priority,String fileName){
        this.priority = (short)priority;
        this.fileName = fileName;
    }
    CCDDeviceClass(short priority,String label, String fileName)
    {
        this.priority = priority;
        this.label = label;
        this.fileName = fileName;
    }
    public void dbgPrint() {
        Log.i("CCDDeviceClass", String.format("\npriority : %d", priority) +
                String.format("\nlabel    : %s", label) +
                String.format("\nfileName : %s", fileName)
        );
    }

    /**
     * Priority is not checked. An entry made by the two-argument constructor stays invalid until
     * setLabel is called.
     */
    public boolean checkValid() {
        return (label != null && fileName != null);
    }

    private short priority;
    private String label;
    private String fileName;
}

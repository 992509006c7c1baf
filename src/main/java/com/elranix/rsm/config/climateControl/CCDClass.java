/*
 * Holds one climate-control configuration that the tab fragments edit. It keeps scalar settings
 * for temperature targets, sensor names, delta control and fan type, plus three counters and three
 * lists of override inputs, fans and aircon units. It is Serializable so a whole instance can be
 * put into fragment argument Bundles. The lists start empty, so the add methods work until a
 * setter replaces a list. The list getters return the stored lists, so callers such as the fans
 * tab change this object's entries directly.
 */
package com.elranix.rsm.config.climateControl;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class CCDClass implements Serializable {
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getIdealTemp() {
        return idealTemp;
    }

    public void setIdealTemp(float idealTemp) {
        this.idealTemp = idealTemp;
    }

    public short getRangeTemp() {
        return rangeTemp;
    }

    public void setRangeTemp(short rangeTemp) {
        this.rangeTemp = rangeTemp;
    }

    public String getInternal() {
        return internal;
    }

    public void setInternal(String internal) {
        this.internal = internal;
    }

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public String getAcMonitor() {
        return acMonitor;
    }

    public void setAcMonitor(String acMonitor) {
        this.acMonitor = acMonitor;
    }

    public short getDeltaEnable() {
        return deltaEnable;
    }

    public void setDeltaEnable(short deltaEnable) {
        this.deltaEnable = deltaEnable;
    }

    public float getDeltaTemp() {
        return deltaTemp;
    }

    public void setDeltaTemp(float deltaTemp) {
        this.deltaTemp = deltaTemp;
    }

    public float getDeltaMin() {
        return deltaMin;
    }

    public void setDeltaMin(float deltaMin) {
        this.deltaMin = deltaMin;
    }

    public short getFanType() {
        return fanType;
    }

    public void setFanType(short fanType) {
        this.fanType = fanType;
    }

    /**
     * This counter is separate from the overrides list: addOverride does not change it, and
     * nothing in this class keeps the two equal.
     */
    public void incOverrideCount() {
        overrideCount++;
    }

    public int getOverrideCount() {
        return overrideCount;
    }

    public void setOverrideCount(int overrideCount) {
        this.overrideCount = overrideCount;
    }

    /**
     * This counter works like overrideCount, but for the fans list. addFan leaves it unchanged.
     */
    public void incFanCount() {
        fanCount++;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    /**
     * This counter is not tied to the aircons list. Only this method and setACCount change it.
     */
    public void incACCount(){
        ACCount++;
    }

    public int getACCount(){
        return ACCount;
    }

    public void setACCount(int ACCount) {
        this.ACCount = ACCount;
    }

    /**
     * Returns the stored list itself, not a copy, so any change a caller makes shows up here and
     * in dbgPrint.
     */
    public ArrayList<CCDDeviceClass> getOverrides() {
        return overrides;
    }

    /**
     * Accepts any list, including null; a null list makes addOverride and dbgPrint throw
     * NullPointerException.
     */
    public void setOverrides(ArrayList<CCDDeviceClass> overrides) {
        this.overrides = overrides;
    }


    /**
     * Appends without a duplicate check, so the same device can be added twice.
     */
    public void addOverride(CCDDeviceClass override) {
        overrides.add(override);
    }

    /**
     * Returns the live fans list, which the fans tab edits in place. That tab can also leave null
     * slots in it.
     */
    public ArrayList<CCDDeviceClass> getFans() {
        return fans;
    }

    public void setFans(ArrayList<CCDDeviceClass> fans) {
        this.fans = fans;
    }

    public void addFan(CCDDeviceClass fan) {
        fans.add(fan);
    }

    public ArrayList<CCDAirconClass> getAircons() {
        return aircons;
    }

    public void setAircons(ArrayList<CCDAirconClass> aircons) {
        this.aircons = aircons;
    }

    public void addAircon(CCDAirconClass aircon) {
        aircons.add(aircon);
    }


    /**
     * Logs the scalar fields in one message, then each override, fan and aircon entry through its
     * own dbgPrint, in that order. Fan rows left blank (null) are skipped.
     */
    public void dbgPrint() {
        // All scalar fields go into one Log.i call, so they appear as a single log entry. Float
        // fields print with the six decimals that %f uses.
        Log.i("CCD_Class", String.format("\nfilename      : %s", filename) +
                String.format("\nlabel         : %s", label) +
                String.format("\nidealTemp     : %f", idealTemp) +
                String.format("\nrangeTemp     : %d", rangeTemp) +
                String.format("\ninternal      : %s", internal) +
                String.format("\nexternal      : %s", external) +
                String.format("\nacMonitor     : %s", acMonitor) +
                String.format("\ndeltaEnable   : %d", deltaEnable) +
                String.format("\ndeltaTemp     : %f", deltaTemp) +
                String.format("\ndeltaMin      : %f", deltaMin) +
                String.format("\nfanType       : %d", fanType) +
                String.format("\noverrideCount : %d", overrideCount) +
                String.format("\nfanCount      : %d", fanCount) +
                String.format("\nACCount       : %s", ACCount));
        // The section headers are logged with Log.w, one level above the field dump, which makes
        // them easier to find in the log.
        Log.w("CCD_Class","overrides");
        for (CCDDeviceClass dev : this.getOverrides()){
            dev.dbgPrint();
        }
        Log.w("CCD_Class","fans");
        for (CCDDeviceClass dev : this.getFans()){
            if (dev != null) dev.dbgPrint();
        }
        Log.w("CCD_AirconClass","aircons");
        for (CCDAirconClass aircon :this.getAircons()){
            aircon.dbgPrint();
        }

    }

    private String filename;
    private String label;

    private float idealTemp;
    private short rangeTemp;

    private String internal;
    private String external;
    private String acMonitor;
    private short deltaEnable;
    private float deltaTemp;
    private float deltaMin;

    /**
     * The fans tab treats this as a spinner position. With 0 it lists devices with digital
     * outputs, and with any other value it lists analog outputs.
     */
    private short fanType;

    private int overrideCount;
    private int fanCount;
    private int ACCount;

    //lists
    private ArrayList<CCDDeviceClass> overrides = new ArrayList<>();
    /**
     * An entry is null when the fans tab blanks a row's port, which is why dbgPrint checks each
     * fan.
     */
    private ArrayList<CCDDeviceClass> fans = new ArrayList<>();
    private ArrayList<CCDAirconClass> aircons = new ArrayList<>();
}

package com.elranix.rsm.config.rsmFragments.RsmBusses;

import android.util.Log;

/**
 * Plain holder for one bus template from a TAG_BUS_TEMPLATES reply. Until set, every field stays
 * null.
 */
class RsmSerialBusTemplateClass {
    private String device, make, model, type, version, template;

    void setDevice(String device){this.device = device;}
    String getDevice(){
        return this.device;
    }

    void setMake(String make){this.make = make;}

    void setModel(String model){this.model = model;}

    void setType(String type){this.type = type;}

    void setVersion(String version){this.version = version;}

    void setTemplate(String template){this.template = template;}
    String getTemplate(){
        return this.template;
    }

    /**
     * Writes every field as one info log entry.
     */
    void dbgPrint(){
        Log.i("RsmSerialBusTemplate",""
                + String.format("\ndevice   : %s",device)
                + String.format("\nmake     : %s",make)
                + String.format("\nmodel    : %s",model)
                + String.format("\ntype     : %s",type)
                + String.format("\nversion  : %s",version)
                + String.format("\ntemplate : %s",template)
        );
    }
}

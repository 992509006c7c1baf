/*
 * Holds the settings of one serial bus device as a serializable record: identifying strings
 * (label, serial number, device, config path, template), a network gate address and port, an owner
 * code, and multiplexer line parameters. Each field has a package-private setter that stores the
 * value as given and a getter that returns it, with no checks. dbgPrint writes every field to the
 * Android log for inspection.
 */
package com.elranix.rsm.config.rsmFragments.RsmBusses;

import android.util.Log;

import java.io.Serializable;

public class RsmSerialBusDeviceClass implements Serializable {
    /**
     * Until set, these strings are null; dbgPrint then shows them as the text null through %s.
     */
    private String label, serialNum, device, configPath, template , address, gateAddress;
    /**
     * Defaults to 0 until setOwner is called.
     */
    private short owner;
    /**
     * Both default to 0; no range is enforced on port or baud rate.
     */
    private int gatePort, muxBaud;
    /**
     * These short codes default to 0 and are stored exactly as passed, so their meaning rests with
     * the caller.
     */
    private short muxParity, muxData, muxStop, muxType;
    void dbgPrint(){
        // Each field sits on its own line because every formatted piece begins with a newline, so
        // the logged message starts with a blank line.
        Log.i("RsmSerialDeviceClass",""
                + String.format("\nLabel       : %s",label)
                + String.format("\nserialNum   : %s",serialNum)
                + String.format("\ndevice      : %s",device)
                + String.format("\nconfigPath  : %s",configPath)
                + String.format("\ntemplate    : %s",template)
                + String.format("\naddress     : %s",address)
                + String.format("\ngateAddress : %s",gateAddress)
                + String.format("\nowner       : %d",owner)
                + String.format("\ngatePort    : %d",gatePort)
                + String.format("\nmuxBaud     : %d",muxBaud)
                + String.format("\nmuxParity   : %d",muxParity)
                + String.format("\nmuxData     : %d",muxData)
                + String.format("\nmuxStop     : %d",muxStop)
                + String.format("\nmuxType     : %d",muxType)
        );
    }
    /**
     * Setters accept null and overwrite any earlier value without checking.
     */
    void setLabel(String Label){this.label= Label;}
    String getLabel(){
        return  this.label;
    }

    void setSerialNum(String SerialNum){this.serialNum = SerialNum;}
    String getSerialNum(){
        return this.serialNum;
    }

    void setDevice(String Device){this.device=Device;}
    String getDevice(){
        return this.device;
    }


    void setConfigPath(String ConfigPath){this.configPath = ConfigPath;}
    String getConfigPath(){
        return this.configPath;
    }

    /**
     * Takes a short, so an int value needs an explicit cast from the caller, such as
     * setOwner((short) 3).
     */
    void setOwner(short Owner){this.owner=Owner;}
    short getOwner(){
        return this.owner;
    }

    void setTemplate(String Template){this.template = Template;}
    String getTemplate(){
        return this.template;
    }

    void setAddress(String Address){this.address = Address;}
    String getAddress(){
        return this.address;
    }

    void setGateAddress(String GateAddress){this.gateAddress = GateAddress;}
    String getGateAddress(){
        return this.gateAddress;
    }

    void setGatePort(int GatePort){this.gatePort = GatePort;}
    int getGatePort(){
        return this.gatePort;
    }

    void setMuxBaud(int MuxBaud){this.muxBaud = MuxBaud;}
    int getMuxBaud(){
        return this.muxBaud;
    }

    void setMuxParity(short MuxParity){this.muxParity = MuxParity;}
    short getMuxParity(){
        return this.muxParity;
    }

    void setMuxData(short MuxData){this.muxData = MuxData;}
    short getMuxData(){
        return this.muxData;
    }

    void setMuxStop(short MuxStop){this.muxStop = MuxStop;}
    short getMuxStop(){
        return this.muxStop;
    }

    void setMuxType(short MuxType){this.muxType = MuxType;}
    short getMuxType(){
        return this.muxType;
    }

}

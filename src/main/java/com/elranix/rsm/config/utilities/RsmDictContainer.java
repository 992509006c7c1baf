/*
 * Turns the constant names of two RSM enum types into display strings for device types and device
 * states. The states are also wrapped in a spinner adapter. Each call rebuilds the strings from
 * the enum constants.
 */
package com.elranix.rsm.config.utilities;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import kmsg.rsm.RSM;

public class RsmDictContainer {

    /**
     * Arrays.toString gives "[A, B, C]". The regex removes the first and last characters, and
     * splitting on ", " gives {"A", "B", "C"}.
     */
    private static String[] getEnumValues(Class<? extends Enum<?>> e) {
        return Arrays.toString(e.getEnumConstants()).replaceAll("^.|.$", "").split(", ");
    }

    /**
     * Keeps the underscore-separated parts from index 3 onward, each followed by a space. For
     * example, "A_B_C_D_E" becomes "D E ", and a name with four or fewer parts becomes "".
     */
    private static String[] getDeviceTypes() {
        String[] devices = getEnumValues(RSM.TAG_DEV_TYPE_Types.class);
        StringBuilder deviceName;
        for(int idx=0; idx < devices.length; idx++) {
            String[] name = devices[idx].split("_");
            deviceName = new StringBuilder();
            for(int j = 3; j < name.length; j++) {
                deviceName.append(name[j]).append(" ");
            }
            devices[idx]= deviceName.toString();
        }
        return devices;
    }

    /**
     * An index at or past the number of enum constants gives "UNKNOWN".
     */
    public static String getDeviceType(int index) {
        if(index >= RSM.TAG_DEV_TYPE_Types.values().length) {
            return "UNKNOWN";
        } else {
            String[] types = getDeviceTypes();
            return types[index];
        }
    }

    /**
     * Keeps only the last underscore-separated part; for example, "X_Y_OK" becomes "OK".
     */
    public static String[] getDeviceStates() {
        String[] state = getEnumValues(RSM.TAG_DEV_STATE_Types.class);
        for(int idx=0; idx < state.length; idx++) {
            String[] name = state[idx].split("_");
            state[idx] = name[name.length - 1];
        }
        return state;
    }

    public static ArrayAdapter<String> getDeviceStateAdapter(Context context) {

        ArrayList<String> states = new ArrayList<>( Arrays.asList(getDeviceStates()));

        ArrayAdapter<String> spinnerStateAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item,states){
            @Override
            public boolean isEnabled(int position){
                // The first state is shown in the list but cannot be selected.
                return position != 0;
            }
        };

        return spinnerStateAdapter;
    }

    public static String getDeviceState(int index) {
        if(index >= RSM.TAG_DEV_STATE_Types.values().length) {
            return "UNKNOWN";
        } else {
            String[] states = getDeviceStates();
            return states[index];
        }
    }
}

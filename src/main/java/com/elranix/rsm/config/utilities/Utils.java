/*
 * Keeps one process-wide name, set and read through static methods without synchronization; it is
 * null until first set.
 */
package com.elranix.rsm.config.utilities;

public class Utils {
    private static String onTopFragmentName;

    public static void setOnTopFragmentName(String onTopFragmentName) {
        Utils.onTopFragmentName = onTopFragmentName;
    }

    public static String getOnTopFragmentName() {
        return onTopFragmentName;
    }
}

package com.elranix.rsm.config.utilities;

/**
 * Checks of text typed into the dialogs.
 */
public class InputValidation {

    /**
     * An IPv4 address in dotted-quad form, each part 0 to 255: "192.168.1.10".
     */
    public static boolean isValidIP(String address) {
        if (address == null) return false;
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) return false;
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) return false;
        }
        return true;
    }

    /**
     * A valid address whose bits are ones followed by zeros: "255.255.255.0".
     */
    public static boolean isValidNetmask(String netmask) {
        if (!isValidIP(netmask)) return false;
        long mask = 0;
        for (String part : netmask.split("\\.")) {
            mask = (mask << 8) | Integer.parseInt(part);
        }
        long hostBits = ~mask & 0xFFFFFFFFL;
        return (hostBits & (hostBits + 1)) == 0;
    }

    /**
     * Decimal digits only, short enough for Integer.valueOf: "8080".
     */
    public static boolean isValidNumber(String number) {
        return number != null && number.matches("\\d{1,9}");
    }
}

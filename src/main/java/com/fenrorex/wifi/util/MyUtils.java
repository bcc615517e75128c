package com.fenrorex.wifi.util;

public class MyUtils {

    /**
     * The classful mask of a dotted IPv4 address: class A 255.0.0.0, B 255.255.0.0,
     * C 255.255.255.0; classes D and E have none, so 0.0.0.0.
     */
    public static String getMask(String ip) {
        int first = Integer.parseInt(ip.substring(0, ip.indexOf('.')));
        if (first < 128) {
            return "255.0.0.0";
        } else if (first < 192) {
            return "255.255.0.0";
        } else if (first < 224) {
            return "255.255.255.0";
        }
        return "0.0.0.0";
    }
}

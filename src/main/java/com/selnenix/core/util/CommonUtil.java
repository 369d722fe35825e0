package com.selnenix.core.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class CommonUtil {

    /**
     * The device's first non-loopback address, IPv4 or IPv6 as asked, without an IPv6 zone;
     * empty when it has none.
     */
    public static String getIPAddress(boolean useIPv4) throws SocketException {
        // Interfaces come in the order the platform reports, so which address counts as first
        // depends on the device.
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                // Comparing the instanceof result with useIPv4 keeps one family: true keeps IPv4,
                // false keeps IPv6.
                if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                    String host = address.getHostAddress();
                    // A link-local IPv6 address carries a zone, e.g. "fe80::1%wlan0" becomes
                    // "fe80::1".
                    int zone = host.indexOf('%');
                    return zone < 0 ? host : host.substring(0, zone);
                }
            }
        }
        return "";
    }
}

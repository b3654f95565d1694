/*
 * Two helpers: one reads the wlan0 interface's hardware address through java.net, and the other
 * hashes text to lowercase MD5 hex.
 */
package com.lorlavia.maxwjzs.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/** Device details for the device report: the Wi-Fi MAC address and an md5 of the details. */
public class SystemUtil {

    /** The MAC address of wlan0 as aa:bb:..., or "" when there is none to read. */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only wlan0 is read and other interfaces are skipped; when there is no wlan0, the
                // loop ends and the method falls through to the empty result.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits, with a colon before every pair
                    // but the first, so a 6-byte address gives six pairs.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // A SocketException thrown while listing the interfaces ends up here, and the method
            // returns an empty string.
            e.printStackTrace();
        }
        return "";
    }

    /** Lowercase hex md5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on Java platforms, so the checked exceptions are
            // rethrown unchecked; a null text also throws a NullPointerException that is wrapped
            // here.
            throw new RuntimeException(e);
        }
    }
}

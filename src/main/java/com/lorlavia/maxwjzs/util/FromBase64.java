/*
 * Decodes Base64 text with the DEFAULT flags and reads the resulting bytes as UTF-8 text.
 */
package com.lorlavia.maxwjzs.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 解码服务器下发的BASE64字符串（支付宝支付串）
 */
public class FromBase64 {

    //BASE64解码，失败返回null
    public static String getFromBASE64(String s) {
        if (s == null) {
            return null;
        }
        try {
            // DEFAULT means the standard alphabet; malformed input throws
            // IllegalArgumentException, which the catch below handles.
            byte[] b = Base64.decode(s, Base64.DEFAULT);
            return new String(b, "utf-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}

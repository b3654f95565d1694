/*
 * Builds a full URL by putting a fixed server base before imgUrl.
 */
package com.lorlavia.maxwjzs.util;

public class FullPostUrlUtil {

    public String getFullPostURL(String imgUrl) {
        return "http://server.example"
                + imgUrl;
    }
}

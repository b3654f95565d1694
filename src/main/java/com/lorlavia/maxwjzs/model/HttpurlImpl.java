/*
 * Implements HttpInterface with empty bodies: every call returns at once, sends no request and
 * reaches no HttpCallback, since the class holds none.
 */
package com.lorlavia.maxwjzs.model;

import android.app.Activity;

import java.util.Map;

/**
 * HttpUrlConnection的实现方式（尚未实现，各方法均为空）
 */

public class HttpurlImpl implements HttpInterface {
    /**
     * HttpFactory returns a new instance of this class for type code 3, so choosing that type does
     * no network work.
     */
    @Override
    public void sendGet(String url, Map<String, Object> hm, Class gsonClazz, int reqCode, Activity ac) {
    }

    @Override
    public void sendPost(String url, Map<String, ?> hm, Class gsonClazz, int reqCode, Activity ac) {

    }

    @Override
    public void sendJsonPost(String url, Class jsonClazz, Class gsonClazz, int reqCode, Activity ac) {

    }

    @Override
    public void sendHeaderPost(String url, Map<String, ?> hm, Class gsonClazz, int reqCode, Activity ac, String head) {

    }

    @Override
    public void uploadPic(String url, String imageurl, Class gsonClazz, int reqCode, Activity ac) {

    }
}

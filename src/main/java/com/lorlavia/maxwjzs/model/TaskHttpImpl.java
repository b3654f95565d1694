/*
 * Implements HttpInterface with empty methods, so HttpFactory type code 2 yields an object whose
 * calls return at once, send nothing and never call back.
 */
package com.lorlavia.maxwjzs.model;

import android.app.Activity;

import java.util.Map;

public class TaskHttpImpl implements HttpInterface {

    /**
     * Each override ignores all of its arguments, including reqCode and the Activity.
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

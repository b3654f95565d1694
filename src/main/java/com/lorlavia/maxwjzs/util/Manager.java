/*
 * A lazily created, process-wide singleton that holds one Handler and sends numbered empty
 * messages to it. The handler's owner decides what codes 3 and 4 mean. Only sendSuccessMessage
 * tolerates a missing handler.
 */
package com.lorlavia.maxwjzs.util;

import android.os.Handler;

public class Manager {
    public static final String TAG = "Manager";
    public Handler mHandler;
    private static Manager mInstance;

    public synchronized static Manager getInstance() {
        if (mInstance == null) {
            mInstance = new Manager();
        }
        return mInstance;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }


    public void sendSuccessMessage() {
        if (mHandler != null)
            mHandler.sendEmptyMessage(3);
    }

    /**
     * Needs setHandler to have been called first; it sends the same code 4 as sendisliveMessage.
     */
    public void sendRefreshMessage() {
        mHandler.sendEmptyMessage(4);
    }

    public void sendisliveMessage() {
        mHandler.sendEmptyMessage(4);
    }
}

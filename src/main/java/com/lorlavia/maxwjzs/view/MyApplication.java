package com.lorlavia.maxwjzs.view;

import android.app.Application;
import android.content.Context;

/** The app's Application: holds the application context for the classes that read it statically. */
public class MyApplication extends Application {

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }
}

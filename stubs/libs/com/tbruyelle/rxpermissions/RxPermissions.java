/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions, 0.9 API on RxJava 1):
 * request(permissions...) emits true at once when the platform has granted them all
 * (ContextCompat.checkSelfPermission); otherwise it asks the platform
 * (ActivityCompat.requestPermissions) and, when the activity resumes after the platform's
 * permission dialog, emits whether all are granted now.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {

    /** Request code of the platform request (BaseActivity's own request uses 100). */
    private static final int REQUEST_CODE = 0x5250;

    private final Activity activity;

    private RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * This stub makes a new object on each call; the library's getInstance keeps one shared
     * instance.
     */
    public static RxPermissions getInstance(Activity activity) {
        return new RxPermissions(activity);
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (allGranted(permissions)) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                    return;
                }
                final Application application = activity.getApplication();
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    private boolean paused;

                    @Override
                    public void onActivityPaused(Activity a) {
                        if (a == activity) paused = true;
                    }

                    @Override
                    public void onActivityResumed(Activity a) {
                        if (a == activity && paused) answer(allGranted(permissions));
                    }

                    @Override
                    public void onActivityDestroyed(Activity a) {
                        if (a == activity) answer(false);
                    }

                    private void answer(boolean granted) {
                        application.unregisterActivityLifecycleCallbacks(this);
                        subscriber.onNext(granted);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity a) {
                    }

                    @Override
                    public void onActivityStopped(Activity a) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                    }
                });
                // The library asks from a hidden activity of its own, but this stub asks through
                // the caller's activity, so that activity's onRequestPermissionsResult also
                // receives this request code.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            }
        });
    }
}

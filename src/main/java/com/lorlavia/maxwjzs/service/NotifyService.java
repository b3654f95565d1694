/*
 * Polls by broadcast while started: the first start posts a runnable on the main thread that sends
 * "notify" and reposts itself every PERIOD milliseconds until onDestroy removes it. Each start
 * also records the logged-in user under push_msg_sp.
 */
package com.lorlavia.maxwjzs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Runs while the user is logged in: sends the "notify" broadcast now and then every 10 seconds,
 * on which NotifyReceiver asks the server for new customer-service messages and notifications.
 */
public class NotifyService extends Service {

    public static final long PERIOD = 10000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean polling;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // setPackage keeps the broadcast inside this app, so only its own receivers get it.
            sendBroadcast(new Intent("notify").setPackage(getPackageName()));
            handler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The chat history (MessageDB) is kept under push_msg_sp's userId: the logged-in user's.
        String user = getSharedPreferences("loginUser", MODE_PRIVATE).getString("userguidv2", "");
        getSharedPreferences("push_msg_sp", MODE_PRIVATE).edit().putString("userId", user).commit();
        // Only the first start polls at once; a later one keeps the 10-second schedule.
        if (!polling) {
            polling = true;
            handler.post(poll);
        }
        // START_STICKY asks the system to restart the service after it is killed; onStartCommand
        // then runs again with a null intent, which this code never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

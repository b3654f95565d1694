/*
 * Runs onPostExecute once after a delay: delayRun sleeps on a new thread, then messages a Handler
 * bound to the looper of the thread that created the task, so the callback runs there.
 */
package com.lorlavia.maxwjzs.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class DelayedTask {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onPostExecute();
        }
    };

    public void delayRun(final long delayTime) {
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(delayTime);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    public abstract void onPostExecute();
}

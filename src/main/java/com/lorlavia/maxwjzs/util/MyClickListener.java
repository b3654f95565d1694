/*
 * Debounces clicks: a click more than interval ms after the last accepted one goes to
 * onSingleClick, and any other goes to onFastClick. Fast clicks do not reset the timer, so with
 * 1500 ms, clicks at t, t+1000 and t+1600 give single, fast, single.
 */
package com.lorlavia.maxwjzs.util;

import android.view.View;

public abstract class MyClickListener implements View.OnClickListener {
    private long interval = 1500L;
    private long lastClickTime;

    public MyClickListener() {
    }

    public MyClickListener(Long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always counts as a single click.
        if ((curClickTime - lastClickTime) > interval) {
            onSingleClick(v);
            lastClickTime = curClickTime;
        } else {
            onFastClick(v);
        }
    }
    /**
     * 正常点击事件
     *
     * @param v
     */
    protected abstract void onSingleClick(View v);

    /**
     * 快速点击事件
     *
     * @param v
     */
    protected abstract void onFastClick(View v);

}

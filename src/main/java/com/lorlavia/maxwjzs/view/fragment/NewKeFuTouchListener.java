/*
 * Turns raw touches on the conversation list into tap, long press or drag. A down event records
 * its position and schedules a long press on the fragment's mHandler for 500 ms later; that opens
 * the popup menu for the row under the finger. Moving more than 50 px on either axis cancels the
 * long press. A clean tap opens Html5kefuActivity with the row's redirect URL and marks the row
 * read. The listener depends on the fragment's lv, adapter and infos, so it is attached only after
 * initData has built them.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import com.lorlavia.maxwjzs.util.Manager;
import com.lorlavia.maxwjzs.view.web.Html5kefuActivity;

class NewKeFuTouchListener implements View.OnTouchListener {
    final NewKeFuFragment fragment;
    /**
     * These flags are set during a gesture, and both are cleared at the up event after a drag or
     * long press, or on cancel.
     */
    boolean isSlip;
    boolean isLongClick;
    /**
     * These are in ListView coordinates, because the listener is attached to lv, which is what
     * pointToPosition expects.
     */
    int preX, preY;

    NewKeFuTouchListener(NewKeFuFragment newKeFuFragment) {
        fragment = newKeFuFragment;
        isSlip = false;
        isLongClick = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preX = (int) event.getX();
                preY = (int) event.getY();
                //     延迟0.5秒时间, 弹出框
                fragment.mHandler.postDelayed(() -> {
                    isLongClick = true;
                    // the down position: the framework reuses the event once it is dispatched
                    int x = preX;
                    int y = preY;
                    int index = fragment.lv.pointToPosition(x, y);
                    // 按在列表空白处时没有对应条目
                    if (index < 0) {
                        return;
                    }
                    fragment.initPopupMenu(v, x, y, fragment.adapter, index, fragment.infos);
                }, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                int subX = Math.abs(x - preX);
                int subY = Math.abs(y - preY);
                // For example, a down at (100, 200) and a move to (130, 260) give subY 60, so the
                // gesture becomes a drag.
                if (subX > 50 || subY > 50) {
                    isSlip = true;
                    // Passing null removes every pending callback on mHandler, not only the long
                    // press posted here.
                    fragment.mHandler.removeCallbacksAndMessages(null);
                }
                break;
            case MotionEvent.ACTION_UP:
                fragment.mHandler.removeCallbacksAndMessages(null);
                // A tap, like a long press, looks its row up at the down position. After a drag or
                // long press, both flags reset for the next gesture.
                if (!isSlip && !isLongClick) {

                    int click_index = fragment.lv.pointToPosition(preX, preY);
                    // 点在列表空白处时没有对应条目
                    if (click_index < 0) {
                        break;
                    }
                    Intent intent = new Intent(fragment.getActivity(), Html5kefuActivity.class);
                    // The row position indexes infos directly, which holds because initData builds
                    // infos in list order.
                    intent.putExtra("click_url", fragment.infos.get(click_index).getRedirectUrl());
                    fragment.startActivity(intent);

                    SharedPreferences preferences = fragment.getActivity().getSharedPreferences("KeFu", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isRead", true);
                    editor.commit();
                    fragment.setIsRead(true, click_index, fragment.adapter, fragment.infos);
                    Manager.getInstance().sendSuccessMessage();
                } else {
                    isSlip = false;
                    isLongClick = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The gesture ends without a tap: no long press comes, and the flags reset.
                fragment.mHandler.removeCallbacksAndMessages(null);
                isSlip = false;
                isLongClick = false;
                break;
            default:
                break;
        }

        // Returning false leaves the events to ListView as well, so scrolling keeps working.
        return false;
    }
}

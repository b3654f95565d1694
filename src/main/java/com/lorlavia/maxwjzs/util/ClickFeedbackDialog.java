/*
 * Shows a fixed message in a dialog styled by DialogStyle; the text is given at construction and
 * cannot change afterwards.
 */
package com.lorlavia.maxwjzs.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;

/** A small dialog near the bottom that tells the user what a tap is doing (e.g. "正在提交"). */
public class ClickFeedbackDialog extends Dialog {

    private final String info;

    public ClickFeedbackDialog(Context context, String info) {
        super(context, R.style.DialogStyle);
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs when the dialog is first shown; the layout must hold the TextView
        // click_feedback_tv, which then gets info.
        setContentView(R.layout.dialog_click_feedback);
        ((TextView) findViewById(R.id.click_feedback_tv)).setText(info);
    }
}

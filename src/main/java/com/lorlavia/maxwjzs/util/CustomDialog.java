/*
 * A loading dialog in the DialogStyle theme whose text is fixed at construction and whose image
 * can spin on request. Its views exist only after onCreate, which Dialog runs on the first show,
 * so startAnimation does nothing before the dialog is shown.
 */
package com.lorlavia.maxwjzs.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;

/** The loading dialog: a turning image over a line of text ("加载中"). */
public class CustomDialog extends Dialog {

    private final String content;
    /**
     * Null until onCreate has run, which is why both animation methods check it.
     */
    private ImageView loadingIv;

    public CustomDialog(Context context, String content) {
        super(context, R.style.DialogStyle);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_loading);
        loadingIv = (ImageView) findViewById(R.id.custom_loading_iv);
        ((TextView) findViewById(R.id.custom_loading_tv)).setText(content);
    }

    public void startAnimation() {
        if (loadingIv == null) {
            return;
        }
        // The pivot is the image's centre (0.5 of its own size), and the image turns once per 1000
        // ms without end; the linear interpolator keeps the speed constant, so one turn joins the
        // next with no easing.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        loadingIv.startAnimation(rotate);
    }

    public void stopAnimation() {
        if (loadingIv != null) {
            loadingIv.clearAnimation();
        }
    }
}

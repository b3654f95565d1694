/*
 * A letter index view that draws the given letters in equal rows down its height and maps a
 * finger's y position to one of them. choose holds the row under the finger, or -1 for none;
 * onTouchEvent updates it and calls the listener, and onDraw colours that row.
 */
package com.lorlavia.maxwjzs.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母条：按下或滑到某个字母时回调该字母
 */
public class SideBar extends View {
    private String[] letters;
    private int choose = -1;
    private Paint paint = new Paint();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context, String[] letters) {
        super(context);
        this.letters = letters;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        int width = getWidth();
        // Integer division: a height of 520 with 26 letters gives 20 px rows, and any remainder is
        // left blank at the bottom.
        int singleHeight = getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FFF2B20B") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // The text size is 70% of the smaller of the row height and the width, so letters fit
            // even a narrow bar: 14 px for 20 px rows in a 40 px wide bar.
            paint.setTextSize(Math.min(singleHeight, width) * 0.7f);
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at 0.8 of the row height, so row 2 of 20 px rows is drawn at y 56.
            float y = singleHeight * i + singleHeight * 0.8f;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return true;
        }
        // This is the same mapping as the drawing: y 130 in a 520 px bar with 26 letters gives
        // 6.5, which is cut to letter 6.
        int c = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
            default:
                // The listener fires only when the row changes and the finger is inside the bar;
                // moves above or below it are ignored.
                if (c != choose && c >= 0 && c < letters.length) {
                    choose = c;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
                    }
                    invalidate();
                }
                break;
        }
        // Always returns true, so the view receives the rest of the gesture after ACTION_DOWN.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}

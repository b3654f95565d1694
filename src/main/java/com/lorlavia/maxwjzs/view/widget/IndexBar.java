/*
 * Draws 27 labels, each centred in an equal horizontal band of the view's height, with the touched
 * band highlighted. A press or slide maps the finger's y to a band and clamps it into range. The
 * listener hears onLetterChanged only when the band changes, and onTouched(true) on press and
 * onTouched(false) on release or cancel.
 */
package com.lorlavia.maxwjzs.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside a list sorted by first letter: A to Z and "#" from top to bottom. Touching
 * or sliding over it reports the letter under the finger.
 */
public class IndexBar extends View {

    /**
     * Array order is the top-to-bottom order, and a label's index is its band number.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexLetterChangedListener listener;
    /**
     * -1 means no label is highlighted.
     */
    private int touchedIndex = -1;

    public interface OnIndexLetterChangedListener {
        /**
         * @param letter   the letter under the finger
         * @param position its index on the bar
         * @param y        the touch's y on the bar
         */
        void onLetterChanged(CharSequence letter, int position, float y);

        void onTouched(boolean touched);
    }

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 is scaled by scaledDensity, so the text size follows the user's font-size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnIndexLetterChangedListener(OnIndexLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A height of 540 px gives bands of 20 px.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#ff8800") : Color.parseColor("#666666"));
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down to centre the glyph in its band.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // onTouched(true) is sent only on the press, not on each move.
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onTouched(true);
                }
                // y 250 on a 540 px bar gives 250 / 540 × 27 = 12.5, which truncates to 12, the
                // label "M".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // A finger above the top or below the bottom clamps to "A" or "#". For example, y
                // -30 gives -1.5, which truncates to -1 and becomes 0.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Moves within the same band neither redraw nor call the listener again.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index], index, event.getY());
                    }
                }
                // Returning true for the press is what keeps the move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets the next touch on the same label report it again.
                touchedIndex = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouched(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

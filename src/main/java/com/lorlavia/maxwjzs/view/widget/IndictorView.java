/*
 * Draws a centred row of equal dots, one per page, with the selected index in one colour and the
 * rest in another. The owner sets the count with setIndicatorsSize and moves the highlight with
 * setSelectIndex, and each call triggers a redraw.
 */
package com.lorlavia.maxwjzs.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the news banner, one per page; the dot of the current page is drawn in the
 * selected colour.
 */
public class IndictorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;
    private int selectIndex;

    public IndictorView(Context context) {
        this(context, null);
    }

    public IndictorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The highlight goes back to the first dot because an index kept from an earlier count may no
     * longer exist.
     */
    public void setIndicatorsSize(int size) {
        this.size = size;
        selectIndex = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        invalidate();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (size == 0) {
            return;
        }
        float radius = getHeight() / 3f;
        float gap = radius * 3;
        // The dots sit gap apart and the row is centred. For example, height 30 gives radius 10
        // and gap 30, so width 200 with three dots puts their centres at 70, 100 and 130.
        float x = (getWidth() - gap * (size - 1)) / 2f;
        for (int i = 0; i < size; i++) {
            // An index outside 0 to size-1 leaves every dot in the unselected colour.
            paint.setColor(i == selectIndex ? Color.parseColor("#ffd910") : Color.parseColor("#80ffffff"));
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}

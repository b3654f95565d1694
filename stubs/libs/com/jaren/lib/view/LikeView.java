/*
 * Stand-in for the LikeView library (com.jaren.lib.view.LikeView): a heart-shaped like button with a
 * checked state, drawn filled red when checked and as a grey outline when not. The caller decides
 * when it changes: toggle() flips it with a short bounce, setCheckedWithoutAnimator sets it quietly.
 */
package com.jaren.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class LikeView extends View implements Checkable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean checked;

    public LikeView(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes reach only the base View in this stub, which always draws a fixed red or
     * grey heart; the library reads its own attributes, such as colours and animation settings,
     * from them.
     */
    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) toggle();
    }

    public void setCheckedWithoutAnimator(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public void toggle() {
        checked = !checked;
        invalidate();
        setScaleX(0.8f);
        setScaleY(0.8f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        float w = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * inset;
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * inset;
        float s = Math.min(w, h);
        float x = getPaddingLeft() + inset + (w - s) / 2;
        float y = getPaddingTop() + inset + (h - s) / 2;
        heart.reset();
        heart.moveTo(x + s / 2, y + s);
        heart.cubicTo(x - s * 0.1f, y + s * 0.55f, x + s * 0.05f, y - s * 0.05f, x + s / 2, y + s * 0.25f);
        heart.cubicTo(x + s * 0.95f, y - s * 0.05f, x + s * 1.1f, y + s * 0.55f, x + s / 2, y + s);
        heart.close();
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? Color.parseColor("#FFF0435B") : Color.GRAY);
        canvas.drawPath(heart, paint);
    }
}

/*
 * Stand-in for the ShadowLayout library (com.lihang.ShadowLayout): a FrameLayout that lifts its
 * content with a platform elevation shadow.
 */
package com.lihang;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context) {
        this(context, null);
    }

    /**
     * The attributes are ignored in this stub, which only sets a fixed elevation; the library
     * reads its shadow colour, size and corner settings from them and draws its own shadow.
     */
    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) setElevation(4 * context.getResources().getDisplayMetrics().density);
    }
}

/*
 * Gives an item a left offset based on its column, found as its adapter position modulo the span
 * count.
 */
package com.lorlavia.maxwjzs.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A space (px) left of each item of a grid but those of the first column. */
public class SecondSpaceLeftItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SecondSpaceLeftItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any other layout manager counts as a single column, so no item gets the space.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // With 3 spans, positions 1, 2, 4 and 5 get the space, while 0, 3 and 6 do not; this holds
        // while every item takes one span.
        if (parent.getChildAdapterPosition(view) % spanCount != 0) {
            outRect.left = space;
        }
    }
}

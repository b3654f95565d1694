/*
 * Adds the given px above every item, the first row included, so the grid also starts with that
 * gap.
 */
package com.lorlavia.maxwjzs.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A space (px) above each item of a grid. */
public class SpaceTopItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceTopItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
    }
}

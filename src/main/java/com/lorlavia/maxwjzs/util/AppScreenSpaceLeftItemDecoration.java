/*
 * Adds a left gap before every item but the first, so items are spaced apart with no gap at the
 * list's start.
 */
package com.lorlavia.maxwjzs.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A space (px) left of each screenshot of a horizontal list but the first. */
public class AppScreenSpaceLeftItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public AppScreenSpaceLeftItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view without an adapter position gives -1 here and so also receives the gap.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = space;
        }
    }
}

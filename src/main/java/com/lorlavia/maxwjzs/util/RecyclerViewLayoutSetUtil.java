/*
 * Does all its work in the constructor: creating an instance configures the given RecyclerView,
 * and the object keeps no state of its own.
 */
package com.lorlavia.maxwjzs.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Sets up a list that sits inside a scrolling page: a linear layout of the given orientation
 * (0 horizontal, 1 vertical) whose scrolling is left to the page.
 */
public class RecyclerViewLayoutSetUtil {

    public RecyclerViewLayoutSetUtil(Context context, RecyclerView recyclerView, int orientation) {
        // Passing false keeps items in their normal order instead of reversing them.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        recyclerView.setNestedScrollingEnabled(false);
    }
}

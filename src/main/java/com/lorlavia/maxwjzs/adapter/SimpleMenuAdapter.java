/*
 * Passes the context, item layout and items straight to ArrayAdapter, which writes each item's
 * toString into that TextView.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The items of a popup menu, one text each; the item layout's root is a TextView.
 */
public class SimpleMenuAdapter<T> extends ArrayAdapter<T> {

    public SimpleMenuAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
    }
}

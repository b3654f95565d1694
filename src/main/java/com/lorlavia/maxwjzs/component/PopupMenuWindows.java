/*
 * Shows an adapter's items in a ListView inside a PopupWindow sized to its content. The layout
 * passed in must contain popup_menu_lv; the caller sets the item listener and dismiss style, and
 * reckonPopWindowShowPos turns a touch point into an on-screen position.
 */
package com.lorlavia.maxwjzs.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorlavia.maxwjzs.R;

/**
 * A popup list of menu items shown where the list was long-pressed.
 */
public class PopupMenuWindows extends PopupWindow {

    private final ListView listView;
    private final Context context;

    public PopupMenuWindows(Context context, int layoutRes, ListAdapter adapter) {
        // Inflated without a parent, so the root's size attributes are dropped and WRAP_CONTENT on
        // both sides sizes the window.
        super(LayoutInflater.from(context).inflate(layoutRes, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        listView = getContentView().findViewById(R.id.popup_menu_lv);
        listView.setAdapter(adapter);
    }

    /**
     * Where to show the popup so that it stays on the screen: left of and above the point when it
     * would run past the right or bottom edge.
     */
    public int[] reckonPopWindowShowPos(int x, int y) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        View content = getContentView();
        // Measuring without limits gives the content's natural size even before it has been shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        // On a 1080-pixel-wide screen with a 300-pixel popup: x 900 gives 600, x 500 stays 500.
        int posX = x + width > dm.widthPixels ? x - width : x;
        int posY = y + height > dm.heightPixels ? y - height : y;
        // Clamped at 0, so a popup larger than the room on either side starts at the screen edge,
        // not off it.
        return new int[]{Math.max(posX, 0), Math.max(posY, 0)};
    }

    /**
     * Lets a touch outside the popup, or back, close it.
     */
    public void setAutoFitStyle(boolean autoFit) {
        setFocusable(autoFit);
        setOutsideTouchable(autoFit);
        // Set in both cases; on older Android versions a PopupWindow closes on an outside touch
        // only when it has a background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnMenuItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}

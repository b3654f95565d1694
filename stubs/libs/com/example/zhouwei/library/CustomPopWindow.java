/*
 * Stand-in for the CustomPopWindow library (com.example.zhouwei.library): a builder that makes a
 * platform PopupWindow from a view (wrap-content size, focusable, closed by a touch outside it).
 */
package com.example.zhouwei.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopWindow {

    private final PopupWindow popupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        popupWindow = new PopupWindow(builder.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    public static class PopupWindowBuilder {
        private View contentView;

        /**
         * The context is ignored in this stub, whereas the library keeps it to inflate a layout
         * given by resource id.
         */
        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setView(View view) {
            contentView = view;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}

/*
 * ListView whose measure pass sets its width to the widest item plus horizontal padding and passes
 * a very large AT_MOST height so the list can take the full height of its items. Widths come from
 * measuring every adapter item on each onMeasure call, so the cost grows with item count.
 */
package com.lorlavia.maxwjzs.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 适配器自适应宽高的
 */
public class ListViewSelfAdapt extends ListView {


    public ListViewSelfAdapt(Context context) {
        super(context);
    }

    public ListViewSelfAdapt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewSelfAdapt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    //自适应宽
        int width=getMaxChildWidth()+getPaddingLeft()+getPaddingRight();
        // Example: items measuring 120 and 80 px with 8 px padding on each side give an EXACTLY
        // width spec of 136.
        widthMeasureSpec=MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits; Integer.MAX_VALUE >> 2 is the largest size that still fits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    /**
     * 获取子条目的最大宽度
     *
     * @return 最大宽度
     */
    private final int getMaxChildWidth() {
        final ListAdapter listAdapter = getAdapter();
        final int count = listAdapter == null ? 0 : listAdapter.getCount();
        View tempView = null;
        int maxWidth = 0;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // The previous item view is passed back as convertView, so a recycling adapter may
                // return the same instance; its width is read before the next call.
                tempView = listAdapter.getView(i, tempView, this);
                tempView.measure(0, 0); // 计算子条目的测量宽高 // 父容器的宽高 。传入0，就是不限制
                if (maxWidth <= tempView.getMeasuredWidth()) {
                    maxWidth = tempView.getMeasuredWidth();
                }
            }
        }

        ViewGroup.LayoutParams params=getLayoutParams();
        // The width stored here excludes padding, while onMeasure adds the padding to the returned
        // value when it builds the spec.
        params.width=maxWidth;

        setLayoutParams(params);
        return maxWidth;
    }
    /**
     * 这个方法要放到 setAdapter 的后面
     */
    private int getSelfAdapterHeight() {
        final ListAdapter listAdapter = getAdapter();
        final int count = listAdapter == null ? 0 : listAdapter.getCount();
        int totalHeight = 0;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                final View itemView = listAdapter.getView(i, null, this);
                itemView.measure(0, 0); // 计算子条目的测量高度
                totalHeight += itemView.getMeasuredHeight(); // 统计所有子条目的总高度
            }
            // Example: three 50 px items with a 2 px divider give 150 + 4 = 154; an empty or
            // missing adapter leaves the height at 0.
            totalHeight += getDividerHeight() * (count - 1); // 统计分割线的总高度
        }

        ViewGroup.LayoutParams params=getLayoutParams();
        params.height=totalHeight;

        setLayoutParams(params);
        return totalHeight;
    }
}

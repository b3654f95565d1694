/*
 * Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout): a pull-to-refresh
 * layout around one list. Pulling down while the list is at its top shows the header view and, when
 * let go past the header's height, calls onRefresh; pulling up while the list is at its end shows
 * the bottom view and calls onLoadMore. finishRefreshing / finishLoadmore close them again.
 * The finger must travel twice the 60dp header / bottom height (the pull is damped by half).
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(TwinklingRefreshLayout refreshLayout);

        void onLoadMore(TwinklingRefreshLayout refreshLayout);
    }

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final float headHeight, bottomHeight;
    private final int touchSlop;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private FrameLayout headerHolder, bottomHolder;
    private OnRefreshListener listener;
    private int state = IDLE;
    private float downX, downY, offset;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes go only to FrameLayout, so the library's own layout attributes, such as head
     * height and the refresh and load-more switches, are ignored here, and both heights stay fixed
     * at 60dp.
     */
    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        headHeight = 60 * density;
        bottomHeight = 60 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(IHeaderView header) {
        headerView = header;
        headerHolder = holder(headerHolder, header.getView(), headHeight, Gravity.TOP);
        setOffset(offset);
    }

    public void setBottomView(IBottomView bottom) {
        bottomView = bottom;
        bottomHolder = holder(bottomHolder, bottom.getView(), bottomHeight, Gravity.BOTTOM);
        setOffset(offset);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        listener = refreshListener;
    }

    public void finishRefreshing() {
        if (state == REFRESHING) {
            state = IDLE;
            if (headerView != null) headerView.onFinish();
            setOffset(0);
        }
    }

    public void finishLoadmore() {
        if (state == LOADING) {
            state = IDLE;
            if (bottomView != null) bottomView.onFinish();
            setOffset(0);
        }
    }

    private FrameLayout holder(FrameLayout old, View view, float height, int gravity) {
        if (old != null) removeView(old);
        FrameLayout holder = new FrameLayout(getContext());
        if (view != null) {
            holder.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, (int) height, gravity));
        return holder;
    }

    /** The wrapped list: the child that is neither the header nor the bottom holder. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerHolder && child != bottomHolder) return child;
        }
        return null;
    }

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    private void setOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) content.setTranslationY(value);
        if (headerHolder != null) {
            headerHolder.setTranslationY(value - headHeight);
            headerHolder.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
        if (bottomHolder != null) {
            bottomHolder.setTranslationY(bottomHeight + value);
            bottomHolder.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }
    }

    /** Decides from the finger's travel whether a pull starts; true while one is going on. */
    private boolean startPull(float dx, float dy) {
        if (state == IDLE && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0 && !canScroll(content(), -1)) {
                state = PULL_DOWN;
            } else if (dy < 0 && !canScroll(content(), 1)) {
                state = PULL_UP;
            }
        }
        return state == PULL_DOWN || state == PULL_UP;
    }

    private void pull(float dy) {
        if (state == PULL_DOWN) {
            float shown = Math.max(0, Math.min(dy / 2, 2 * headHeight));
            setOffset(shown);
            if (headerView != null) headerView.onPullingDown(shown / headHeight, 2 * headHeight, headHeight);
        } else if (state == PULL_UP) {
            float shown = Math.max(0, Math.min(-dy / 2, 2 * bottomHeight));
            setOffset(-shown);
            if (bottomView != null) bottomView.onPullingUp(shown / bottomHeight, 2 * bottomHeight, bottomHeight);
        }
    }

    private void release(boolean cancelled) {
        if (state == PULL_DOWN) {
            if (!cancelled && offset >= headHeight) {
                state = REFRESHING;
                setOffset(headHeight);
                if (headerView != null) headerView.startAnim(2 * headHeight, headHeight);
                if (listener != null) listener.onRefresh(this);
            } else {
                state = IDLE;
                if (headerView != null) headerView.onPullReleasing(offset / headHeight, 2 * headHeight, headHeight);
                setOffset(0);
            }
        } else if (state == PULL_UP) {
            if (!cancelled && -offset >= bottomHeight) {
                state = LOADING;
                setOffset(-bottomHeight);
                if (bottomView != null) bottomView.startAnim(2 * bottomHeight, bottomHeight);
                if (listener != null) listener.onLoadMore(this);
            } else {
                state = IDLE;
                if (bottomView != null) bottomView.onPullReleasing(-offset / bottomHeight, 2 * bottomHeight, bottomHeight);
                setOffset(0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getX() - downX, ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startPull(ev.getX() - downX, ev.getY() - downY)) pull(ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                if (startPull(ev.getX() - downX, ev.getY() - downY)) pull(ev.getY() - downY);
                release(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                release(true);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}

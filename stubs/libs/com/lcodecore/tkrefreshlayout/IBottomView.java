/*
 * Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout): the footer that
 * TwinklingRefreshLayout shows below its list while it is pulled up at the end and while it loads more.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    /** The view shown below the list. */
    View getView();

    /** The list is being pulled up at its end: fraction = bottomHeight shown / bottomHeight needed. */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /** The pull was let go before it reached the load height; the footer closes. */
    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /** The pull was let go past the load height: loading more starts. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** finishLoadmore() was called. */
    void onFinish();
}

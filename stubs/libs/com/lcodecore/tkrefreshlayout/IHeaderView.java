/*
 * Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout): the header that
 * TwinklingRefreshLayout shows above its list while it is pulled down and while it refreshes.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    /** The view shown above the list. */
    View getView();

    /** The list is being pulled down: fraction = headHeight shown / headHeight needed to refresh. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** The pull was let go before it reached the refresh height; the header closes. */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** The pull was let go past the refresh height: refreshing starts. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** finishRefreshing() was called. */
    void onFinish();
}

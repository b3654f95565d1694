/*
 * Supplies the comments tab's view by inflating comment_fragment and nothing more.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlavia.maxwjzs.R;

/**
 * The comments tab of CommentsActivity: it shows its layout.
 */
public class CommentFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.comment_fragment, container, false);
    }
}

/*
 * Hosts two tabs over one fragment container, starting with CommentFragment and swapping between
 * it and CommunityFragment when a tab label is tapped. The status bar is made translucent, and a
 * spacer view is sized to the status bar height so the content starts below it.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.view.fragment.CommentFragment;
import com.lorlavia.maxwjzs.view.fragment.CommunityFragment;

import niorgai.StatusBarCompat;

public class CommentsActivity extends AppCompatActivity implements View.OnClickListener {

    TextView comments_tv;
    TextView community_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the layout draws underneath it. The spacer view sized just
        // below pushes the content down by the bar's height.
        StatusBarCompat.translucentStatusBar(this, false);
        setContentView(R.layout.activity_comments);
        View by_hide_view = findViewById(R.id.comments_status_bar_fix);
        by_hide_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStateBarHeight(this)));

        comments_tv = (TextView) findViewById(R.id.comments_tv);
        community_tv = (TextView) findViewById(R.id.community_tv);

        // The first fragment is added without a back stack entry, so pressing back from the
        // initial state leaves the activity.
        getSupportFragmentManager().beginTransaction().add(R.id.comments_container, new CommentFragment())
                .commit();

        comments_tv.setOnClickListener(this);
        community_tv.setOnClickListener(this);
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimension, so the height then stays 0.
     */
    public static int getStateBarHeight(Activity activity) {
        int result = 0;
// 获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comments_tv:
                // The selected tab gets comment_background_sel whichever tab it is, and the other
                // tab gets its own unselected drawable.
                comments_tv.setBackgroundResource(R.drawable.comment_background_sel);
                community_tv.setBackgroundResource(R.drawable.community_background_unsel);

                // Each tap creates a new fragment and pushes a back stack entry, so back undoes
                // tab taps one by one, including repeated taps on the same tab.
                getSupportFragmentManager().beginTransaction().replace(R.id.comments_container, new CommentFragment())
                        .addToBackStack("comments")
                        .commit();
                break;

            case R.id.community_tv:
                community_tv.setBackgroundResource(R.drawable.comment_background_sel);
                comments_tv.setBackgroundResource(R.drawable.comments_background_unsel);

                getSupportFragmentManager().beginTransaction().replace(R.id.comments_container, new CommunityFragment())
                        .addToBackStack("community")
                        .commit();

                break;
        }
    }
}

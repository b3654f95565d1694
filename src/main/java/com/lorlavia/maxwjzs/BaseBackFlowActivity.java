/*
 * Registers each screen in a static list when it is created and removes it when it is destroyed.
 * activitiesOfTask can then pick out the live screens that share a task id, in creation order.
 */
package com.lorlavia.maxwjzs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens (BaseActivity extends it): keeps the live screens so that BackFlow can
 * finish those of one task.
 */
public class BaseBackFlowActivity extends AppCompatActivity {

    /**
     * Static and shared by every screen in the process; an entry lives from onCreate to onDestroy.
     */
    private static final List<Activity> liveActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        liveActivities.remove(this);
        super.onDestroy();
    }

    /** The live screens of the given task, oldest first. */
    static List<Activity> activitiesOfTask(int taskId) {
        // Builds a new list on each call, so callers may finish activities while iterating it.
        List<Activity> list = new ArrayList<>();
        for (Activity activity : liveActivities) {
            if (activity.getTaskId() == taskId) {
                list.add(activity);
            }
        }
        return list;
    }
}

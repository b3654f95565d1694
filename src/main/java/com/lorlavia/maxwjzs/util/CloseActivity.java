/*
 * Keeps a static list of activities without duplicates; finishActivity finishes all of them and
 * empties the list, finishSingleActivity removes and finishes one.
 */
package com.lorlavia.maxwjzs.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * The forum's post screens (post, reply, edit): finishActivity closes them all, finishSingleActivity
 * one of them.
 */
public class CloseActivity {

    public static List<Activity> activityList = new LinkedList<>();

    public static void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public static void finishActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    public static void finishSingleActivity(Activity activity) {
        // A null activity is ignored; one that is not in the list is still finished.
        if (activity != null) {
            activityList.remove(activity);
            activity.finish();
        }
    }
}

/*
 * Keeps a static list of activities without duplicates; entries stay until finishActivity finishes
 * every one and empties the list.
 */
package com.lorlavia.maxwjzs.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * The screens that the exit dialog ends: each adds itself, finishActivity finishes them all.
 */
public class CacheActivity {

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
}

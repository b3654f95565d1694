/*
 * A static registry of activities that can all be finished at once: addActivity skips duplicates,
 * and finishActivity finishes every entry and then empties the list.
 */
package com.lorlavia.maxwjzs.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * The game pages (GameLibraryDetailActivity) opened from one another: finishActivity closes them
 * all.
 */
public class ForumCloseActivity {

    /**
     * Holds strong references to the activities until finishActivity clears the list.
     */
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

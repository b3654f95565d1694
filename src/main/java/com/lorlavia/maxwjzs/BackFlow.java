/*
 * Carries a type and the requesting activity from the builder to request, which acts only for
 * finish_task. For that type it finishes every live screen that BaseBackFlowActivity records for
 * the activity's task, then the activity itself.
 */
package com.lorlavia.maxwjzs;

import android.app.Activity;

/**
 * A back navigation request: BackFlow.builder(type, activity).create().request().
 */
public class BackFlow {

    private final BackFlowType type;
    private final Activity activity;

    private BackFlow(BackFlowType type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    public static Builder builder(BackFlowType type, Activity activity) {
        return new Builder(type, activity);
    }

    public void request() {
        switch (type) {
            case finish_task:
                // activitiesOfTask returns a fresh list, so the finish() calls here do not change
                // what is being iterated; the requester is finished afterwards as well, which also
                // covers an activity the base class does not track.
                for (Activity a : BaseBackFlowActivity.activitiesOfTask(activity.getTaskId())) {
                    a.finish();
                }
                activity.finish();
                break;
            default:
                break;
        }
    }

    public static class Builder {
        private final BackFlowType type;
        private final Activity activity;

        Builder(BackFlowType type, Activity activity) {
            this.type = type;
            this.activity = activity;
        }

        public BackFlow create() {
            return new BackFlow(type, activity);
        }
    }
}

package com.lorlavia.maxwjzs;

/** What a BackFlow request does. */
public enum BackFlowType {
    /** Finish every screen of the requesting activity's task. */
    finish_task
}

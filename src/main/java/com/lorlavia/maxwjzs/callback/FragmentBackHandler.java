/*
 * Single-method callback; implementers return a boolean from onBackPressed to the caller.
 */
package com.lorlavia.maxwjzs.callback;

/**
 * 处理Fragment回退事件的接口
 */
public interface FragmentBackHandler {
    boolean onBackPressed();
}

/*
 * Callback delivering a single int user id to its implementer.
 */
package com.lorlavia.maxwjzs.callback;

public interface IOnItmePopDelClickListner {
    void onItemId(int userid);
}

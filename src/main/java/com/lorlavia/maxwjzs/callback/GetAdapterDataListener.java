/*
 * Callback delivering a number, a deduction value and an account string together.
 */
package com.lorlavia.maxwjzs.callback;

public interface GetAdapterDataListener {

    void OntopicClickListener(int number, double deduction, String account);

}

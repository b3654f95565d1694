/*
 * Click callback carrying the clicked View and its int position.
 */
package com.lorlavia.maxwjzs.callback;

import android.view.View;

public interface GroupedClickListner {

    public void onItemClick(View view, int position);

}

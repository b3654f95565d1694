/*
 * Item click callback receiving the clicked View and its position.
 */
package com.lorlavia.maxwjzs.callback;

import android.view.View;

public interface OnMyItemClickListner {
   void  onItemClick(View view , int position);
}

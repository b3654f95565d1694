/*
 * Same View-and-position click callback, plus an extra int type argument.
 */
package com.lorlavia.maxwjzs.callback;

import android.view.View;

public interface OnMyItemClickListner2 {
   void  onItemClick(View view , int position,int type);
}

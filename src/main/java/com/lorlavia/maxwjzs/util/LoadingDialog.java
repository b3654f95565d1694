/*
 * A Dialog whose only content is the dialog_loading layout, shown in whatever theme the caller
 * passes, with no text or animation control of its own.
 */
package com.lorlavia.maxwjzs.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lorlavia.maxwjzs.R;

/** A loading dialog with a spinning progress bar, in the given dialog theme. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }
}

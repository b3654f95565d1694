/*
 * Shows the activity_zhlb layout and nothing else; it has no data loading, listeners or other
 * logic.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.os.Bundle;

import com.lorlavia.maxwjzs.R;

public class ZHLBActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhlb);
    }
}

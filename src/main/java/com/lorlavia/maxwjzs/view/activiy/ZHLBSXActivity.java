/*
 * Shows the activity_zhlbsx layout and nothing else; it has no data loading, listeners or other
 * logic.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.os.Bundle;

import com.lorlavia.maxwjzs.R;

public class ZHLBSXActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhlbsx);
    }
}

/*
 * Shows the activity_key_words layout with no behaviour of its own, extending AppCompatActivity
 * directly rather than BaseActivity.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorlavia.maxwjzs.R;

public class KeyWordsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_key_words);

    }
}

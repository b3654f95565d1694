/*
 * Hosts one of two profile-editing fragments in modify_main_fl: the nickname fragment when the
 * "Name" extra is true, otherwise the main data fragment. Back closes it and reopens MainActivity
 * at position "4".
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.view.fragment.ModifyDataMainFragment;
import com.lorlavia.maxwjzs.view.fragment.ModifyNicknameFragment;

public class ModifyDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_modifydata);
        boolean boo = getIntent().getBooleanExtra("Name", false);
        if (boo){

            // The null check stops a second fragment from being added on recreation, because the
            // fragment manager restores the one already there.
            if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.modify_main_fl,new ModifyNicknameFragment()).commit();
            CacheActivity.addActivity(this);//将此activity存起来，以便后面使用
        }else{
            if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.modify_main_fl, new ModifyDataMainFragment()).commit();
            CacheActivity.addActivity(this);//将此activity存起来，以便后面使用
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("position", "4");
            startActivity(intent);
            // Consumes the back key so the default back handling does not run after finish().
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}

/*
 * Shows the order list screen with two tabs, recharge orders and account orders, that share one
 * frame for their list fragment. onCreate sets the layout, looks up the views in initView, then
 * initData opens on the recharge fragment and attaches the click listeners; initView has to run
 * first because initData uses the fields it fills. onClick swaps the fragment for the tapped tab
 * and restyles both tabs, so the selected tab gets the highlight colour and a visible underline
 * while the other is dimmed and its underline hidden.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.view.fragment.GameAccountOrderFragment;
import com.lorlavia.maxwjzs.view.fragment.RechargeOfPropsOrderFragment;

/**
 * 我的订单
 * 各订单入口界面
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    //充值订单控件
    TextView recharge_of_props_tv;
    //账号订单控件
    TextView initial_number_tv;
    //充值订单下划线
    ImageView recharge_of_props_slide_iv;
    //账号订单下划线
    ImageView initial_number_slide_iv;
    //充值订单按钮布局
    RelativeLayout recharge_of_props_rl;
    //账号订单按钮布局
    RelativeLayout initial_number_rl;
    //订单界面Fragment显示区域
    FrameLayout my_order_list_fl;
    LinearLayout my_order_back_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_order);
        initView();
        initData();
        CacheActivity.addActivity(this);
    }

    /**
     * 各个控件监听事件的绑定
     */
    private void initData() {
        // Opens on the recharge tab. No tab colours or underlines are set here; they change only
        // in onClick.
        initRechargeOrderFragment();

        my_order_back_ll.setOnClickListener(this);
        // onClick has no case for the frame's id, so taps on the frame fall through the switch and
        // do nothing.
        my_order_list_fl.setOnClickListener(this);
        recharge_of_props_rl.setOnClickListener(this);
        initial_number_rl.setOnClickListener(this);
    }

    /**
     * 各控件初始化
     */
    private void initView() {
        recharge_of_props_tv = findViewById(R.id.recharge_of_props_tv);
        initial_number_tv = findViewById(R.id.initial_number_tv);
        recharge_of_props_slide_iv = findViewById(R.id.recharge_of_props_slide_iv);
        initial_number_slide_iv = findViewById(R.id.initial_number_slide_iv);
        recharge_of_props_rl = findViewById(R.id.recharge_of_props_rl);
        initial_number_rl = findViewById(R.id.initial_number_rl);
        my_order_list_fl = findViewById(R.id.my_order_list_fl);
        my_order_back_ll = findViewById(R.id.my_order_back_ll);
    }


    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public static int getStateBarHeight(Activity context) {
        int result = 0;
        // getIdentifier looks up the platform dimension by name and returns 0 when none exists, so
        // result then stays 0 and the method returns 0 instead of throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 加载充值的Fragment
     */
    private void initRechargeOrderFragment() {
        // Each call builds a new fragment and pushes a back-stack entry. Back never pops them:
        // BaseActivity.onBackPressed finishes this screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.my_order_list_fl, new RechargeOfPropsOrderFragment()).addToBackStack("rechargeOfPropsOrderFragment").commit();
    }

    /**
     * 加载账号订单的Fragment
     */
    private void initGameAccountOrderFragment() {
        // replace removes whatever fragment is in the frame, so only one order list is shown at a
        // time, and each tap builds a fresh GameAccountOrderFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.my_order_list_fl, new GameAccountOrderFragment()).addToBackStack("gameAccountOrderFragment").commit();
    }

    /**
     * 控件点击事件处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the two tab containers and the back container are handled; clicks from any other
        // registered view, such as the fragment frame, are ignored.
        switch (v.getId()) {
            case R.id.recharge_of_props_rl: {
                initRechargeOrderFragment();
                // Both tabs are restyled on every tap, so the styling stays consistent even when
                // the already-selected tab is tapped again, though that still loads a new
                // fragment.
                recharge_of_props_tv.setTextColor(Color.parseColor("#FFFFD910"));
                recharge_of_props_slide_iv.setVisibility(View.VISIBLE);

                initial_number_tv.setTextColor(Color.parseColor("#FF919191"));
                initial_number_slide_iv.setVisibility(View.INVISIBLE);

                break;
            }
            case R.id.initial_number_rl: {
                initGameAccountOrderFragment();
                initial_number_tv.setTextColor(Color.parseColor("#FFFFD910"));
                initial_number_slide_iv.setVisibility(View.VISIBLE);

                recharge_of_props_tv.setTextColor(Color.parseColor("#FF919191"));
                recharge_of_props_slide_iv.setVisibility(View.INVISIBLE);

                break;
            }
            case R.id.my_order_back_ll: {
                // BaseActivity.onBackPressed finishes the activity; it does not pop the back stack.
                onBackPressed();
                break;
            }
        }
    }
}

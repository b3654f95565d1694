/*
 * Shows the order summary for the plan chosen on the plan screen and, when coupon extras are
 * present, the coupon line and the discounted total. Every value shown comes from the launching
 * Intent: title and price strings, itemId and, optionally, coupontitle and facevalue. The plan
 * screen's Intent carries no coupon extras, so on that path the coupon detail row is hidden.
 * Tapping the coupon row opens SubmitOrderCouponActivity and forwards the same title, price and
 * itemId.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class AuxiliaryOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout auxiliary_order_confirm_back_ll;
    TextView auxiliary_order_confirm_title_tv, auxiliary_order_confirm_price_tv, auxiliary_order_confirm_validity_tv, auxiliary_submit_order_count_tv,auxiliary_submitOrder_title_tv,auxiliary_submitOrder_price_tv;
    Button auxiliary_submit_order_btn;
    RelativeLayout auxiliary_submitOrder_coupon_rl,auxiliary_submitOrder_coupon_detail_rl;

    //微信
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //设置状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_auxiliary_order_confirm);
        initView();
    }

    private void initView() {
        // The spacer fills the area under the translucent status bar so the header starts below
        // it.
        View fill_statusbar = findViewById(R.id.auxiliary_order_confirm_status_bar_fix);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStateBarHeight(this));
        fill_statusbar.setLayoutParams(layoutParams);

        auxiliary_order_confirm_back_ll = (LinearLayout) findViewById(R.id.auxiliary_order_confirm_back_ll);
        auxiliary_order_confirm_title_tv = (TextView) findViewById(R.id.auxiliary_order_confirm_title_tv);
        auxiliary_order_confirm_price_tv = (TextView) findViewById(R.id.auxiliary_order_confirm_price_tv);
        auxiliary_order_confirm_validity_tv = (TextView) findViewById(R.id.auxiliary_order_confirm_validity_tv);
        auxiliary_submit_order_count_tv = (TextView) findViewById(R.id.auxiliary_submit_order_count_tv);
        auxiliary_submit_order_btn = (Button) findViewById(R.id.auxiliary_submit_order_btn);
        auxiliary_submitOrder_coupon_rl = (RelativeLayout) findViewById(R.id.auxiliary_submitOrder_coupon_rl);
        auxiliary_submitOrder_coupon_detail_rl = (RelativeLayout) findViewById(R.id.auxiliary_submitOrder_coupon_detail_rl);
        auxiliary_submitOrder_title_tv = (TextView) findViewById(R.id.auxiliary_submitOrder_title_tv);
        auxiliary_submitOrder_price_tv = (TextView) findViewById(R.id.auxiliary_submitOrder_price_tv);

        // 获取Intent传过来的数据
        String planTitle = getIntent().getStringExtra("title");
        String orderTitle = "天命6辅助-" + planTitle;
        String planPrice = getIntent().getStringExtra("price");

        auxiliary_order_confirm_title_tv.setText(orderTitle);
        auxiliary_order_confirm_price_tv.setText(planPrice + "元");
        auxiliary_order_confirm_validity_tv.setText("有效期：" + planTitle);

        auxiliary_order_confirm_back_ll.setOnClickListener(this);
        auxiliary_submit_order_btn.setOnClickListener(this);
        auxiliary_submitOrder_coupon_rl.setOnClickListener(this);

        String coupontitle = getIntent().getStringExtra("coupontitle");
        // getDoubleExtra defaults to 0, and the boxed value is unboxed for the == 0 test. The
        // coupon row is hidden when either the coupon title is absent or the face value is 0.
        Double facevalue = getIntent().getDoubleExtra("facevalue", 0);
        if (coupontitle == null || facevalue == 0) {
            auxiliary_submitOrder_coupon_detail_rl.setVisibility(View.GONE);
            // Without a coupon, the total is the price string shown unchanged.
            auxiliary_submit_order_count_tv.setText("总计:" + planPrice + "元");
        } else {
            auxiliary_submitOrder_coupon_detail_rl.setVisibility(View.VISIBLE);
            auxiliary_submitOrder_title_tv.setText(coupontitle);
            auxiliary_submitOrder_price_tv.setText("-" + facevalue + "元");
            // The price string is parsed again as a double and the face value is subtracted from
            // it. For example, a price of "30" and a facevalue of 5.0 show "总计:25.0元". A
            // non-numeric price throws NumberFormatException, and a missing one throws
            // NullPointerException.
            Double price = Double.parseDouble(getIntent().getStringExtra("price"));
            auxiliary_submit_order_count_tv.setText("总计:" + (price - facevalue) + "元");
        }
        getIntent().getIntExtra("coupondictid", 0);
    }

    //获取状态栏高度
    public static int getStateBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // The submit button also routes here but has no case of its own, so it reaches the default
        // branch.
        switch (v.getId()) {
            case R.id.auxiliary_order_confirm_back_ll:
                onBackPressed();
                break;
            case R.id.auxiliary_submitOrder_coupon_rl:
                Intent intent = new Intent(AuxiliaryOrderConfirmActivity.this, SubmitOrderCouponActivity.class);
                // The coupon screen receives a marker extra plus the original plan extras; itemId
                // falls back to 0 if this screen was started without one.
                intent.putExtra("auxiliary","auxiliary");
                intent.putExtra("title",getIntent().getStringExtra("title"));
                intent.putExtra("price",getIntent().getStringExtra("price"));
                intent.putExtra("itemId", getIntent().getIntExtra("itemId",0));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

/*
 * Loads the signed-in user's coupons with a POST that carries the user guid read from the
 * "loginUser" preferences. It then splits them by isIscanuse into a usable and a non-usable
 * section. onCreate shows a loading dialog, binds views, fires the request and registers the
 * activity with CacheActivity. onSuccess appends the returned items to couponList and, when result
 * is 1, passes it to getAdapterData, which sets section visibility and builds one adapter per
 * non-empty list. The non-usable list starts hidden, and the "more" text toggles it.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.CouponAdapter;
import com.lorlavia.maxwjzs.adapter.SubmitOrderInvalidCouponAdapter;
import com.lorlavia.maxwjzs.bean.CouponBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.util.DensityUtil;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.SpaceItemDecoration;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠券
 */
public class CouponActivity extends BaseActivity implements HttpCallback {

    RecyclerView me_coupon_valid_rv;
    LinearLayout my_coupon_back_ll;
    LinearLayout me_coupon_valid_ll;
    LinearLayout me_coupon_invalid_ll;
    RecyclerView me_invalid_coupon_rv;
    TextView more;
    private SubmitOrderInvalidCouponAdapter couponInvalidAdapter;
    CouponAdapter couponAdapter;
    /**
     * Only appended to and never cleared, so each successful response adds its items to those
     * already held.
     */
    List<CouponBean.DatalistBean> couponList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coupon);
        showLoadingDialog();
        initView();
        getCouponData();
        CacheActivity.addActivity(this);
    }
    /**
     * Looks up the platform's "status_bar_height" dimen by name; getIdentifier yields 0 when no
     * such resource exists, and then 0 pixels is returned.
     */
    public static int getStateBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private void initView() {
        me_coupon_valid_rv = (RecyclerView) findViewById(R.id.me_coupon_valid_rv);
        my_coupon_back_ll = (LinearLayout) findViewById(R.id.my_coupon_back_ll);
        me_coupon_valid_ll = (LinearLayout) findViewById(R.id.me_coupon_valid_ll) ;
        me_coupon_invalid_ll = (LinearLayout) findViewById(R.id.me_coupon_invalid_ll) ;
        me_invalid_coupon_rv = (RecyclerView) findViewById(R.id.me_invalid_coupon_rv);
        more = (TextView) findViewById(R.id.more);
        // INVISIBLE keeps the list's space in the layout, unlike GONE; the click handler below
        // switches between INVISIBLE and VISIBLE and swaps the label to match.
        me_invalid_coupon_rv.setVisibility(View.INVISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(me_invalid_coupon_rv.getVisibility()==View.VISIBLE){
                    more.setText("查看更多");
                    me_invalid_coupon_rv.setVisibility(View.INVISIBLE);
                }else{
                    more.setText("收起");
                    me_invalid_coupon_rv.setVisibility(View.VISIBLE);
                }
            }
        });
        my_coupon_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onSuccess(Object rs, int tag) {
        Gson gson = new Gson();
        if (tag == 1) {
            try {
                CouponBean couponBean = gson.fromJson((String) rs, CouponBean.class);
                // Items are appended before result is checked, so a response whose result is not 1
                // still grows couponList without being shown.
                for (int i = 0; i < couponBean.getDatalist().size(); i++) {
                    couponList.add(couponBean.getDatalist().get(i));
                }
                // On any other result only the dialog closes and neither section is filled.
                if (couponBean.getResult() == 1) {
                    getAdapterData(couponList);
                } else {
                    dismissLoadingDialog();
                }
            } catch (Exception e) {
                dismissLoadingDialog();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String errorMessage, int tag) {
        //关闭进度对话框
        dismissLoadingDialog();
    }

    private void getCouponData() {
        // The request body is an empty map, and the user guid from preferences goes as the last
        // argument; tag 1 routes the reply to onSuccess.
        HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP).sendHeaderPost("http://api.example/maxweb/GetCouponList", new HashMap<String, String>(), CouponBean.class, 1, this, new SharePreferenceUtil(this, "loginUser").getUserguidv2());
    }
    private void getAdapterData(List<CouponBean.DatalistBean> couponList) {
        // Two passes split couponList by isIscanuse, so each coupon lands in exactly one of
        // validList and invalidList.
        final List<CouponBean.DatalistBean> validList = new ArrayList<CouponBean.DatalistBean>();
        for (int i = 0; i < couponList.size(); i++) {
            if(couponList.get(i).isIscanuse()==true){
                validList.add(couponList.get(i));
            }
        }
        // Holds the coupons whose isIscanuse is false.
        final List<CouponBean.DatalistBean> invalidList = new ArrayList<CouponBean.DatalistBean>();
        for (int i = 0; i < couponList.size(); i++) {
            if(couponList.get(i).isIscanuse()==false){
                invalidList.add(couponList.get(i));
            }
        }
        // Also true for an empty couponList, since 0 equals 0, so no coupons shows only the
        // non-usable section.
        if(invalidList.size()==couponList.size()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    me_coupon_valid_ll.setVisibility(View.GONE);
                    me_coupon_invalid_ll.setVisibility(View.VISIBLE);
                }
            });
        }else if (invalidList.size() == 0) {
            me_coupon_valid_ll.setVisibility(View.VISIBLE);
            me_coupon_invalid_ll.setVisibility(View.GONE);
        } else {
            me_coupon_valid_ll.setVisibility(View.VISIBLE);
            me_coupon_invalid_ll.setVisibility(View.VISIBLE);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty list gets no layout manager or adapter, and its section was already
                // hidden above.
                if (validList.size() != 0) {
                    LinearLayoutManager recManager1 = new LinearLayoutManager(CouponActivity.this);
                    me_coupon_valid_rv.setLayoutManager(recManager1);
                    me_coupon_valid_rv.addItemDecoration(new SpaceItemDecoration(20));
                    ViewGroup.LayoutParams layoutParams = me_coupon_valid_rv.getLayoutParams();
                    // More than 3 usable coupons caps the list at 260 dp so it scrolls inside that
                    // height; for example, 4 coupons give 260 dp, while 3 wrap their content.
                    if(validList.size()>3){
                        layoutParams.height = DensityUtil.dip2px(CouponActivity.this,260);
                    }else{
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    me_coupon_valid_rv.setLayoutParams(layoutParams);
                    couponAdapter = new CouponAdapter(CouponActivity.this, validList);
                    me_coupon_valid_rv.setAdapter(couponAdapter);
                }
                if (invalidList.size() != 0) {
                    LinearLayoutManager recManager2 = new LinearLayoutManager(CouponActivity.this);
                    me_invalid_coupon_rv.setLayoutManager(recManager2);
                    // Spacing of 20 is applied through SpaceItemDecoration to each list that is
                    // filled.
                    me_invalid_coupon_rv.addItemDecoration(new SpaceItemDecoration(20));
                    couponInvalidAdapter = new SubmitOrderInvalidCouponAdapter(CouponActivity.this, invalidList);
                    me_invalid_coupon_rv.setAdapter(couponInvalidAdapter);
                }
            }
        });
        //关闭进度对话框
        dismissLoadingDialog();
    }
}

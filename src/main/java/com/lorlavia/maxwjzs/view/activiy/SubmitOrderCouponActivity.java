/*
 * Fetches the logged-in user's coupons with one POST and parses the JSON reply into coupon beans.
 * It then shows the usable and unusable coupons in two RecyclerViews, and shows or hides each
 * section by how the coupons split. onCreate shows the loading dialog, binds views, reads the
 * incoming order list and then starts the request. onSuccess hands the reply to parseJson, which
 * appends to socList before getAdapterData compares its counts against it. Tapping a usable coupon
 * sets the shared fields price, title and coupondictId, which the save button copies into the
 * Intent it starts. The back row and the hardware back key both go through
 * backSubmitOrderActivity.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.SubmitOrderCouponAdapter;
import com.lorlavia.maxwjzs.adapter.SubmitOrderInvalidCouponAdapter;
import com.lorlavia.maxwjzs.bean.CouponBean;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.RechargeSecondListBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.SpaceItemDecoration;
import com.lorlavia.maxwjzs.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单选择优惠券页面
 */

public class SubmitOrderCouponActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
    /**
     * Screen for picking one coupon for an order. It returns to the order page with the incoming
     * order list and the picked coupon's fields (in the auxiliary flow, to the auxiliary confirm page).
     */
    private RecyclerView submitOrder_coupon_rv;//可用优惠券展示
    private RecyclerView submitOrder_invalid_coupon_rv;//不可用优惠券展示
    private LinearLayout submitOrder_coupon_valid_ll;//可用优惠券列表展示
    private LinearLayout submitOrder_coupon_invalid_ll;//不可用优惠券列表展示

    /**
     * Request code passed to sendHeaderPost and matched in onSuccess.
     */
    public static final int COUPON_DATA = 1;
    private List<RechargeSecondListBean> list;//传过来的订单数据（转递回去用的）
    private SubmitOrderCouponAdapter socAdapter;//可用优惠券适配器
    private SubmitOrderInvalidCouponAdapter socInvalidAdapter;//不可用优惠券适配器
    private List<CouponBean.DatalistBean> socList = new ArrayList<>();//提交订单优惠券列表
    private String title = "";//标题
    /**
     * Face value of the picked coupon; 0 stands for no pick, and onClick picks its branch from
     * this value.
     */
    private double price = 0;//金额
    /**
     * Set from the tapped coupon's couponuserassid in the item click handler, and sent under the
     * coupondictid extra.
     */
    private int coupondictId = 0;//优惠券ID

    private LinearLayout prop_coupon_back_ll;
    private Button submit_order_save_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order_coupon);
        // The dialog is dismissed later, in onSuccess for a non-null payload or in onError.
        showLoadingDialog();
        initView();
        initData();
        getCouponData();
        CacheActivity.addActivity(this);
    }

    /**
     * 获取传过来的订单列表（转递回去用的）
     */
    private void initData() {
        // Unchecked cast; if the caller sent no data extra this stays null, and that null is
        // passed back in every returning Intent.
        list = (List<RechargeSecondListBean>) getIntent().getSerializableExtra("data");
    }

    private void initView() {
        submitOrder_coupon_rv = (RecyclerView) findViewById(R.id.submitOrder_coupon_rv);
        submit_order_save_btn = (Button) findViewById(R.id.submit_order_save_btn);
        submitOrder_coupon_valid_ll = (LinearLayout) findViewById(R.id.submitOrder_coupon_valid_ll);
        submitOrder_coupon_invalid_ll = (LinearLayout) findViewById(R.id.submitOrder_coupon_invalid_ll);
        submitOrder_invalid_coupon_rv = (RecyclerView) findViewById(R.id.submitOrder_invalid_coupon_rv);
        prop_coupon_back_ll = (LinearLayout) findViewById(R.id.prop_coupon_back_ll);
        submit_order_save_btn.setOnClickListener(this);
        prop_coupon_back_ll.setOnClickListener(this);
    }

    /**
     * 获取状态栏高度
     *
     * @param activity 目标Activity
     * @return 状态栏高度的像素值，找不到资源时返回0
     */
    public static int getStateBarHeight(Activity activity) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no dimen by that name, so the check below
        // keeps result at 0 in that case.
        int resId = activity.getResources().getIdentifier("status_bar_height"
                , "dimen", "android");
        if (resId > 0) {
            // 根据资源ID获取响应的尺寸值
            result = activity.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    /**
     * Only COUPON_DATA is handled, and its payload is read as a JSON string.
     */
    @Override
    public void onSuccess(Object o, int requestCode) {
        switch (requestCode) {
            case COUPON_DATA://优惠券数据回调
                // Only the dialog dismissal depends on the payload being non-null; parseJson is
                // called either way.
                if (o != null) {
                    dismissLoadingDialog();
                }
                parseJson((String) o);
                break;
        }
    }

    @Override
    public void onError(String s, int requestCode) {
        // Only hides the dialog; no adapters are built, so neither list gets rows.
        dismissLoadingDialog();
    }

    /**
     * 获取优惠券列表数据
     */
    private void getCouponData() {
        Map<String, Object> couponMap = new HashMap<>();
        // The body map is empty; the user is identified only by the userguid read from the
        // loginUser preferences and passed to sendHeaderPost. CurrencyBean.class is given as a
        // type, but onSuccess casts the payload to String.
        HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP).sendHeaderPost("http://server.example/maxweb/GetCouponList", couponMap, CurrencyBean.class, COUPON_DATA, this, new SharePreferenceUtil(this, "loginUser").getUserguidv2());
    }

    /**
     * 解析优惠券列表数据
     *
     * @param s
     */
    private void parseJson(String s) {
        // This local shadows the field of the same name that holds the order data; the field is
        // untouched here.
        final List<CouponBean.DatalistBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            // datalist is read as a string and parsed again as an array, so it must hold a JSON
            // array.
            String data = jsonObject.getString("datalist");
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                int couponuserassid = object.getInt("couponuserassid");//优惠券id
                int coupondictid = object.getInt("coupondictid");//coupondictid
                int facevalue = object.getInt("facevalue");//优惠券面值
                String coupontitle = object.getString("coupontitle");//优惠券名称
                String coupondesc = object.getString("coupondesc");//优惠券描述
                String validitydatestart = object.getString("validitydatestart");//开始时间
                String validitydateEnd = object.getString("validitydateend");//结束时间
                Boolean iscanuse = object.getBoolean("iscanuse");//优惠券是否可用
                CouponBean.DatalistBean coupon = new CouponBean.DatalistBean();
                coupon.setIscanuse(iscanuse);
                coupon.setCouponuserassid(couponuserassid);
                coupon.setCoupondictid(coupondictid);
                coupon.setFacevalue(facevalue);
                coupon.setCoupontitle(coupontitle);
                coupon.setCoupondesc(coupondesc);
                coupon.setValiditydatestart(validitydatestart);
                coupon.setValiditydateend(validitydateEnd);
                list.add(coupon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //socList保存全部优惠券，用于判断是否全部不可用
        socList.addAll(list);
        // getAdapterData is posted to the UI thread because it builds adapters and changes view
        // visibility.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getAdapterData(list);
            }
        });
    }

    /**
     * Splits coupons by iscanuse. invalidList holds the unusable ones. Example: 3 coupons with 1
     * usable give validList 1 and invalidList 2.
     */
    private void getAdapterData(final List<CouponBean.DatalistBean> list) {
        final List<CouponBean.DatalistBean> validList = new ArrayList<>();//可用优惠券数据集合
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isIscanuse() == true) {
                validList.add(list.get(i));
            }
        }

        final List<CouponBean.DatalistBean> invalidList = new ArrayList<>();//不可用优惠券数据集合
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isIscanuse() == false) {
                invalidList.add(list.get(i));
            }
        }

        // Example: 3 coupons, all unusable, give invalidList 3 equal to socList 3, so only the
        // unusable section shows. With no coupons at all, both sizes are 0 and this branch is
        // taken, not the next one.
        if (invalidList.size() == socList.size()) {//如果不可用优惠券为当前总数，则不显示可用优惠券；只显示不可用优惠券
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitOrder_coupon_valid_ll.setVisibility(View.GONE);
                    submitOrder_coupon_invalid_ll.setVisibility(View.VISIBLE);
                    submit_order_save_btn.setVisibility(View.VISIBLE);
                }
            });
        } else if (invalidList.size() == 0) {//如果没有不可用的优惠券，则显示可以优惠券；不显示不可用优惠券
            // getAdapterData already runs on the UI thread, posted from parseJson, so these
            // branches set visibility directly.
            submitOrder_coupon_valid_ll.setVisibility(View.VISIBLE);
            submitOrder_coupon_invalid_ll.setVisibility(View.GONE);
            submit_order_save_btn.setVisibility(View.VISIBLE);
        } else {//有可以优惠券，也有不可用优惠券
            submitOrder_coupon_valid_ll.setVisibility(View.VISIBLE);
            submitOrder_coupon_invalid_ll.setVisibility(View.VISIBLE);
            submit_order_save_btn.setVisibility(View.VISIBLE);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //如果可用优惠券大于0，则展示
                if (validList.size() != 0) {
                    LinearLayoutManager manager = new LinearLayoutManager(SubmitOrderCouponActivity.this);
                    submitOrder_coupon_rv.setLayoutManager(manager);
                    submitOrder_coupon_rv.addItemDecoration(new SpaceItemDecoration(20));
                    socAdapter = new SubmitOrderCouponAdapter(SubmitOrderCouponActivity.this, validList); //可用优惠券适配器
                    socAdapter.setOnMyItemClickListner(new OnMyItemClickListner() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Reads isChoosed as it stands when the listener fires. If the coupon
                            // is not marked chosen, its values become the pick; if it is, only
                            // price goes back to 0, and title and coupondictId keep the earlier
                            // pick. Example: tapping an unchosen coupon of facevalue 10 sets price
                            // to 10.0.
                            if (!validList.get(position).isChoosed() == true) {
                                price = Double.valueOf(validList.get(position).getFacevalue());
                                title = validList.get(position).getCoupontitle();
                                coupondictId = validList.get(position).getCouponuserassid();
                            } else {
                                price = 0;
                            }
                        }
                    });
                    submitOrder_coupon_rv.setAdapter(socAdapter);
                }
                //如果不可用优惠券大于0，则展示
                if (invalidList.size() != 0) {
                    LinearLayoutManager manager = new LinearLayoutManager(SubmitOrderCouponActivity.this);
                    submitOrder_invalid_coupon_rv.setLayoutManager(manager);
                    submitOrder_invalid_coupon_rv.addItemDecoration(new SpaceItemDecoration(20));
                    socInvalidAdapter = new SubmitOrderInvalidCouponAdapter(SubmitOrderCouponActivity.this, invalidList);//不可用优惠券适配器
                    submitOrder_invalid_coupon_rv.setAdapter(socInvalidAdapter);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_order_save_btn://保存按钮（传递选择的优惠券信息，带回提交订单页）
                // The auxiliary extra must equal "auxiliary" for this branch. The auxiliary
                // confirm page gets the incoming title, price and itemId plus the pick, and this
                // screen is not closed here.
                if (getIntent().getStringExtra("auxiliary") != null && getIntent().getStringExtra("auxiliary").equals("auxiliary")) {
                    Intent itAuxiliaryOrder = new Intent(SubmitOrderCouponActivity.this, AuxiliaryOrderConfirmActivity.class);
                    itAuxiliaryOrder.putExtra("title", getIntent().getStringExtra("title"));
                    itAuxiliaryOrder.putExtra("price", getIntent().getStringExtra("price"));
                    itAuxiliaryOrder.putExtra("coupontitle", title);
                    itAuxiliaryOrder.putExtra("facevalue", price);
                    itAuxiliaryOrder.putExtra("coupondictid", coupondictId);
                    // itemId is read as an int extra and defaults to 0 when absent.
                    itAuxiliaryOrder.putExtra("itemId", getIntent().getIntExtra("itemId", 0));
                    startActivity(itAuxiliaryOrder);
                } else {
                    // totalPrice is an int extra defaulting to 0. Example: with totalPrice 100, a
                    // price of 20 takes this branch, a price of 0 takes the next, and 100 or 120
                    // shows the toast, because the discount must stay below the total. If
                    // totalPrice is missing, any picked coupon ends at the toast.
                    if (price != 0 && price < getIntent().getIntExtra("totalPrice", 0)) {
                        Intent itSubmitOrder = new Intent(SubmitOrderCouponActivity.this, SubmitOrderActivity.class);
                        itSubmitOrder.putExtra("data", (Serializable) list);
                        itSubmitOrder.putExtra("coupontitle", title);
                        itSubmitOrder.putExtra("facevalue", price);
                        itSubmitOrder.putExtra("coupondictid", coupondictId);
                        itSubmitOrder.putExtra("totalPrice", getIntent().getIntExtra("totalPrice", 0));
                        itSubmitOrder.putExtra("gameID", getIntent().getStringExtra("gameID"));
                        itSubmitOrder.putExtra("from", "coupon");
                        itSubmitOrder.putExtra("gameName", getIntent().getStringExtra("gameName"));
                        if (getIntent().getStringExtra("sel_serverId") != null) {
                            itSubmitOrder.putExtra("sel_serverId", getIntent().getStringExtra("sel_serverId"));
                        }
                        if (getIntent().getStringExtra("accountType_ID") != null) {
                            itSubmitOrder.putExtra("accountType_ID", getIntent().getStringExtra("accountType_ID"));
                        }
                        startActivity(itSubmitOrder);
                        // Closing this screen after the start keeps it from staying on the stack
                        // behind the new order page.
                        onBackPressed();
                    } else if (price == 0) {
                        Intent itSubmitOrders = new Intent(SubmitOrderCouponActivity.this, SubmitOrderActivity.class);
                        itSubmitOrders.putExtra("data", (Serializable) list);
                        itSubmitOrders.putExtra("coupontitle", title);
                        itSubmitOrders.putExtra("facevalue", price);
                        itSubmitOrders.putExtra("coupondictid", coupondictId);
                        itSubmitOrders.putExtra("totalPrice", getIntent().getIntExtra("totalPrice", 0));
                        itSubmitOrders.putExtra("gameID", getIntent().getStringExtra("gameID"));
                        itSubmitOrders.putExtra("from", "coupon");
                        itSubmitOrders.putExtra("gameName", getIntent().getStringExtra("gameName"));
                        if (getIntent().getStringExtra("sel_serverId") != null) {
                            itSubmitOrders.putExtra("sel_serverId", getIntent().getStringExtra("sel_serverId"));
                        }
                        if (getIntent().getStringExtra("accountType_ID") != null) {
                            itSubmitOrders.putExtra("accountType_ID", getIntent().getStringExtra("accountType_ID"));
                        }
                        startActivity(itSubmitOrders);
                        onBackPressed();
                    } else {
                        // Nothing is started and the screen stays open, so the user can pick
                        // another coupon or deselect.
                        ToastUtil.showToast(this, Toast.LENGTH_SHORT, "优惠价格不能超过商品价格");
                    }
                }

                break;
            case R.id.prop_coupon_back_ll://返回
                // The back row discards any pick; only the save button carries one forward.
                backSubmitOrderActivity();
                break;

        }
    }

    /**
     * Returns to the order page with the coupon fields reset to empty and 0, dropping any pick.
     * sel_serverId and accountType_ID are copied only when present. Opened from the auxiliary
     * flow, it only closes, back to the auxiliary confirm page below it.
     */
    private void backSubmitOrderActivity() {
        if (getIntent().getStringExtra("auxiliary") != null && getIntent().getStringExtra("auxiliary").equals("auxiliary")) {
            onBackPressed();
            return;
        }
        Intent itBackSubmitOrder = new Intent(SubmitOrderCouponActivity.this, SubmitOrderActivity.class);
        itBackSubmitOrder.putExtra("data", (Serializable) list);
        itBackSubmitOrder.putExtra("coupontitle", "");
        // These are int extras, while the save path puts facevalue as a double; the receiving page
        // reads them with its own getter types.
        itBackSubmitOrder.putExtra("facevalue", 0);
        itBackSubmitOrder.putExtra("coupondictid", 0);
        itBackSubmitOrder.putExtra("totalPrice", getIntent().getIntExtra("totalPrice", 0));
        itBackSubmitOrder.putExtra("gameID", getIntent().getStringExtra("gameID"));
        // from is "coupon" on every return to the order page, both with and without a pick.
        itBackSubmitOrder.putExtra("from", "coupon");
        itBackSubmitOrder.putExtra("gameName", getIntent().getStringExtra("gameName"));
        if (getIntent().getStringExtra("sel_serverId") != null) {
            itBackSubmitOrder.putExtra("sel_serverId", getIntent().getStringExtra("sel_serverId"));
        }
        if (getIntent().getStringExtra("accountType_ID") != null) {
            itBackSubmitOrder.putExtra("accountType_ID", getIntent().getStringExtra("accountType_ID"));
        }
        startActivity(itBackSubmitOrder);
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through backSubmitOrderActivity so the order page gets its data again
        // (or, in the auxiliary flow, the auxiliary confirm page is shown again).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backSubmitOrderActivity();
        }
        // Returning true consumes every key, not only back, so no other key gets its default
        // handling on this screen.
        return true;
    }
}

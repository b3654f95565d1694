/*
 * Runs the order confirmation screen. It takes the cart items, the total and an optional coupon
 * from the launching Intent and shows them in a list. It then fires four server requests: account
 * format with the server list, account types, the last used game account id, and later the order
 * itself. Every reply returns to onSuccess or onError, told apart by its request code. The server
 * and account-type popups write the chosen ids into shared fields, which submission validates and
 * posts; the reply is handed either to the Alipay PayTask on a worker thread (result back through
 * mHandler) or to the WeChat OpenSDK. Opening the coupon screen first saves the typed fields under
 * "GameAccount" preferences, so setSaveUserData and onSuccess can refill them when this screen is
 * started again with from set to coupon.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.AccountTypeAdapter;
import com.lorlavia.maxwjzs.adapter.GameServerAdapter;
import com.lorlavia.maxwjzs.adapter.SubmitOrderAdapter;
import com.lorlavia.maxwjzs.bean.AccountFormatBean;
import com.lorlavia.maxwjzs.bean.AccountFormatServersBean;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.PropCategoriesListBean;
import com.lorlavia.maxwjzs.bean.PropsWXPayBean;
import com.lorlavia.maxwjzs.bean.SubmitOrderAccountTypeBean;
import com.lorlavia.maxwjzs.bean.ZFBPayBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.util.DividerItemDecoration;
import com.lorlavia.maxwjzs.util.FromBase64;
import com.lorlavia.maxwjzs.util.PayResult;
import com.lorlavia.maxwjzs.util.SecondSpaceLeftItemDecoration;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and HTTP callback. Every view tap is routed through
 * onClick, and every server reply through onSuccess or onError, keyed by the int request codes
 * below.
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

    //购物详情付款
    private Button btn_submit_order;
    //购物详情全局订单总金额
    private int totalPrice = 0;
    //第三方支付宝提示
    public static final int SDK_PAY_FLAG = 1;
    //选择游戏服务器
    private LinearLayout sel_game_server_ll;
    private TextView select_game_server_tv;
    private EditText game_user_id_et;
    private EditText submit_user_psw_et;
    private LinearLayout sel_servername_ll;
    private EditText buyers_message_et;
    private IWXAPI api;
    /**
     * Alipay order string decoded in onSuccess for ZFB_DATA and read by the payV2 worker thread,
     * so it must be assigned before payV2 starts.
     */
    private String payInfoStr = "";
    /**
     * Parsed WeChat prepay reply, set in onSuccess for WX_PAY_DATA immediately before wxPay reads
     * it.
     */
    private PropsWXPayBean wxPayBean;
    //快速选择账号类型
    private TextView select_account_type_tv;
    //返回刷新账号类型
    private String accountType = "";
    /**
     * Display name of the tapped server, saved to preferences when the coupon screen is opened.
     */
    private String sel_servername = "";
    /**
     * Server code sent as gameserver. Empty means none chosen, which onClick rejects while the
     * server row is visible; it may be preset from the sel_serverId extra.
     */
    private String sel_serverId = "";
    /**
     * Empty until the user picks a type, until a single type is auto-selected in onSuccess, or
     * until it is restored from the accountType_ID extra; onClick refuses to submit while it is
     * empty and types were loaded.
     */
    private String accountType_ID = "";
    private List<SubmitOrderAccountTypeBean.DataBean> submitOrderAccountTypeList = new ArrayList<>();
    /**
     * Parallel lists filled together in onSuccess for ACCOUNT_FORMAT. Index i in the names list
     * and in gameServerIdList describe the same server, which the server popup relies on when it
     * maps a tapped position to an id.
     */
    private List<String> accountFormatServersNameList = new ArrayList<>();
    private List<String> gameServerIdList = new ArrayList<>();
    /**
     * Request codes passed to each HTTP call and echoed back to onSuccess and onError to tell the
     * replies apart.
     */
    public static final int ACCOUNT_FORMAT = 1;
    public static final int ZFB_DATA = 2;
    public static final int WX_PAY_DATA = 4;
    public static final int COUPONS_WX_PAY_DATA = 5;//优惠券决定微信支付
    public static final int COUPONS_ZFB_DATA = 3;//优惠券决定支付宝支付
    public static final int USER_GAME_ACCOUNT = 6;
    public static final int ACCOUNT_TYPE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order);
        // The loading dialog shown here is dismissed at the end of initData's setup, right after
        // the requests are issued.
        showLoadingDialog();
        initView();
        initData();
        CacheActivity.addActivity(this);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * the resource is absent, and then the method returns 0; otherwise it returns the height in
     * pixels.
     */
    public static int getStateBarHeight(Activity activity) {
        @SuppressLint("InternalInsetResource") int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private RecyclerView order_list_rv;
    private TextView order_count_tv;
    private ImageView wx_unsel_iv;
    private ImageView zfb_unsel_iv;
    private ImageView zfb_sel_iv;
    private ImageView wx_sel_iv;
    private RelativeLayout zfb_pay_rl;
    private RelativeLayout wx_pay_rl;
    private LinearLayout submit_order_back_ll;
    private TextView submit_order_game_name_tv;
    private RelativeLayout submitOrder_coupon_rl;//优惠券
    private RelativeLayout submit_order_coupon_detail;//使用了优惠券才显示
    private TextView submit_order_title_tv;
    private TextView submit_order_price_tv;
    private LinearLayout select_account_type_ll;
    private TextView account_format_tv;
    private SubmitOrderAdapter submitOrderAdapter;
    /**
     * Cart items shown by submitOrderAdapter and serialised into the items parameter as id_count
     * pairs. The adapter is built over this same list object.
     */
    private List<PropCategoriesListBean.DataBean> submitList = new ArrayList<>();
    private RelativeLayout order_confirm_rl;

    /**
     * Binds every view used later and routes the clickable ones to onClick. It must run before
     * initData, which writes into these views.
     */
    private void initView() {
        submit_order_game_name_tv = findViewById(R.id.submit_order_game_name_tv);
        select_account_type_ll = findViewById(R.id.select_account_type_ll);
        sel_game_server_ll = findViewById(R.id.sel_game_server_ll);
        select_game_server_tv = findViewById(R.id.select_game_server_tv);
        buyers_message_et = findViewById(R.id.buyers_message_et);
        select_account_type_tv = findViewById(R.id.select_account_type_tv);
        order_confirm_rl = findViewById(R.id.order_confirm_rl);
        wx_unsel_iv = findViewById(R.id.wx_unsel_iv);
        zfb_unsel_iv = findViewById(R.id.zfb_unsel_iv);
        zfb_sel_iv = findViewById(R.id.zfb_sel_iv);
        wx_sel_iv = findViewById(R.id.wx_sel_iv);
        zfb_pay_rl = findViewById(R.id.zfb_pay_rl);
        wx_pay_rl = findViewById(R.id.wx_pay_rl);
        sel_servername_ll = findViewById(R.id.sel_servername_ll);
        submit_order_back_ll = findViewById(R.id.submit_order_back_ll);
        submit_user_psw_et = findViewById(R.id.submit_user_psw_et);
        btn_submit_order = findViewById(R.id.btn_submit_order);
        order_list_rv = findViewById(R.id.order_list_rv);
        order_count_tv = findViewById(R.id.order_count_tv);
        submitOrder_coupon_rl = findViewById(R.id.submitOrder_coupon_rl);
        submit_order_coupon_detail = findViewById(R.id.submit_order_coupon_detail);
        submit_order_title_tv = findViewById(R.id.submit_order_title_tv);
        submit_order_price_tv = findViewById(R.id.submit_order_price_tv);
        game_user_id_et = findViewById(R.id.game_user_id_et);
        account_format_tv = findViewById(R.id.account_format_tv);

        select_game_server_tv.setOnClickListener(this);
        submitOrder_coupon_rl.setOnClickListener(this);
        submit_order_back_ll.setOnClickListener(this);
        btn_submit_order.setOnClickListener(this);
        zfb_pay_rl.setOnClickListener(this);
        wx_pay_rl.setOnClickListener(this);
        select_account_type_tv.setOnClickListener(this);

    }

    /**
     * Reads the cart, total and coupon extras and sets up the item list. It then starts the three
     * lookup requests, restores any saved form data and finally takes preset ids from the extras.
     */
    private void initData() {
        totalPrice = getIntent().getIntExtra("totalPrice", 0);
        // Unchecked cast of the Serializable data extra. It is null when no list was passed, in
        // which case submitList stays empty and the adapter shows nothing.
        List<PropCategoriesListBean.DataBean> list = (List<PropCategoriesListBean.DataBean>) this.getIntent().getSerializableExtra("data");
        submit_order_game_name_tv.setText(getIntent().getStringExtra("gameName"));
        if (list != null) {
            submitList.addAll(list);
            totalPrice = getIntent().getIntExtra("totalPrice", 0);
            submitOrderAdapter = new SubmitOrderAdapter(this, submitList);
            double faceValue = getIntent().getDoubleExtra("facevalue", 0);
            // Shown total is totalPrice minus the coupon face value, truncated to int. For
            // example, 30 with a facevalue of 5.5 gives 24.5 and displays 24.
            order_count_tv.setText("总计：" + (int) (totalPrice - faceValue) + "元");
        } else {
            order_count_tv.setText("总计：" + totalPrice + "元");
            submitOrderAdapter = new SubmitOrderAdapter(this, submitList);
        }
        //电子购物券标题
        String couponTitle = getIntent().getStringExtra("coupontitle");
        // Autoboxed Double; the != 0 test unboxes it. The coupon row therefore appears only with
        // both a title and a non-zero face value; for example, a title with 5.0 displays -5.0元.
        Double couponePrice = getIntent().getDoubleExtra("facevalue", 0);
        if (couponTitle != null && couponePrice != 0) {
            //电子购物券详情可见
            submit_order_coupon_detail.setVisibility(View.VISIBLE);
            submit_order_title_tv.setText(couponTitle);
            submit_order_price_tv.setText("-" + couponePrice + "元");
        } else {
            //电子购物券详情不可见
            submit_order_coupon_detail.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        order_list_rv.setLayoutManager(linearLayoutManager);
        //添加分割线
        order_list_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        //设置adapter
        order_list_rv.setAdapter(submitOrderAdapter);
        // All three lookups reply through onSuccess, each under its own code: USER_GAME_ACCOUNT,
        // ACCOUNT_FORMAT and ACCOUNT_TYPE.
        getUserGameAccount();
        getAccountFormat();
        //获取账号类型
        getAccountTypeData();
        dismissLoadingDialog();
        setSaveUserData();
        //支付信息显示出来
        order_confirm_rl.setVisibility(View.VISIBLE);
        // These preset ids let a user coming back from the coupon screen submit without picking
        // again. Without them, sel_serverId and accountType_ID would be empty and onClick would
        // ask again.
        if (getIntent().getStringExtra("sel_serverId") != null) {
            sel_serverId = getIntent().getStringExtra("sel_serverId");
        }
        if (getIntent().getStringExtra("accountType_ID") != null) {
            accountType_ID = getIntent().getStringExtra("accountType_ID");
        }
    }


    /**
     * 用户之前填写的信息
     */
    private void setSaveUserData() {
        // Only acts when the from extra equals coupon. Each field is refilled from a fresh
        // SharePreferenceUtil over the "GameAccount" store.
        if (getIntent().getStringExtra("from") != null) {
            if (getIntent().getStringExtra("from").equals("coupon")) {
                buyers_message_et.setText(new SharePreferenceUtil(SubmitOrderActivity.this, "GameAccount").getBuyMessage());
                game_user_id_et.setText(new SharePreferenceUtil(SubmitOrderActivity.this, "GameAccount").getUserAccountId());
                submit_user_psw_et.setText(new SharePreferenceUtil(SubmitOrderActivity.this, "GameAccount").getUserAccountPsw());
                // When the saved label is the placeholder or empty, the placeholder is shown with
                // the highlight colour and plain border. Otherwise the saved text is shown in
                // black with the selected border.
                if (new SharePreferenceUtil(SubmitOrderActivity.this, "GameAccount").getAccountType().equals("选择账号类型") || new SharePreferenceUtil(SubmitOrderActivity.this, "GameAccount").getAccountType().length() == 0) {
                    select_account_type_tv.setText("选择账号类型");
                    select_account_type_tv.setTextColor(Color.parseColor("#FFF2B20B"));
                    select_account_type_tv.setBackgroundResource(R.drawable.select_account_type_border);
                } else {
                    select_account_type_tv.setText(new SharePreferenceUtil(SubmitOrderActivity.this, "GameAccount").getAccountType());
                    select_account_type_tv.setTextColor(Color.parseColor("#FF000000"));
                    select_account_type_tv.setBackgroundResource(R.drawable.select_account_type_border_sel);

                }
            }
        }
    }

    private AccountFormatBean bean;
    private AccountFormatServersBean serversBean;

    /**
     * 成功获取服务器数据
     *
     * @param data
     * @param requestCode
     */
    @Override
    public void onSuccess(Object data, int requestCode) {
        Gson gson = new Gson();
        // Only the first datalist entry is read. An empty datalist or missing fields throw, which
        // the catch below absorbs, leaving the server row and hint unchanged.
        if (requestCode == ACCOUNT_FORMAT) {
            try {
                bean = gson.fromJson(((String) data), AccountFormatBean.class);
                if (bean != null) {
                    if (bean.getDatalist().get(0).getGameservers().size() != 0) {
                        // The same JSON is parsed a second time into AccountFormatServersBean to
                        // reach the typed server entries.
                        serversBean = gson.fromJson(((String) data), AccountFormatServersBean.class);
                        if (serversBean != null) {
                            //设置游戏选择器数据
                            for (int i = 0; i < serversBean.getDatalist().get(0).getGameservers().size(); i++) {
                                accountFormatServersNameList.add(serversBean.getDatalist().get(0).getGameservers().get(i).getServername());
                            }
                            //全局游戏服务器ID
                            for (int i = 0; i < serversBean.getDatalist().get(0).getGameservers().size(); i++) {
                                // The server code is concatenated with an empty string to store it
                                // as text, the form later sent as gameserver.
                                gameServerIdList.add(serversBean.getDatalist().get(0).getGameservers().get(i).getServercode() + "");
                            }
                            // Showing the server row is what makes onClick demand a server before
                            // submitting.
                            sel_game_server_ll.setVisibility(View.VISIBLE);
                            if (getIntent().getStringExtra("from") != null) {
                                if (getIntent().getStringExtra("from").equals("coupon")) {
                                    // Only the label is restored here from the saved server name.
                                    // The id itself comes from the sel_serverId extra read in
                                    // initData.
                                    if (new SharePreferenceUtil(SubmitOrderActivity.this, "GameAccount").getGameServer().equals("选择游戏服务器") || new SharePreferenceUtil(SubmitOrderActivity.this, "GameAccount").getGameServer().length() == 0) {
                                        select_game_server_tv.setText("选择游戏服务器");
                                        select_game_server_tv.setTextColor(Color.parseColor("#FFF2B20B"));
                                        select_game_server_tv.setBackgroundResource(R.drawable.select_account_type_border);
                                    } else {
                                        select_game_server_tv.setText(new SharePreferenceUtil(SubmitOrderActivity.this, "GameAccount").getGameServer());
                                        select_game_server_tv.setTextColor(Color.parseColor("#FF000000"));
                                        select_game_server_tv.setBackgroundResource(R.drawable.select_account_type_border_sel);
                                    }
                                }
                            }
                        }
                    }
                    // An empty account remark hides the format hint; otherwise the remark text is
                    // shown in it.
                    if (bean.getDatalist().get(0).getGameaccountremark().length() == 0) {
                        account_format_tv.setVisibility(View.GONE);
                    } else {
                        account_format_tv.setText(bean.getDatalist().get(0).getGameaccountremark());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == ZFB_DATA) {
            Log.d("jackOrder", "onSuccess: " + data);
            try {
                // Any non-empty reply closes the progress dialog opened by onClick before parsing
                // starts.
                if (data.toString().length() != 0) {
                    dismissFeedBackLoadingDialog();
                }
                ZFBPayBean zfbPayBean;
                zfbPayBean = gson.fromJson((String) data, ZFBPayBean.class);
                zfbPayBean.getForm().getPayInfo();
                // payInfo arrives Base64-encoded; the decoded order string is stored for payV2.
                payInfoStr = FromBase64.getFromBASE64(zfbPayBean.getForm().getPayInfo());
                //支付宝支付
                payV2();
            } catch (Exception e) {
                // A parse failure is only printed, so no payment flow starts.
                e.printStackTrace();
            }
        } else if (requestCode == WX_PAY_DATA) {
            Log.d("jackOrder", "onSuccess: " + data);
            try {
                if (data.toString().length() != 0) {
                    dismissFeedBackLoadingDialog();
                }
                // The parsed reply is kept in wxPayBean, because wxPay reads it from the field
                // rather than taking it as an argument.
                wxPayBean = gson.fromJson((String) data, PropsWXPayBean.class);
                //微信支付
                wxPay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == USER_GAME_ACCOUNT) {
            //获取账号历史信息
            JSONObject jsonObject = null;
            try {
                // Reply is read as plain JSON. getString throws when gameuserid is missing, which
                // is caught and leaves the field as it was.
                jsonObject = new JSONObject(((String) data));
                String gameUserId = jsonObject.getString("gameuserid");
                if (gameUserId != null) {
                    game_user_id_et.setText(gameUserId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == ACCOUNT_TYPE) {
            //获取账号类型信息
            try {
                SubmitOrderAccountTypeBean bean = gson.fromJson((String) data, SubmitOrderAccountTypeBean.class);
                // A result of 0 hides the account-type row, while any data entries are still
                // collected into the list.
                if (bean.getResult() == 0) {
                    select_account_type_ll.setVisibility(View.GONE);
                }
                for (int i = 0; i < bean.getData().size(); i++) {
                    submitOrderAccountTypeList.add(bean.getData().get(i));
                }
                // With exactly one type it is preselected: its name fills the label and its id
                // goes to accountType_ID, so the user need not open the popup.
                if (submitOrderAccountTypeList.size() == 1) {
                    select_account_type_tv.setText(submitOrderAccountTypeList.get(0).getAccountTypeName());
                    select_account_type_tv.setTextColor(Color.parseColor("#FF000000"));
                    select_account_type_tv.setBackgroundResource(R.drawable.select_account_type_border_sel);
                    accountType_ID = submitOrderAccountTypeList.get(0).getAccountType_ID() + "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private PopupWindow gameServerPopupWindow;
    private RecyclerView select_game_server_pop_rv;

    /**
     * Builds a new bottom popup over the server names on every call. The window is dimmed to 0.4
     * alpha while the popup shows and restored to 1.0 on dismiss.
     */
    private void showGameServerDialog() {
        gameServerContentView = LayoutInflater.from(this).inflate(R.layout.select_game_server_pop, null);
        select_game_server_pop_rv = gameServerContentView.findViewById(R.id.select_game_server_pop_rv);
        // The adapter is wired before gameServerPopupWindow is assigned. This works because the
        // click callback reads that field only later, while the popup is showing.
        initGameServerAdapter();
        //处理popWindow 显示内容
        gameServerPopupWindow = new PopupWindow(gameServerContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的大小，进入和出动画
        gameServerPopupWindow.setFocusable(true);
        gameServerPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable and outside-touchable let a tap outside or the back key close the popup, which
        // fires the listener that restores brightness.
        gameServerPopupWindow.setOutsideTouchable(true);
        gameServerPopupWindow.setTouchable(true);
        gameServerPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置popwindow出现的位置
        gameServerPopupWindow.showAtLocation(gameServerContentView, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        gameServerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                //当popupwindow消失的时候调节透明度，增亮
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Lists server names vertically with dividers. A tap stores both the name and the id and
     * closes the popup.
     */
    private void initGameServerAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        select_game_server_pop_rv.setLayoutManager(linearLayoutManager);
        //添加分割线
        select_game_server_pop_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        GameServerAdapter gameServerAdapter = new GameServerAdapter(this, accountFormatServersNameList);
        gameServerAdapter.setOnItemClickCallBack(new GameServerAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // The same position indexes both parallel lists, so the stored id and the shown
                // name come from one server entry.
                sel_serverId = gameServerIdList.get(position);
                sel_servername = accountFormatServersNameList.get(position);
                select_game_server_tv.setText(accountFormatServersNameList.get(position));
                select_game_server_tv.setTextColor(Color.parseColor("#FF000000"));
                select_game_server_tv.setBackgroundResource(R.drawable.select_account_type_border_sel);
                // Dismissing here also triggers the OnDismissListener that brings the window alpha
                // back to 1.
                gameServerPopupWindow.dismiss();
            }
        });
        //设置adapter
        select_game_server_pop_rv.setAdapter(gameServerAdapter);
    }

    private View contentView;
    private PopupWindow popupWindow;
    private View gameServerContentView;
    private RecyclerView select_account_type_pop_rv;

    //带阴影的dialog
    private void showAccountTypeDialog() {
        contentView = LayoutInflater.from(this).inflate(R.layout.select_account_type_pop, null);
        select_account_type_pop_rv = contentView.findViewById(R.id.select_account_type_pop_rv);
        initAccountTypeAdapter();
        //处理popWindow 显示内容
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的大小，进入和出动画
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置popwindow出现的位置
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                //当popupwindow消失的时候调节透明度，增亮
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

    }

    private void initAccountTypeAdapter() {
        // Two-column grid of account types. The spacing value 62 is passed as is to
        // SecondSpaceLeftItemDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        //设置布局管理器
        select_account_type_pop_rv.setLayoutManager(gridLayoutManager);
        //添加间距
        select_account_type_pop_rv.addItemDecoration(new SecondSpaceLeftItemDecoration(62));
        AccountTypeAdapter accountTypeAdapter = new AccountTypeAdapter(this, submitOrderAccountTypeList);
        accountTypeAdapter.setOnItemClickCallBack(new AccountTypeAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // accountType_ID is updated even when the name is empty; only the label change
                // depends on a non-empty name.
                accountType = submitOrderAccountTypeList.get(position).getAccountTypeName();
                accountType_ID = submitOrderAccountTypeList.get(position).getAccountType_ID() + "";
                if (accountType != null && accountType.length() != 0) {
                    select_account_type_tv.setText(accountType);
                    select_account_type_tv.setTextColor(Color.parseColor("#FF000000"));
                    select_account_type_tv.setBackgroundResource(R.drawable.select_account_type_border_sel);
                }
                popupWindow.dismiss();
            }
        });
        //设置adapter
        select_account_type_pop_rv.setAdapter(accountTypeAdapter);
    }

    /**
     * Posts Game_ID through the header variant with an empty final argument. The reply arrives in
     * onSuccess under ACCOUNT_TYPE.
     */
    private void getAccountTypeData() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("Game_ID", getIntent().getStringExtra("gameID"));
        httpInterface.sendHeaderPost("http://shop.example/dcssm/maxweb2.0/select_GameAccountType_All_ByGameID", map, SubmitOrderAccountTypeBean.class, ACCOUNT_TYPE, this, "");
    }

    /**
     * Posts gameid. The reply arrives in onSuccess under ACCOUNT_FORMAT and supplies the server
     * list and the account remark.
     */
    private void getAccountFormat() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("gameid", getIntent().getStringExtra("gameID"));
        httpInterface.sendPost("http://shop.example/dcssm/maxweb2.0/getOneGameInfo", map, AccountFormatBean.class, ACCOUNT_FORMAT, this);
    }


    /**
     * 手机支付适用
     * 第一步：支付通知更新服务器订单 返回支付宝form表单为String（payform）
     * 第二步 SDK发起支付宝支付
     */
    private void getZFBData(String zfbCoupons) {
        // A null sel_serverId is sent as an empty gameserver.
        String serverId = "";
        if (sel_serverId != null) {
            serverId = sel_serverId;
        }
        List<PropCategoriesListBean.DataBean> list = submitList;
        ArrayList<String> subList = new ArrayList<>();
        // Each cart entry becomes id_count. For example, item 12 with count 3 gives 12_3, and
        // listToString joins two entries as 12_3,7_1.
        for (int i = 0; i < list.size(); i++) {
            String subItem = list.get(i).getGameItem_ID() + "_" + list.get(i).getCount();
            subList.add(subItem);
        }
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("gameid", getIntent().getStringExtra("gameID"));
        map.put("items", listToString(subList));
        // coupons holds the coupon dict id as text, or an empty string when there is no coupon.
        map.put("coupons", zfbCoupons);
        map.put("gameserver", serverId);
        map.put("usergameid", game_user_id_et.getText().toString());
        map.put("usergamepwd", submit_user_psw_et.getText().toString());
        map.put("paychannel", "alipay");
        map.put("paytype", "app");
        map.put("buyerMessage", buyers_message_et.getText().toString());
        // accountType carries the id, not the display name held in accountType.
        map.put("accountType", accountType_ID + "");
        httpInterface.sendPost("https://shop.example/dcssm/maxweb2.0/confirmDCOrder", map, ZFBPayBean.class, ZFB_DATA, this);
    }

    /**
     * Builds the same order parameters as getZFBData, but with paychannel weixin, a PropsWXPayBean
     * reply type and the WX_PAY_DATA code.
     */
    private void getWXPayData(String wxCoupons) {
        String serverId = "";
        if (sel_serverId != null) {
            serverId = sel_serverId;
        }
        List<PropCategoriesListBean.DataBean> list = submitList;
        ArrayList<String> subList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String subItem = list.get(i).getGameItem_ID() + "_" + list.get(i).getCount();
            subList.add(subItem);
        }
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("gameid", getIntent().getStringExtra("gameID"));
        map.put("items", listToString(subList));
        map.put("coupons", wxCoupons);
        map.put("gameserver", serverId);
        map.put("usergameid", game_user_id_et.getText().toString());
        map.put("usergamepwd", submit_user_psw_et.getText().toString());
        map.put("paychannel", "weixin");
        map.put("paytype", "app");
        map.put("buyerMessage", buyers_message_et.getText().toString());
        map.put("accountType", accountType_ID + "");
        httpInterface.sendPost("https://shop.example/dcssm/maxweb2.0/confirmDCOrder", map, PropsWXPayBean.class, WX_PAY_DATA, this);
    }

    /**
     * gameid goes in the query string with an empty body. The last argument is the userguidv2
     * stored in the "loginUser" preferences.
     */
    private void getUserGameAccount() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        //post方法的map
        HashMap<String, Object> map = new HashMap<String, Object>();
        httpInterface.sendHeaderPost("http://shop.example/Order/UserGameAccountV2?gameid=" + getIntent().getStringExtra("gameID"), map, CurrencyBean.class, USER_GAME_ACCOUNT, this, new SharePreferenceUtil(SubmitOrderActivity.this, "loginUser").getUserguidv2());

    }


    @Override
    public void onError(String error, int requestCode) {
        dismissFeedBackLoadingDialog();
        if (requestCode == ZFB_DATA || requestCode == WX_PAY_DATA) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, "支付失败");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_game_server_tv:
                //选择游戏服务器
                if (accountFormatServersNameList.size() != 0) {
                    showGameServerDialog();
                }
                break;
            case R.id.select_account_type_tv:
                //选择账号类型
                if (submitOrderAccountTypeList.size() != 0) {
                    showAccountTypeDialog();
                }
                break;
            case R.id.zfb_pay_rl:
                //显示正确的支付方式
                zfb_sel_iv.setVisibility(View.VISIBLE);
                wx_unsel_iv.setVisibility(View.VISIBLE);
                zfb_unsel_iv.setVisibility(View.INVISIBLE);
                wx_sel_iv.setVisibility(View.INVISIBLE);
                break;
            case R.id.wx_pay_rl:
                //显示正确的支付方式
                wx_sel_iv.setVisibility(View.VISIBLE);
                zfb_unsel_iv.setVisibility(View.VISIBLE);
                wx_unsel_iv.setVisibility(View.INVISIBLE);
                zfb_sel_iv.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_submit_order:
                // Checks run in order: account id, password, server when the server row is
                // visible, then account type when types were loaded. For example, with id and
                // password filled, the row visible and sel_serverId empty, the server prompt
                // shows; with the row hidden and one type auto-picked, it falls through to
                // payment.
                if (game_user_id_et.getText().toString().length() == 0 && submit_user_psw_et.getText().toString().length() == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "账号不能为空");
                } else if (game_user_id_et.getText().toString().length() > 0 && submit_user_psw_et.getText().toString().length() == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "密码不能为空");
                } else if (game_user_id_et.getText().toString().length() == 0 && submit_user_psw_et.getText().toString().length() > 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "账号不能为空");
                } else if (game_user_id_et.getText().toString().length() > 0 && submit_user_psw_et.getText().toString().length() > 0 && sel_game_server_ll.getVisibility() == View.VISIBLE && sel_serverId.length() == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "选择游戏服务器");
                } else if (game_user_id_et.getText().toString().length() > 0 && submit_user_psw_et.getText().toString().length() > 0 && sel_game_server_ll.getVisibility() == View.VISIBLE && sel_serverId.length() > 0 && (submitOrderAccountTypeList.size() != 0) && accountType_ID.length() == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "选择账号类型");
                } else if (game_user_id_et.getText().toString().length() > 0 && submit_user_psw_et.getText().toString().length() > 0 && sel_game_server_ll.getVisibility() == View.GONE && (submitOrderAccountTypeList.size() != 0) && accountType_ID.length() == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "选择账号类型");
                } else {
                    // This dialog is closed by onSuccess on a non-empty payment reply or by
                    // onError.
                    showFeedBackLoadingDialog("加载中");
                    if (wx_sel_iv.getVisibility() == View.VISIBLE) {
                        //微信支付
                        if (getIntent().getIntExtra("coupondictid", 0) != 0) {
                            //有优惠券
                            getWXPayData(getIntent().getIntExtra("coupondictid", 0) + "");
                        } else {
                            //无优惠券
                            getWXPayData("");
                        }
                    } else {
                        //支付宝支付
                        if (getIntent().getIntExtra("coupondictid", 0) != 0) {
                            //有优惠券
                            getZFBData(getIntent().getIntExtra("coupondictid", 0) + "");
                        } else {
                            //无优惠券
                            getZFBData("");
                        }
                    }
                }
                break;
            case R.id.submitOrder_coupon_rl:
                //电子购物券
                final String gameId = getIntent().getStringExtra("gameID");
                //存储已填写的内容
                new SharePreferenceUtil(SubmitOrderActivity.this, "GameAccount").setUserAccountData(game_user_id_et.getText().toString(), submit_user_psw_et.getText().toString(), select_account_type_tv.getText().toString(), buyers_message_et.getText().toString(), sel_servername);
                Intent intent = new Intent(SubmitOrderActivity.this, SubmitOrderCouponActivity.class);
                intent.putExtra("gameID", gameId);
                // The cast succeeds because submitList is an ArrayList.
                intent.putExtra("data", (Serializable) submitList);
                // The raw totalPrice is passed, not the discounted figure shown on screen.
                intent.putExtra("totalPrice", totalPrice);
                intent.putExtra("gameName", getIntent().getStringExtra("gameName"));
                // Only non-empty ids are forwarded, matching the null checks in initData that read
                // them back.
                if (sel_serverId.length() > 0) {
                    intent.putExtra("sel_serverId", sel_serverId);
                }
                if (accountType_ID.length() > 0) {
                    intent.putExtra("accountType_ID", accountType_ID);
                }
                startActivity(intent);
                // Closes this screen right after starting the coupon screen, so the user continues
                // from there.
                onBackPressed();
                break;
            case R.id.submit_order_back_ll:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * The Alipay call must not run on the main thread, so it runs on a new thread. Its result map
     * is posted to mHandler to be handled on the main thread.
     */
    public void payV2() {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(SubmitOrderActivity.this);
                // payInfoStr must already hold the decoded order string; the true argument asks
                // the SDK to show its own loading state.
                Map<String, String> result = alipay.payV2(payInfoStr, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(SubmitOrderActivity.this, Toast.LENGTH_SHORT, "支付成功");
                        Intent intent = new Intent(SubmitOrderActivity.this, MainActivity.class);
                        intent.putExtra("position", "4");
                        startActivity(intent);
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showToast(SubmitOrderActivity.this, Toast.LENGTH_SHORT, "支付失败");
                        dismissLoadingDialog();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing when the reply lacks the xml block, so no request is sent to WeChat.
     */
    private void wxPay() {
        if (wxPayBean.getVXinContent().getXml() != null) {
            SharedPreferences sp = getSharedPreferences("WXPay", Context.MODE_PRIVATE);
            // The WXPay preference config chooses which of two app ids registers the API. A
            // missing value falls back to the default, which selects the primary id.
            String sendInfo = sp.getString("config", "73ff");
            LogUtils.e("AndroidtoJs:" + sendInfo);
            if (sendInfo.equals("73ff")) {
                LogUtils.e("AndroidtoJsEquals:" + sendInfo);
                api = WXAPIFactory.createWXAPI(SubmitOrderActivity.this, "WX_APP_ID_PRIMARY", false);
                api.registerApp("WX_APP_ID_PRIMARY");
            } else {
                LogUtils.e("AndroidtoJsEquals:" + sendInfo);
                api = WXAPIFactory.createWXAPI(SubmitOrderActivity.this, "WX_APP_ID_SECONDARY", false);
                api.registerApp("WX_APP_ID_SECONDARY");
            }
            // PayReq fields are copied from the server's prepay xml. The numeric partner id and
            // timestamp are turned into strings, and packageValue is the fixed Sign=WXPay.
            PayReq payReq = new PayReq();
            payReq.appId = wxPayBean.getVXinContent().getXml().getAppid();
            payReq.partnerId = wxPayBean.getVXinContent().getXml().getPartnerid() + "";
            payReq.prepayId = wxPayBean.getVXinContent().getXml().getPrepayid();
            payReq.nonceStr = wxPayBean.getVXinContent().getXml().getNoncestr();
            payReq.timeStamp = wxPayBean.getVXinContent().getXml().getTimestamp() + "";
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = wxPayBean.getVXinContent().getXml().getSign();
            // Hands the request to the WeChat app; no result is handled in this class.
            api.sendReq(payReq);

        }
    }

    /**
     * Joins with commas and no trailing separator, so [a, b, c] gives a,b,c. An empty list gives
     * an empty string and a null list returns null.
     */
    public String listToString(ArrayList<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接","
        for (String string : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        return result.toString();
    }


}

/*
 * Shows the order for one initial account whose details arrive as Intent extras. It collects that
 * account's login name and password and pays for it through WeChat or Alipay. initView binds the
 * views, then initData wires the click listeners and fills in the summary. On submit, onClick
 * checks the two inputs, shows a loading dialog and posts the order with request code 1 for Alipay
 * or 2 for WeChat, and onSuccess branches on that code. The Alipay branch decodes the order string
 * into payInfoStr and runs PayTask on a worker thread, whose result comes back through mHandler.
 * The WeChat branch stores the parsed reply in wxPayList and sends a PayReq from wxPay.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.WXPayBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.FromBase64;
import com.lorlavia.maxwjzs.util.GlideRoundTransform;
import com.lorlavia.maxwjzs.util.PayResult;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the click listener for its own views and as the HttpCallback for the two payment
 * requests, which it tells apart by request code.
 */
public class InitialNumberOrderSubmissionActivity extends BaseActivity implements View.OnClickListener,HttpCallback{
    LinearLayout initial_number_order_confirm_back_ll;
    Button initial_number_btn_submit_order;
    ImageView order_detail_game_icon_iv, initial_number_wx_sel_iv, initial_number_wx_unsel_iv, initial_number_zfb_sel_iv, initial_number_zfb_unsel_iv;
    TextView order_detail_initial_number_name_tv, order_detail_initial_number_describe_tv, order_detail_initial_number_name_id_tv,
            order_detail_initial_number_price_tv, initial_number_order_count_tv;
    EditText initial_number_account_et, initial_number_password_et;
    RelativeLayout initial_number_wx_pay_rl, initial_number_zfb_pay_rl;
    SharedPreferences pref;
    /**
     * Alipay order string, decoded in onSuccess from the server's payInfo field and read by
     * payV2's worker thread; it stays empty until the first Alipay response has been handled.
     */
    String payInfoStr = "";

    private IWXAPI api;//微信api
    /**
     * Filled by the WeChat branch of onSuccess; wxPay reads only the entry at index 0.
     */
    List<WXPayBean.XmlBean> wxPayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cshddqr);

        // initView must run before initData, because initData sets listeners on the views that
        // initView looks up and writes text into them.
        initView();
        initData();
    }

    private void initData() {
        initial_number_order_confirm_back_ll.setOnClickListener(this);
        initial_number_btn_submit_order.setOnClickListener(this);
        initial_number_wx_pay_rl.setOnClickListener(this);
        initial_number_zfb_pay_rl.setOnClickListener(this);

        pref = getSharedPreferences("loginUser", MODE_PRIVATE);
        initOrderDetailData();
    }

    private void initView() {
        order_detail_initial_number_name_id_tv = (TextView) findViewById(R.id.order_detail_initial_number_name_id_tv);//小号id
        order_detail_game_icon_iv = (ImageView) findViewById(R.id.order_detail_game_icon_iv);//游戏圆形图标
        initial_number_wx_sel_iv = (ImageView) findViewById(R.id.initial_number_wx_sel_iv);//微信选中
        initial_number_wx_unsel_iv = (ImageView) findViewById(R.id.initial_number_wx_unsel_iv);//微信未选中
        initial_number_zfb_sel_iv = (ImageView) findViewById(R.id.initial_number_zfb_sel_iv);//支付宝选中
        initial_number_zfb_unsel_iv = (ImageView) findViewById(R.id.initial_number_zfb_unsel_iv);//支付宝未选中
        order_detail_initial_number_name_tv = (TextView) findViewById(R.id.order_detail_initial_number_name_tv);//小号名称
        order_detail_initial_number_describe_tv = (TextView) findViewById(R.id.order_detail_initial_number_describe_tv);//小号描述
        order_detail_initial_number_price_tv = (TextView) findViewById(R.id.order_detail_initial_number_price_tv);//小号售价
        initial_number_order_count_tv = (TextView) findViewById(R.id.initial_number_order_count_tv);//总计
        initial_number_account_et = (EditText) findViewById(R.id.initial_number_account_et);//小号账号
        initial_number_password_et = (EditText) findViewById(R.id.initial_number_password_et);//小号密码
        initial_number_wx_pay_rl = (RelativeLayout) findViewById(R.id.initial_number_wx_pay_rl);//微信支付方式
        initial_number_zfb_pay_rl = (RelativeLayout) findViewById(R.id.initial_number_zfb_pay_rl);//支付宝方式
        initial_number_btn_submit_order = (Button) findViewById(R.id.initial_number_btn_submit_order);//确认下单
        initial_number_order_confirm_back_ll = (LinearLayout) findViewById(R.id.initial_number_order_confirm_back_ll);//返回
    }

    /**
     * 小号订单详情数据
     */
    private void initOrderDetailData() {
        // The icon is loaded from the gameImg extra with corners rounded by GlideRoundTransform at
        // 12. A missing InitialAccount_ClientID shows as （0）. The price line truncates through
        // intValue while the total keeps the double, so a price extra of 19.9 shows 19 above and
        // 总计：19.9元 below, and a missing price shows 0 and 总计：0.0元.
        Glide.with(this)//图标
                .load(getIntent().getStringExtra("gameImg"))
                .transform(new GlideRoundTransform(this, 12))
                .into(order_detail_game_icon_iv);
        //小号id
        order_detail_initial_number_name_id_tv.setText("（" + getIntent().getIntExtra("InitialAccount_ClientID", 0) + "）");
        //小号名称
        order_detail_initial_number_name_tv.setText(getIntent().getStringExtra("initialNumberDetail_name"));
        //小号描述
        order_detail_initial_number_describe_tv.setText(getIntent().getStringExtra("initialNumberDetail_describe"));
        //小号售价
        order_detail_initial_number_price_tv.setText("" + new Double(getIntent().getDoubleExtra("initialNumberDetail_price", 0.00)).intValue());

        //总计
        initial_number_order_count_tv.setText("总计：" + getIntent().getDoubleExtra("initialNumberDetail_price", 0.00) + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.initial_number_order_confirm_back_ll://返回
                onBackPressed();
                break;
            case R.id.initial_number_btn_submit_order://确认下单
                // The three branches cover every case where at least one field is empty: both
                // empty or only the account empty report the account, and only the password empty
                // reports the password. Whitespace counts as content.
                if (initial_number_account_et.getText().toString().length() == 0
                        && initial_number_password_et.getText().toString().length() == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "账号不能为空");
                } else if (initial_number_account_et.getText().toString().length() > 0 && initial_number_password_et.getText().toString().length() == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "密码不能为空");
                } else if (initial_number_account_et.getText().toString().length() == 0 && initial_number_password_et.getText().toString().length() > 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "账号不能为空");
                } else {
                    showFeedBackLoadingDialog("加载中...");
                    // The payment method is read from the WeChat tick's visibility at submit time,
                    // so any state in which that tick is not VISIBLE goes to Alipay.
                    if (initial_number_wx_sel_iv.getVisibility() == View.VISIBLE) {
                        wxPayData();
                    } else {
                        zfbPayData();
                    }
                }
                break;

            case R.id.initial_number_wx_pay_rl://微信支付
                // Each payment row sets all four tick images, so after either row is tapped
                // exactly one method shows as selected, which the submit branch relies on.
                initial_number_wx_sel_iv.setVisibility(View.VISIBLE);
                initial_number_zfb_unsel_iv.setVisibility(View.VISIBLE);
                initial_number_wx_unsel_iv.setVisibility(View.INVISIBLE);
                initial_number_zfb_sel_iv.setVisibility(View.INVISIBLE);
                break;

            case R.id.initial_number_zfb_pay_rl://支付宝支付
                initial_number_zfb_sel_iv.setVisibility(View.VISIBLE);
                initial_number_wx_unsel_iv.setVisibility(View.VISIBLE);
                initial_number_zfb_unsel_iv.setVisibility(View.INVISIBLE);
                initial_number_wx_sel_iv.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Message code that ties payV2's result message to the Alipay branch of mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        ToastUtil.showToast(InitialNumberOrderSubmissionActivity.this, Toast.LENGTH_SHORT, "支付成功");

                        // On success the user is taken to MainActivity with position "4".
                        Intent intent = new Intent(InitialNumberOrderSubmissionActivity.this, MainActivity.class);
                        intent.putExtra("position", "4");
                        startActivity(intent);
                    } else {
                        // Any other status, including a null one, counts as failure and closes the
                        // loading dialog.
                        ToastUtil.showToast(InitialNumberOrderSubmissionActivity.this, Toast.LENGTH_SHORT, "支付失败");
                        dismissLoadingDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.payV2 blocks until the Alipay flow returns, so it runs on a new thread, and the
     * result map is posted to mHandler under SDK_PAY_FLAG instead of touching views from that
     * thread. payInfoStr must already hold the decoded order string.
     */
    public void payV2() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(InitialNumberOrderSubmissionActivity.this);
                Map<String, String> result = alipay.payV2(payInfoStr, true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Picks the WeChat app id from the "config" value in the WXPay preferences. A missing value
     * falls back to the same default string the check compares against and so selects the primary
     * id, and any other stored value selects the secondary id.
     */
    private void wxPay() {
        SharedPreferences sharePref = getSharedPreferences("WXPay", MODE_PRIVATE);
        String appId = sharePref.getString("config", "73ff");

        LogUtils.e("AndroidtoJs:"+appId);
        if (appId.equals("73ff")) {
            LogUtils.e("AndroidtoJsEquals:"+appId);
            api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PRIMARY", false);
            api.registerApp("WX_APP_ID_PRIMARY");
        } else {
            api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_SECONDARY", false);
            api.registerApp("WX_APP_ID_SECONDARY");
        }

        // The request is filled from the first entry of wxPayList, with partnerId and timeStamp
        // converted to strings; the list must not be empty, which onSuccess checks before calling.
        PayReq req = new PayReq();
        req.appId = wxPayList.get(0).getAppid();
        req.partnerId = wxPayList.get(0).getPartnerid() + "";
        req.prepayId = wxPayList.get(0).getPrepayid();
        req.nonceStr = wxPayList.get(0).getNoncestr();
        req.timeStamp = wxPayList.get(0).getTimestamp() + "";
        req.packageValue = "Sign=WXPay";//这里是个固定值，不用改动
        req.sign = wxPayList.get(0).getSign();
        api.sendReq(req);//发送之后就去调起微信支付了
    }

    /**
     * Posts the order with the two credentials typed on this screen, the initialNumberDetail_id
     * extra (0 if absent), the SubOrderNo extra and the saved user guid from loginUser. Request
     * code 1 routes the reply to the Alipay branch of onSuccess.
     */
    private void zfbPayData() {
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String,String> map = new HashMap<>();
        map.put("InitialAccount_ID",getIntent().getIntExtra("initialNumberDetail_id",0) + "");
        map.put("clientsource","android");
        map.put("UserAccountName",initial_number_account_et.getText().toString());
        map.put("UserAccountPwd",initial_number_password_et.getText().toString());
        map.put("SubOrderNo",getIntent().getStringExtra("SubOrderNo"));
        hi.sendHeaderPost("https://api.example/dcssm/initialAccount/app_AliPay", map,CurrencyBean.class,1,this,
                new SharePreferenceUtil(this, "loginUser").getUserguidv2());
    }

    /**
     * Sends the same fields as zfbPayData to the WeChat endpoint, with WXPayBean as the response
     * type and request code 2.
     */
    private void wxPayData() {
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String,String> map = new HashMap<>();
        map.put("InitialAccount_ID",getIntent().getIntExtra("initialNumberDetail_id",0) + "");
        map.put("clientsource","android");
        map.put("UserAccountName",initial_number_account_et.getText().toString());
        map.put("UserAccountPwd",initial_number_password_et.getText().toString());
        map.put("SubOrderNo",getIntent().getStringExtra("SubOrderNo"));
        hi.sendHeaderPost("https://api.example/dcssm/initialAccount/app_WeiXinPay", map,WXPayBean.class,2,this,
                new SharePreferenceUtil(this, "loginUser").getUserguidv2());
    }

    @Override
    public void onSuccess(Object o, int requestCode) {
        // o is cast to String in both branches, so the HTTP layer must deliver the raw response
        // text.
        Gson gson = new Gson();
        if(requestCode == 1){
            // The feedback dialog is closed for any non-empty Alipay response, before its payInfo
            // field is parsed.
            if (String.valueOf(o).length() != 0) {
                dismissFeedBackLoadingDialog();
            }

            try {
                // payInfo arrives Base64-encoded, and FromBase64 turns it into the order string
                // PayTask expects; a response without payInfo throws a JSONException, which is
                // only logged.
                JSONObject object = new JSONObject((String) o);
                String payInfo = object.getString("payInfo");

                payInfoStr = FromBase64.getFromBASE64(payInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            payV2();
        }else if(requestCode == 2){
            try {
                // The whole reply maps onto WXPayBean and its xml part is appended; a parse
                // failure or an exception inside wxPay is caught here and only logged.
                WXPayBean wxPayBean = gson.fromJson((String) o,WXPayBean.class);
                wxPayList.add(wxPayBean.getXml());

                if(wxPayList.size() != 0){
                    wxPay();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String s, int requestCode) {

    }
}

/*
 * Bridges the H5 page to native code. The WebView host registers an instance as a JavaScript
 * interface, and the page calls its annotated methods to pay, read the login id, close the screen,
 * pick an image, or open the login and reply screens. A payment starts when JsToJavaPay copies the
 * page's JSON into fields. getZFBData or getWXPayData then posts those fields to the
 * confirmDCOrder endpoint, with this object as the callback. onSuccess routes the reply by request
 * id: for Alipay it decodes the pay info and runs payV2 on a worker thread whose result returns
 * through mHandler, and for WeChat it builds a PayReq in wxPay. The fields are state shared
 * between these steps, so each payment overwrites the values of the previous one.
 */
package com.lorlavia.maxwjzs.view.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.PropsWXPayBean;
import com.lorlavia.maxwjzs.bean.ZFBPayBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.receiver.NotifyReceiver;
import com.lorlavia.maxwjzs.util.FromBase64;
import com.lorlavia.maxwjzs.util.PayResult;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.activiy.NewPostActivity;
import com.lorlavia.maxwjzs.view.activiy.ReplyLandlordActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.utils.LogUtils;

public class AndroidtoJs implements HttpCallback {

    /**
     * mContext is cast to Activity for the HTTP call and the Alipay PayTask, so it must be an
     * Activity; Html5kefuActivity passes the same activity for both mContext and act.
     */
    private Context mContext;
    private Activity act;
    /**
     * Same value as Html5kefuActivity.IMAGECHOOSE_REQUESTCODE, which is how that activity's
     * onActivityResult recognises the picker started in chooseImage.
     */
    public static final int IMAGECHOOSE_REQUESTCODE = 0x3;

    public AndroidtoJs(Context mContext, Activity act) {
        super();
        this.mContext = mContext;
        this.act = act;
    }

    private String userguidv2;
    private String gameid;
    private String items;
    private String coupons;
    private String gameserver;
    private String usergameid;
    private String usergamepwd;
    private String paychannel;
    private String paytype;
    private String buyerMessage;
    private String accountType;
    private String orderNo;
    private String userInfo;
    /**
     * Alipay order string, base64-decoded in onSuccess right before payV2 is called, since payV2
     * reads it from here.
     */
    private String payInfoStr = "";

    /**
     * SDK_PAY_FLAG tags the Alipay result message for mHandler, while ZFB_DATA and WX_PAY_DATA are
     * passed to sendPost and come back as requestId in onSuccess, so those two must stay distinct.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int ZFB_DATA = 2;
    public static final int WX_PAY_DATA = 4;

    //confirmDCOrder接口，走支付流程
    @JavascriptInterface
    public void JsToJavaPay(String jsonStr) {
        // fastjson maps the JSON keys onto PayJsBean's setters, for example
        // {"paychannel":"alipay"} sets paychannel; any key the page leaves out becomes a null
        // field.
        PayJsBean payBean = JSON.parseObject(jsonStr, PayJsBean.class);
        gameid = payBean.getGameid();
        items = payBean.getItems();
        coupons = payBean.getCoupons();
        gameserver = payBean.getGameserver();
        usergameid = payBean.getUsergameid();
        usergamepwd = payBean.getUsergamepwd();
        paychannel = payBean.getPaychannel();
        paytype = payBean.getPaytype();
        buyerMessage = payBean.getBuyerMessage();
        accountType = payBean.getAccountType();
        orderNo = payBean.getOrderNo();

        // Only the exact strings weixin and alipay start a request; any other channel just records
        // the fields and does nothing more.
        if (paychannel.equals("weixin"))
            //微信支付
           getWXPayData(coupons);

        if (paychannel.equals("alipay"))//支付宝支付

            getZFBData(coupons);

        System.out.println("JS调用了" + gameid + "~" + items + "~" + coupons + "~" + gameserver + "~" + usergameid + "~" + paychannel + "~" + paytype + "~" + buyerMessage + "~" + accountType);
    }

    //给H5传递用户的guidV2
    @JavascriptInterface
    public String getParamFromApp() {
        // Returns an empty string when no userguidv2 is stored under loginUser; the value is also
        // kept in the field.
        SharedPreferences sp = mContext.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        userguidv2 = sp.getString("userguidv2", "");
        return userguidv2;
    }

    @JavascriptInterface
    public void onBackPressed()//在这里实现 JS 调用APP层面的关闭
    {
        // Finishes the host activity directly instead of stepping back through web history as the
        // back key in Html5kefuActivity does.
        act.finish();
        System.out.println("JS调用了关闭");
    }

    @JavascriptInterface
    public void Openkefu()//在这里实现 JS 调用APP层面的打开客服
    {
        NotifyReceiver.geturl();
        System.out.println("JS调用了客服");
    }

    @JavascriptInterface
    public void getImage() {
        Log.i("CSD", "getImage:JS传递过来的值为");
        chooseImage();
    }

    /**
     * Launches the picker with act, so the selection comes back to that activity's
     * onActivityResult under IMAGECHOOSE_REQUESTCODE, not to this class.
     */
    protected void chooseImage() {

        Log.i("CSD", "chooseImage方法走了");

        Matisse.from(act)
                .choose(MimeType.ofImage())//只显示图片
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)//最大选择数量为1
                .gridExpectedSize(act.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .theme(R.style.Matisse_Zhihu)//主题
                .imageEngine(new GlideEngine())//图片加载方式
                .forResult(IMAGECHOOSE_REQUESTCODE);//识别码

    }

    // 已登录则打开回复页，否则跳转登录页
    @JavascriptInterface
    public void getNewComment() {
        SharedPreferences sp = act.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        // A stored code of 1 counts as logged in; a missing entry reads as an empty string and
        // takes the login branch.
        if (sp.getString("code", "").equals("1")) {
            Intent intent = new Intent(act, ReplyLandlordActivity.class);
            // Forwards the forum id, tag and tag position from the intent that opened the host
            // activity; a missing forum id becomes 0.
            intent.putExtra("post_forumid", act.getIntent().getIntExtra("post_forumid", 0));
            intent.putExtra("tag", act.getIntent().getSerializableExtra("tag"));
            intent.putExtra("tagTypePosition", act.getIntent().getStringExtra("tagTypePosition"));
            act.startActivity(intent);
            Log.i("CSD", "getNewComment");
        } else {
            Intent intent = new Intent(act, LoginActivity.class);
            intent.putExtra("post", 1);
            act.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void getLogin() {
        Intent intent = new Intent(act, LoginActivity.class);
        intent.putExtra("post", 1);
        act.startActivity(intent);
        Log.i("CSD", "getLogin");
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the result map from PayTask.payV2, posted by payV2's worker
                    // thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, "支付成功");

                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("position", "4");
                        mContext.startActivity(intent);

                    } else {
                        // On any status other than success the web screen closes and the order
                        // detail page opens with no extras.
                        act.finish();
                        Intent intent = new Intent(mContext, Html5MyOrderDetailActivity.class);
                        mContext.startActivity(intent);
                        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, "支付失败");
                    }
                    break;
            }
        }
    };

    private PropsWXPayBean wxPayBean;

    /**
     * 支付宝支付
     */
    private void getZFBData(String couponsNumber) {
        // A null gameserver is sent as an empty string; paychannel and paytype are fixed here
        // rather than taken from the page's values.
        String server = "";
        if (gameserver == null) {
            server = "";
        } else {
            server = gameserver;
        }
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameid);
        map.put("items", items);
        map.put("coupons", couponsNumber);
        map.put("gameserver", server);
        map.put("usergameid", usergameid);
        map.put("usergamepwd", usergamepwd);
        map.put("paychannel", "alipay");
        map.put("paytype", "app");
        map.put("buyerMessage", buyerMessage);
        map.put("accountType", accountType + "");
        map.put("orderNo", orderNo);

        // The reply arrives in onSuccess with requestId ZFB_DATA.
        hi.sendPost("https://shop.example/dcssm/maxweb2.0/confirmDCOrder", map, ZFBPayBean.class, ZFB_DATA, (Activity) mContext);

    }

    /**
     * 微信支付
     */
    private void getWXPayData(String couponsNumber) {

        // Builds the same order parameters as getZFBData except for paychannel weixin, and tags
        // the request WX_PAY_DATA so onSuccess hands the reply to wxPay.
        String server = "";
        if (gameserver == null) {
            server = "";
        } else {
            server = gameserver;
        }
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameid);
        map.put("items", items);
        map.put("coupons", couponsNumber);
        map.put("gameserver", server);
        map.put("usergameid", usergameid);
        map.put("usergamepwd", usergamepwd);
        map.put("paychannel", "weixin");
        map.put("paytype", "app");
        map.put("buyerMessage", buyerMessage);
        map.put("accountType", accountType + "");
        map.put("orderNo", orderNo);

        hi.sendPost("https://shop.example/dcssm/maxweb2.0/confirmDCOrder", map, PropsWXPayBean.class, WX_PAY_DATA, (Activity) mContext);

    }

    public void payV2() {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread; it reads
        // payInfoStr when the thread runs, so that field must already be set, as onSuccess does.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(payInfoStr, true);
                Log.i("msp", result.toString());

                // The result goes back through mHandler so that the toasts and activity starts in
                // handleMessage run on the handler's thread, not on this worker.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private IWXAPI api;

    private void wxPay() {
        // Does nothing when the reply has no xml block. Otherwise the app id depends on the config
        // entry in the WXPay preferences: an absent entry or one equal to the default registers
        // the first id, and any other stored value selects the second.
        if (wxPayBean.getVXinContent().getXml() != null) {
            SharedPreferences sp = mContext.getSharedPreferences("WXPay", Context.MODE_PRIVATE);
            String wxSharedPreference = sp.getString("config", "73ff");
            LogUtils.e("AndroidtoJs:" + wxSharedPreference);
            if (wxSharedPreference.equals("73ff")) {
                LogUtils.e("AndroidtoJsEquals:" + wxSharedPreference);
                api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID_A", false);
                api.registerApp("YOUR_WX_APP_ID_A");

            } else {
                api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID_B", false);
                api.registerApp("YOUR_WX_APP_ID_B");
            }
            PayReq req = new PayReq();
            // Copies the server's prepay fields into the request; partnerId and timeStamp are
            // joined with an empty string to turn them into the String fields PayReq takes.
            req.appId = wxPayBean.getVXinContent().getXml().getAppid();
            req.partnerId = wxPayBean.getVXinContent().getXml().getPartnerid() + "";
            req.prepayId = wxPayBean.getVXinContent().getXml().getPrepayid();
            req.nonceStr = wxPayBean.getVXinContent().getXml().getNoncestr();
            req.timeStamp = wxPayBean.getVXinContent().getXml().getTimestamp() + "";
            req.packageValue = "Sign=WXPay";
            req.sign = wxPayBean.getVXinContent().getXml().getSign();
            api.sendReq(req);
            // The web screen closes as soon as the request is handed to WeChat; this class does
            // not handle the payment outcome.
            act.finish();

        }

    }

    @Override
    public void onSuccess(Object result, int requestId) {
        // requestId picks the parser, and result is cast to String; any parse or null failure is
        // caught and printed, which ends that payment with no further action.
        Gson gson = new Gson();
        switch (requestId) {
            case ZFB_DATA:
                Log.d("jackOrder", "onSuccess: " + result);
                try {
                    ZFBPayBean beanPay = gson.fromJson((String) result, ZFBPayBean.class);
                    beanPay.getForm().getPayInfo();
                    // payInfo arrives as base64 text; the decoded order string is what PayTask is
                    // given.
                    payInfoStr = FromBase64.getFromBASE64(beanPay.getForm().getPayInfo());
                    payV2();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WX_PAY_DATA:
                Log.d("jackOrder", "onSuccess: " + result);
                try {
                    wxPayBean = gson.fromJson((String) result, PropsWXPayBean.class);
                    wxPay();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    /**
     * Request failures are not acted on here, so no message is shown and the page gets no
     * callback.
     */
    @Override
    public void onError(String message, int requestId) {

    }
}

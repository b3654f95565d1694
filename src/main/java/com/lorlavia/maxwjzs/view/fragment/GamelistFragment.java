/*
 * Shows one game's detail page. After the views are inflated, the fragment posts the game id from
 * its arguments and the stored user guid to the backend, and the reply (request 1) fills fields
 * that initData copies into the views before it attaches the click listeners. A like tap flips the
 * heart and the count at once and posts request 2 (like) or 3 (cancel); onError turns them back if
 * the server refuses. Other taps show or hide the download-address panel, copy the address or its
 * code to the clipboard with a toast raised through mHandler, or open the recharge page or the
 * login page.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.GameRechargeBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.GlideRoundTransform;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ShowToast;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.web.Html5RechargeSortActivity;
import com.google.gson.Gson;
import com.jaren.lib.view.LikeView;
import com.lihang.ShadowLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own click listener and HTTP callback, so every reply comes back through
 * onSuccess or onError, keyed by request code: 1 for the detail, 2 for a like, 3 for cancelling a
 * like.
 */
public class GamelistFragment extends BaseFragment implements View.OnClickListener,HttpCallback {
    private View rootView;
    private LikeView lv_icon;

    private Switch game_sw;
    private ShadowLayout apk_sd,speedup_sd;
    private ImageView game_iv;
    private TextView game_tv;
    private TextView off_tv;
    private TextView game_desc,love_num;
    private LinearLayout game_list;
    private String apkDownloadAddr;
    private TextView down_tv,tq_tv;

    /**
     * This is 1 when the current user has liked the game, otherwise 0; it is set from the detail
     * reply and flipped locally on each accepted like tap.
     */
    private int isPraise;
    /**
     * This is the like count shown in love_num; each tap changes it by one locally before the
     * server has answered.
     */
    private int praiseNum;

    private RelativeLayout down_address;
    private RelativeLayout down_copy;
    private RelativeLayout off_rl;
    private RelativeLayout tq_copy;
    private RelativeLayout game_up;

    private String disCountInfo;

    /**
     * This is the minimum gap in milliseconds between two accepted like taps, measured against
     * mLastClickTime, which holds the time of the last accepted tap.
     */
    public static final int TIME_INTERVAL = 1300;
    private long mLastClickTime = 0;
    private String APKDownloadAddrCode;
    private String gamename;
    private String gamedesc;
    private String gameicon;
    String userguidv2;
    String loginCode;
    /**
     * The game id here comes from the detail reply and is handed to the recharge page, while the
     * requests themselves send the gameID argument.
     */
    private int gameid;
    /**
     * This is filled from the reply's isshow value; 0 blocks the recharge entry and shows
     * alertmessage, or a default text, instead.
     */
    private int isactive;
    private String alertmessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before the request starts, because the reply path writes into
        // them.
        rootView = inflater.inflate(R.layout.game_list_fragment, container, false);
        initView();
        // Listeners and texts only arrive once this request's reply reaches onSuccess, and the
        // loading dialog stays until then.
        getlistGameData();
        return rootView;
    }




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
    }



    /**
     * Runs only from the request-1 success path. Click listeners are attached here, so taps before
     * the data arrives do nothing. userguidv2 is read again here, so praise requests sent later
     * carry the current one.
     */
    private void initData() {
        userguidv2=new SharePreferenceUtil(getContext(),"loginUser").getUserguidv2();
        lv_icon.setOnClickListener(this);
        apk_sd.setOnClickListener(this);
        down_copy.setOnClickListener(this);
        tq_copy.setOnClickListener(this);
        game_list.setOnClickListener(this);
        speedup_sd.setOnClickListener(this);
        game_up.setOnClickListener(this);
        off_rl.setOnClickListener(this);
        game_sw.setClickable(false);
        //apk下载地址默认为隐藏
        down_address.setVisibility(View.GONE);
        game_tv.setText(gamename);
        // The icon path from the reply is appended to the backend host and drawn with rounded
        // corners of radius 12.
        Glide.with(getContext()).load("http://backend.example"+gameicon).transform(new GlideRoundTransform(getContext(), 12)).into(game_iv);
        down_tv.setText(apkDownloadAddr);
        tq_tv.setText(APKDownloadAddrCode);
        // Concatenating with an empty string turns the int into text; setText with a bare int
        // would be read as a string resource id.
        love_num.setText(""+praiseNum);
        if(isPraise==1){
            lv_icon.setCheckedWithoutAnimator(true);
        }
        if(disCountInfo.equals("true")){
            off_tv.setText("游戏充值");
            off_tv.setTextColor(Color.parseColor("#000000"));
        }else {
            off_tv.setText("游戏充值");
            off_tv.setTextColor(Color.parseColor("#000000"));
        }
        game_desc.setText(gamedesc);
        // The panel was hidden in initView and only appears once the data is in place.
        game_list.setVisibility(View.VISIBLE);
        dismissLoadingDialog();
    }

    private void initView() {
        lv_icon = (LikeView) rootView.findViewById(R.id.lv_icon);
        game_sw=(Switch) rootView.findViewById(R.id.game_sw);
        apk_sd=(ShadowLayout) rootView.findViewById(R.id.apk_sd);
        speedup_sd=(ShadowLayout) rootView.findViewById(R.id.speedup_sd);
        game_iv=(ImageView) rootView.findViewById(R.id.game_iv);
        game_tv=(TextView) rootView.findViewById(R.id.game_tv);
        off_tv=(TextView) rootView.findViewById(R.id.off_tv);
        game_desc=(TextView) rootView.findViewById(R.id.game_desc);
        game_list=(LinearLayout) rootView.findViewById(R.id.game_list);
        love_num=(TextView) rootView.findViewById(R.id.love_num);
        //点击apk显示下载地址
        down_address=(RelativeLayout)rootView.findViewById(R.id.down_address_layout);
        down_tv=(TextView)rootView.findViewById(R.id.down_tv);
        off_rl=(RelativeLayout) rootView.findViewById(R.id.off_rl);

        //复制下载地址
        down_copy=(RelativeLayout)rootView.findViewById(R.id.down_copy);
        game_up=(RelativeLayout) rootView.findViewById(R.id.game_up);
        tq_tv=(TextView)rootView.findViewById(R.id.tq_tv);
        tq_copy=(RelativeLayout)rootView.findViewById(R.id.tq_copy);
        // The game panel stays hidden until initData fills it from the server reply.
        game_list.setVisibility(View.GONE);

    }

    /**
     * Request code 1 routes the response to the detail branch of onSuccess. userguidv2 is read
     * first, so the server answers with this user's own like state.
     */
    private void getlistGameData() {
        showLoadingDialog();
        userguidv2 = new SharePreferenceUtil(getContext(),"loginUser").getUserguidv2();
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        httpInterface.sendPost("https://backend.example/dcssm/maxweb2.0/selectGameByGameID", getInitPostBodyParameters(), GameRechargeBean.class, 1, getActivity());
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.apk_sd:
                // Each tap on the apk card flips the download-address panel between shown and
                // hidden.
                if(down_address.getVisibility()== View.VISIBLE){
                    down_address.setVisibility(View.GONE);
                }else {
                    down_address.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.down_copy:
                // 获取系统剪贴板
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                clipboard.setText(down_tv.getText());
                // The copy toast goes through mHandler on the main looper instead of being shown
                // directly.
                Message message = new Message();
                message.what = COPY_SUCCESS;
                mHandler.sendMessage(message);
                break;
            case R.id.tq_copy:
                // 获取系统剪贴板
                ClipboardManager clipboard1 = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard1.setText(tq_tv.getText());
                Message message1 = new Message();
                message1.what = COPY_SUCCESS;
                mHandler.sendMessage(message1);
                break;
            case R.id.lv_icon:
                //判断其是否登陆
                if(userguidv2==null||userguidv2.equals("")){
                    //退出
                    getActivity().finish();
                    // The not-logged-in path leaves before the debounce check, so it never updates
                    // mLastClickTime.
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    break;
                }
                // For example, an accepted tap at 10,000 ms and another at 10,900 ms differ by
                // 900, which is under 1300, so the second tap returns before anything changes;
                // mLastClickTime moves only on accepted taps.
                if (System.currentTimeMillis() - mLastClickTime < TIME_INTERVAL) {
                    return;//间隔1300毫秒内的重复点击忽略
                }
                mLastClickTime = System.currentTimeMillis();
                //点赞
                if(isPraise==1){
                    // The local state flips first so the heart reacts at once; for example, a
                    // count of 5 that is liked shows 4 and sends request 3, and if that fails
                    // onError restores isPraise to 1 and the count to 5.
                    lv_icon.toggle();
                    isPraise=0;
                    praiseNum=praiseNum-1;
                    love_num.setText(""+praiseNum);
                    postNoPraise();
                }else {
                    lv_icon.toggle();
                    isPraise=1;
                    praiseNum=praiseNum+1;
                    love_num.setText(""+praiseNum);
                    postIsPraise();
                }


                break;
            case R.id.game_list:
                // Tapping the game panel itself closes the download-address panel.
                down_address.setVisibility(View.GONE);
                break;
            case R.id.off_rl:
                if(isactive==0){
                    if(TextUtils.isEmpty(alertmessage)){
                        ToastUtil.showToast(getContext(),Toast.LENGTH_SHORT,"维护中");
                    }else {
                        ToastUtil.showToast(getContext(),Toast.LENGTH_SHORT,alertmessage);
                    }
                    break;
                }
                Context ctx=getContext();
                SharedPreferences sp = ctx.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
                // Login state is read from the stored code, and only "1" counts as logged in; a
                // missing key gives "", which leads to the login page.
                loginCode=sp.getString("code","");
                if(loginCode.equals("1")){
                    Intent intent=new Intent(getContext(), Html5RechargeSortActivity.class);
                    intent.putExtra("type","gameid");
                    intent.putExtra("gameid",gameid);
                    Log.e("gamelist","gameid："+gameid);
                    startActivity(intent);

                }else {
                    Intent intent=new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("post",1);
                    startActivity(intent);
                }

                break;
            case R.id.game_up:
                ToastUtil.showToast(getContext(),Toast.LENGTH_SHORT,"功能建设中");
                break;
            case R.id.speedup_sd:
                ToastUtil.showToast(getContext(),Toast.LENGTH_SHORT,"功能建设中");
                break;
            default:
                break;
        }
    }

    /**
     * This is the message code that mHandler turns into the copy toast.
     */
    private static final int COPY_SUCCESS = 2;

    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread whatever
     * thread sends the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COPY_SUCCESS) {
                ShowToast.showToast(getContext(), "复制成功");
            }
        }
    };




    //根据服务接口封装的获取请求参数的方法
    public Map<String, Object> getInitPostBodyParameters() {
        // A fresh map is built on each call, so postIsPraise and postNoPraise can add isPraise
        // without affecting other requests; it needs arguments holding an int gameID, and
        // Bundle.getInt gives 0 when that key is absent.
        Map<String, Object> map = new HashMap<>();
        Bundle bundle=getArguments();
        map.put("gameid",bundle.getInt("gameID"));
        map.put("userguid",userguidv2);
        return map;
    }
    //post点赞
    private void postIsPraise() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> initPostBodyParameters = getInitPostBodyParameters();
        // The like request uses code 2, which onError reads to undo a refused like.
        initPostBodyParameters.put("isPraise", "1");
        httpInterface.sendPost("https://backend.example/dcssm/maxweb2.0/update_Game_User_ASS", initPostBodyParameters, CurrencyBean.class, 2, getActivity());
    }
    //post取消点赞
    private void postNoPraise() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> initPostBodyParameters = getInitPostBodyParameters();
        initPostBodyParameters.put("isPraise", "0");
        httpInterface.sendPost("https://backend.example/dcssm/maxweb2.0/update_Game_User_ASS", initPostBodyParameters, CurrencyBean.class, 3, getActivity());
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        Gson gson=new Gson();
        int errorcode=0;
        try {
            // If the reply is not JSON or has no int result, errorcode stays 0 and the reply goes
            // to onError, the same as a refused one.
            JSONObject jsonObject=new JSONObject((String) result);
            errorcode=jsonObject.getInt("result");
            Log.e("gamelist","result2:" + errorcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (errorcode == 0) {
            //失败
            onError((String) result, requestCode);
        } else {
            if(requestCode==1){
                try {
                    // Any exception while mapping the reply or filling the views is caught and
                    // printed, and then initData's dialog dismissal and listener setup may not
                    // have run.
                    GameRechargeBean gameRechargeBean=gson.fromJson((String) result,GameRechargeBean.class);
                    apkDownloadAddr = gameRechargeBean.getData().getAPKDownloadAddr();
                    APKDownloadAddrCode = gameRechargeBean.getData().getAPKDownloadAddrCode();
                    gamename = gameRechargeBean.getData().getGamename();
                    gamedesc = gameRechargeBean.getData().getGamedesc();
                    gameicon = gameRechargeBean.getData().getScreenshot();
                    disCountInfo = gameRechargeBean.getData().getDisCountInfo();
                    isPraise = gameRechargeBean.getData().getIsPraise();
                    praiseNum = gameRechargeBean.getData().getPraiseNum();
                    gameid=gameRechargeBean.getData().getGameid();
                    isactive=gameRechargeBean.getData().getIsshow();
                    alertmessage=gameRechargeBean.getData().getAlertmessage();

                    initData();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(requestCode==2){
                    try{

                        JSONObject jsonObject=new JSONObject((String) result);
                        errorcode=jsonObject.getInt("result");
                        Log.e("gamelist","result1:" + errorcode);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onError(String errorMsg, int requestCode) {
        // Every failure, the detail request included, closes the loading dialog; only requests 2
        // and 3 change the like state.
        dismissLoadingDialog();
        if(requestCode!=1){
            // The server did not take the like (2) or its cancel (3): the heart and the count go
            // back to the state before the tap.
            lv_icon.toggle();
            // For example, with a count of 5 and no like, a like tap shows 6 and sends request 2;
            // if the server refuses, isPraise becomes 0 and the count goes back to 5.
            isPraise=requestCode==2?0:1;
            praiseNum=praiseNum+(requestCode==2?-1:1);
            love_num.setText(""+praiseNum);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

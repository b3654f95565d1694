/*
 * Shows the signed-in user's profile page and routes taps from it to other screens, to a share
 * board or to a version check. When the view is created, initView finds the widgets and initData
 * reads the stored user guid and channel id, then posts a profile request. Server replies come
 * back through the HttpCallback methods keyed by request code: 1 carries profile JSON for
 * parseJson, which saves the fields to the "loginUser" preferences and fills the name, signature
 * and round avatar, and 2 carries the version-check reply. A version reply is passed through
 * mHandler to the main looper, which opens either an optional or a forced update dialog. A daemon
 * Timer started in onCreate re-reads the "KeFu" flag every second to show or hide the red dot, and
 * onDestroy cancels it.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.UpdateInfo;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CommomUtils;
import com.lorlavia.maxwjzs.util.DownLoadService;
import com.lorlavia.maxwjzs.util.GetChannelUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.MyApplication;
import com.lorlavia.maxwjzs.view.activiy.ConcernListActivity;
import com.lorlavia.maxwjzs.view.activiy.CouponActivity;
import com.lorlavia.maxwjzs.view.activiy.KeFuActivity;
import com.lorlavia.maxwjzs.view.activiy.ModifyDataActivity;
import com.lorlavia.maxwjzs.view.web.Html5MyOrderDetailActivity;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class MeFragment extends BaseFragment implements View.OnClickListener,HttpCallback {

    private View rootView;
    private RelativeLayout kefu_rl;
    private ImageView kefu_iv;
    private ImageView me_set_iv;
    private ImageView avatar_iv;
    private ImageView me_third_share_iv;
    private ImageView little_red_kefu_iv;
    private RelativeLayout me_rl;
    private RelativeLayout my_order_rl;
    private RelativeLayout my_coupon_rl;
    private RelativeLayout check_update_rl;
    private RelativeLayout share_skip_to_friends_rl;
    private RelativeLayout my_concern_rl;
    private TextView user_data_me_tv;
    private TextView me_autograph_tv;
    /**
     * Last parsed version-check reply. It is set in onSuccess before the handler message is sent,
     * and both dialog builders and their download buttons read it later. Being static, it is
     * shared by every instance of this fragment.
     */
    private static UpdateInfo updateInfo;
    private Activity activity;
    /**
     * Marks which share button was tapped: onClick sets it to "right_top" or "middle" just before
     * thirdShare, and shareRecord sends it to the server. It stays empty until a share button is
     * used.
     */
    private String position = "";
    /**
     * Application context read from MyApplication when the fragment is constructed. It is used for
     * toasts and the package lookup in getLocalVersionCode.
     */
    private Context context = MyApplication.mContext;
    /**
     * Message codes for mHandler, chosen in onSuccess from the reply's isforceupdate value.
     */
    private static final int HAVE_NEW_VERSION = 0;
    private static final int HAVE_NEW_FORCE_VERSION = 1;
    /**
     * Guid read from the "loginUser" preferences in initData and handed to sendHeaderPost with the
     * profile request. It is an empty string when nothing was stored.
     */
    private String userguidv2;
    private int channelID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First tick comes after 1000 ms, then one every 1000 ms, until onDestroy cancels the
        // timer.
        timer.schedule(task, 1000, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        // initView must run first, because initData attaches click listeners to the views it
        // finds.
        initView();
        initData();
        return rootView;
    }

    private void initData() {
        // userguidv2, channelID and activity are filled before getUserIdCookie, because that
        // request reads the guid and the activity.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginUser", Activity.MODE_PRIVATE);
        userguidv2 = sharedPreferences.getString("userguidv2", "");
        GetChannelUtil getChannelUtil = new GetChannelUtil(getActivity());
        channelID = getChannelUtil.getChannelID();
        activity = getActivity();
        getUserIdCookie();
        initKeFuLittleRed();
        initHeroRoleDetail();
        my_order_rl.setOnClickListener(this);
        my_coupon_rl.setOnClickListener(this);
        me_rl.setOnClickListener(this);
        check_update_rl.setOnClickListener(this);
        kefu_rl.setOnClickListener(this);
        me_set_iv.setOnClickListener(this);
        me_third_share_iv.setOnClickListener(this);
        share_skip_to_friends_rl.setOnClickListener(this);
        my_concern_rl.setOnClickListener(this);
    }

    private void initView() {
        my_concern_rl = (RelativeLayout) rootView.findViewById(R.id.my_concern_rl);
        me_set_iv = (ImageView) rootView.findViewById(R.id.me_set_iv);
        me_third_share_iv = (ImageView) rootView.findViewById(R.id.me_third_share_iv);
        share_skip_to_friends_rl = (RelativeLayout) rootView.findViewById(R.id.share_skip_to_friends_rl);
        little_red_kefu_iv = (ImageView) rootView.findViewById(R.id.little_red_kefu_iv);
        kefu_iv = (ImageView) rootView.findViewById(R.id.kefu_iv);
        check_update_rl = (RelativeLayout) rootView.findViewById(R.id.check_update_rl);
        avatar_iv = (ImageView) rootView.findViewById(R.id.avatar_iv);
        me_rl = (RelativeLayout) rootView.findViewById(R.id.me_rl);
        my_coupon_rl = (RelativeLayout) rootView.findViewById(R.id.my_coupon_rl);
        my_order_rl = (RelativeLayout) rootView.findViewById(R.id.my_order_rl);
        user_data_me_tv = (TextView) rootView.findViewById(R.id.user_data_me_tv);
        kefu_rl = (RelativeLayout) rootView.findViewById(R.id.kefu_rl);
        me_autograph_tv = (TextView) rootView.findViewById(R.id.me_autograph_tv);
    }

    /**
     * Builds a share board with a white background and a titled header, and uses a drawable
     * converted to a bitmap as the link thumbnail. It offers five platforms, and whatever the user
     * picks is reported to shareListener.
     */
    private void thirdShare() {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.parseColor("#ffffffff"));
        config.setTitleText("分享到");
        config.setTitleTextColor(Color.parseColor("#FFF3B412"));
        Drawable image_material = context.getResources().getDrawable(R.drawable.share_img_bg);
        Bitmap bitmap = CommomUtils.drawableToBitamp(image_material);
        UMWeb web = new UMWeb("http://app.example/dcssm/maxweb2.0/indexpage.jsp?cpid=1009");
        web.setTitle("Skip");//标题
        web.setThumb(new UMImage(getContext(), bitmap));  //缩略图
        web.setDescription("专业海外游戏充值平台");//描述
        new ShareAction(getActivity())
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .open(config);
    }

    private void initHeroRoleDetail() {
        // Writes the marker "into" = "noHeroRoleDetailFragment" into the "heroRoleDetail"
        // preferences each time the view is set up. commit writes synchronously before returning.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("heroRoleDetail", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("into", "noHeroRoleDetailFragment");
        editor.commit();
    }

    private void initKeFuLittleRed() {
        if (getContext().getSharedPreferences("KeFu", Activity.MODE_PRIVATE) != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("KeFu", Activity.MODE_PRIVATE);
            // A missing "isRead" key defaults to true, so the red dot is shown only when false was
            // explicitly stored.
            if (sharedPreferences.getBoolean("isRead", true)) {
                little_red_kefu_iv.setVisibility(View.INVISIBLE);
            } else {
                little_red_kefu_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passing true makes the timer thread a daemon, so it does not keep the process alive on its
     * own.
     */
    private Timer timer = new Timer(true);
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // run executes on the timer thread. getActivity is null once the fragment is detached,
            // so that tick is skipped. The visibility change is posted with runOnUiThread because
            // views may only be touched on the main thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initKeFuLittleRed();
                    }
                });
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled Timer cannot be scheduled again, so each new fragment instance creates its
        // own.
        timer.cancel();
    }

    /**
     * 状态栏高度
     */
    public static int getStateBarHeight(Activity activity) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, and in that case the method
        // returns 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    public void onSuccess(Object response, int RequestCode) {
        Gson gson = new Gson();
        // Code 1 is the profile reply and goes to parseJson. Code 2 is the version check: the
        // loading dialog is dismissed only for a non-empty reply. A result of 0 means a newer
        // version exists, and isforceupdate then picks the dialog. For example, result 0 with
        // isforceupdate 1 sends HAVE_NEW_FORCE_VERSION. Any other combination, such as result 0
        // with isforceupdate 2, shows the "already latest" toast.
        if (RequestCode == 1) {
            parseJson((String) response);
        } else if (RequestCode == 2) {
            if (response.toString().length() != 0) {
                dismissFeedBackLoadingDialog();
            }
            try {
                updateInfo = gson.fromJson((String) response, UpdateInfo.class);
                if ((updateInfo.getResult() == 0 && updateInfo.getIsforceupdate() == 0)) {
                    // The dialog is not built here. Posting through mHandler puts its creation on
                    // the main looper, whatever thread delivered this callback.
                    Message message = new Message();
                    message.what = HAVE_NEW_VERSION;
                    mHandler.sendMessage(message);
                } else if (updateInfo.getResult() == 0 && updateInfo.getIsforceupdate() == 1) {
                    Message message = new Message();
                    message.what = HAVE_NEW_FORCE_VERSION;
                    mHandler.sendMessage(message);
                } else {
                    ToastUtil.showToast(context, Toast.LENGTH_SHORT, "当前为最新版本");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String error, int RequestCode) {
        // Only the version check shows a loading dialog, so only code 2 dismisses one. Profile
        // request errors leave the screen unchanged.
        if (RequestCode == 2) {
            dismissFeedBackLoadingDialog();
        }
    }


    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may build dialogs.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAVE_NEW_VERSION:
                    openUpdateDialog();
                    break;
                case HAVE_NEW_FORCE_VERSION:
                    openForceUpdateDialog();
                    break;
            }
        }
    };

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Appending "" turns the platform enum into its string form, which is sent as the "to"
            // field.
            shareRecord(platform + "");
            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "成功了");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "失败了");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "取消了");

        }
    };

    private void shareRecord(String to) {
        // Reports a finished share with the page name, target platform and the button position
        // recorded in onClick.
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        params.put("from", "MyHomePage");
        params.put("to", to);
        params.put("position", position);
        httpInterface.sendPost("http://app.example/dcssm/maxweb2.0/Share/Share/ShareProject", params, CurrencyBean.class, 1, activity);
    }

    //获取UserId
    private void getUserIdCookie() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        // Posts an empty body; the guid travels separately through sendHeaderPost. The reply
        // arrives in onSuccess under code 1.
        httpInterface.sendHeaderPost("http://app.example/maxweb/GetLoginUserinfo", params, CurrencyBean.class, 1, activity, userguidv2);
    }

    /**
     * 检查最新版本
     */
    private void checkNewVersion() {
        // If the package lookup throws, versionCode stays 0 and the server is asked about version
        // "0".
        int versionCode = 0;
        try {
            versionCode = getLocalVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        // Both values are sent as strings; for example, channel 1009 and version code 12 become
        // "1009" and "12".
        params.put("cpid", channelID + "");
        params.put("version", versionCode + "");
        httpInterface.sendPost("https://app.example/dcssm/maxweb2.0/checkVersion", params, UpdateInfo.class, 2, activity);
    }

    /**
     * All six fields are read before anything is saved, so a missing field throws JSONException
     * and leaves both the preferences and the views unchanged. The stored keys differ in case from
     * the JSON names, for example "nickname" is saved as "nickName". "personalitysignature" keeps
     * its name and is read back by ModifyAutographFragment.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            final int userinfoid = jsonObject.getInt("userinfoid");
            final String nickname = jsonObject.getString("nickname");
            final String headimgurl = jsonObject.getString("headimgurl");
            final int sex = jsonObject.getInt("sex");
            final String invitationcode = jsonObject.getString("invitationcode");
            final String personalitysignature = jsonObject.getString("personalitysignature");
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("loginUser", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("userInfoId", userinfoid);
            editor.putString("nickName", nickname);
            editor.putString("headImgUrl", headimgurl);
            editor.putInt("sex", sex);
            editor.putString("invitationCode", invitationcode);
            editor.putString("personalitysignature", personalitysignature);
            editor.commit();
            // View updates are posted to the activity's UI thread. Glide crops the avatar to a
            // circle and shows appicon while the image loads.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    user_data_me_tv.setText(nickname);
                    me_autograph_tv.setText(personalitysignature);
                    Glide.with(activity)
                            .load(headimgurl) //设置链接
                            .bitmapTransform(new CropCircleTransformation(getContext()))
                            .placeholder(R.drawable.appicon)//设置加载时显示的图片
                            .into(avatar_iv);//显示在ImageView上
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_rl:     //我的信息
                Intent intent_change = new Intent(activity, ModifyDataActivity.class);
                startActivity(intent_change);
                break;
            case R.id.me_set_iv:
                // Opens the same screen as me_rl, but also finishes the host activity.
                Intent intent_data = new Intent(activity, ModifyDataActivity.class);
                startActivity(intent_data);
                getActivity().finish();
                break;
            case R.id.my_order_rl:     //我的订单
                Intent intent1 = new Intent(activity, Html5MyOrderDetailActivity.class);
                startActivity(intent1);
                break;
            case R.id.my_coupon_rl:     //我的卡券
                Intent intent2 = new Intent(activity, CouponActivity.class);
                startActivity(intent2);
                break;
            case R.id.kefu_rl:      //客服
                Intent intent3 = new Intent(activity, KeFuActivity.class);
                intent3.putExtra("data", "me");
                startActivity(intent3);
                break;
            case R.id.check_update_rl:    //更新检查
                // This loading dialog is closed in onSuccess or onError under request code 2.
                showFeedBackLoadingDialog("检查更新中...");
                checkNewVersion();
                break;
            case R.id.me_third_share_iv:   //分享数据
                position = "right_top";
                thirdShare();
                break;
            case R.id.share_skip_to_friends_rl:   //第三方分享
                position = "middle";
                thirdShare();
                break;
            case R.id.my_concern_rl:     //我的关注
                Intent intent = new Intent(activity, ConcernListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Uses the same layout as openUpdateDialog, but hides the "not now" text and turns off
     * cancelling, so the update button is the only way out. The version name and notes are set
     * only when non-empty; otherwise the layout's own text stays.
     */
    private void openForceUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.custom_dialog, null);
        TextView version_name_tv = (TextView) view.findViewById(R.id.version_name_tv);
        TextView upgrade_announcements_tv = (TextView) view.findViewById(R.id.upgrade_announcements_tv);
        TextView update_now_btn = (TextView) view.findViewById(R.id.update_now_btn);
        TextView temporarily_not_updated_tv = (TextView) view.findViewById(R.id.temporarily_not_updated_tv);
        temporarily_not_updated_tv.setVisibility(View.GONE);
        if (updateInfo.getVersionName() != null && updateInfo.getVersionName().length() != 0) {
            version_name_tv.setText("发现新版本v" + updateInfo.getVersionName());
        }
        if (updateInfo.getUpdatecontent() != null && updateInfo.getUpdatecontent().length() != 0) {
            upgrade_announcements_tv.setText(updateInfo.getUpdatecontent());
        }
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update_now_btn.setOnClickListener(new View.OnClickListener() {   //更新
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes the download URL and md5 from the last reply to DownLoadService. The
                // service starts only if storage write permission is granted; otherwise a refusal
                // toast is shown.
                final Intent intent = new Intent(getActivity(), DownLoadService.class);
                intent.putExtra("downloadurl", updateInfo.getFile());
                intent.putExtra("md5", updateInfo.getMd5());
                RxPermissions.getInstance(getActivity())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    ToastUtil.showToast(context, Toast.LENGTH_SHORT, "正在下载中");
                                    getActivity().startService(intent);
                                } else {
                                    ToastUtil.showToast(context, Toast.LENGTH_SHORT, "SD卡下载权限被拒绝");
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Optional variant: back or an outside tap cancels the dialog, and "not now" dismisses it. The
     * update button behaves as in the forced dialog.
     */
    private void openUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.custom_dialog, null);
        TextView version_name_tv = (TextView) view.findViewById(R.id.version_name_tv);
        TextView upgrade_announcements_tv = (TextView) view.findViewById(R.id.upgrade_announcements_tv);
        TextView update_now_btn = (TextView) view.findViewById(R.id.update_now_btn);
        TextView temporarily_not_updated_tv = (TextView) view.findViewById(R.id.temporarily_not_updated_tv);
        if (updateInfo.getVersionName() != null && updateInfo.getVersionName().length() != 0) {
            version_name_tv.setText("发现新版本v" + updateInfo.getVersionName());
        }
        if (updateInfo.getUpdatecontent() != null && updateInfo.getUpdatecontent().length() != 0) {
            upgrade_announcements_tv.setText(updateInfo.getUpdatecontent());
        }
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // No FEATURE_NO_TITLE is requested here, unlike the forced dialog; only the background is
        // made transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        temporarily_not_updated_tv.setOnClickListener(new View.OnClickListener() {   //取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        update_now_btn.setOnClickListener(new View.OnClickListener() {   //更新
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final Intent intent = new Intent(getActivity(), DownLoadService.class);
                intent.putExtra("downloadurl", updateInfo.getFile());
                intent.putExtra("md5", updateInfo.getMd5());
                RxPermissions.getInstance(getActivity())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    ToastUtil.showToast(context, Toast.LENGTH_SHORT, "正在下载中");
                                    getActivity().startService(intent);
                                } else {
                                    ToastUtil.showToast(context, Toast.LENGTH_SHORT, "SD卡下载权限被拒绝");
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * 获取本地版本号
     */
    private int getLocalVersionCode() throws PackageManager.NameNotFoundException {
        // Flag 0 asks for no extra package details. NameNotFoundException is left to
        // checkNewVersion.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
        return packageInfo.versionCode;
    }

}

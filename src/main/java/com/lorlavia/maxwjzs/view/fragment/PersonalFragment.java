/*
 * Builds the personal page. On view creation it binds rows and buttons, restores a notification
 * switch from shared preferences and asks the server for the logged-in user's profile, which is
 * saved to the "loginUser" preferences and shown as nickname, invitation code and circular avatar.
 * Every request goes through HttpFactory with this fragment as the HttpCallback, and onSuccess and
 * onError tell responses apart by request type: 1 for profile and share records, 2 for the version
 * check, 3 for logout. Version results reach a main-looper Handler that opens an optional or a
 * forced update dialog. Logout clears the stored login data and opens LoginActivity.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.UpdateInfo;
import com.lorlavia.maxwjzs.constant.Menu;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CommomUtils;
import com.lorlavia.maxwjzs.util.DownLoadService;
import com.lorlavia.maxwjzs.util.GetChannelUtil;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ShowToast;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.MyApplication;
import com.lorlavia.maxwjzs.view.activiy.CouponActivity;
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.activiy.ModifyDataActivity;
import com.lorlavia.maxwjzs.view.activiy.ProposeActivity;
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * The fragment is both the click listener for every view bound in initData and the callback for
 * every request it sends, so both entry points branch on an id: the view id in onClick, the
 * request type in onSuccess and onError.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener, HttpCallback {

    private Activity activity;
    private View v;
    private RelativeLayout my_order_rl;
    private RelativeLayout me_rl;
    private ImageView avatar_iv;//头像
    private ImageView me_set_iv;//设置
    private TextView user_data_me_tv;
    private RelativeLayout check_update_rl;
    private RelativeLayout propose_rl;
    private ImageView me_third_share_iv;//分享
    private RelativeLayout share_skip_to_friends_rl;
    private ImageView kefu_iv;
    private RelativeLayout kefu_rl;
    private int channelID;
    private RelativeLayout my_coupon_rl;
    private ImageView little_red_kefu_iv;
    private TextView cancellation;
    private Button nickname_bt;
    private Button copy_bt;
    private TextView copy_tv;
    /**
     * Session token read from the "loginUser" preferences in initData and passed as the header
     * value of the profile request; empty when nothing is stored.
     */
    private String userguidv2;
    /**
     * Static, so the last parsed version-check result is shared by all instances. Both update
     * dialogs read it, so it must be assigned before HAVE_NEW_VERSION or HAVE_NEW_FORCE_VERSION is
     * posted, which onSuccess does.
     */
    private static UpdateInfo updateInfo;
    /**
     * Application context taken at field creation; used for toasts, resources and the package
     * manager, none of which need the hosting activity.
     */
    private Context context = MyApplication.mContext;
    /**
     * Sent as "position" by shareRecord; only the share row click sets it to "middle", otherwise
     * it stays empty.
     */
    private String position = "";
    /**
     * Message codes for mHandler; they are separate from the request type numbers given to the
     * HTTP layer.
     */
    private static final int HAVE_NEW_VERSION = 0;
    private static final int HAVE_NEW_FORCE_VERSION = 1;
    private static final int COPY_SUCCESS = 2;
    private Switch notice_sw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. initView must run before initData because
        // initData sets listeners on the views it finds.
        v = inflater.inflate(R.layout.fragment_personal, container, false);
        initView();
        initData();
        return v;
    }

    private void initData() {
        // When the static Menu.question flag is set, the feedback notice is shown once and the
        // flag is reset, so recreating the fragment does not show it again.
        if (Menu.question) {
            showDialog();
            Menu.question = false;
        }
        // Read before getUserIdCookie, which sends this token with the profile request.
        userguidv2 = getActivity().getSharedPreferences("loginUser", Context.MODE_PRIVATE).getString("userguidv2", "");
        // The channel id is later sent as "cpid" by checkNewVersion.
        channelID = new GetChannelUtil(getActivity()).getChannelID();
        // Assigned before getUserIdCookie because that request, and the Glide load in parseJson,
        // use this activity.
        activity = getActivity();
        getUserIdCookie();
        share_skip_to_friends_rl.setOnClickListener(this);
        check_update_rl.setOnClickListener(this);
        my_order_rl.setOnClickListener(this);
        my_coupon_rl.setOnClickListener(this);
        cancellation.setOnClickListener(this);
        nickname_bt.setOnClickListener(this);
        copy_bt.setOnClickListener(this);
        avatar_iv.setOnClickListener(this);
        propose_rl.setOnClickListener(this);
        // One editor is created here and captured by the switch listener; every toggle writes
        // through it and commits.
        SharedPreferences.Editor editor = getContext().getSharedPreferences("noticedata", Context.MODE_PRIVATE).edit();
        // A missing key defaults to "1", so the switch starts on when no choice has been stored
        // yet.
        String notice = getActivity().getSharedPreferences("noticedata", Context.MODE_PRIVATE).getString("notice", "1");
        // Only "1" counts as on; any other stored value shows the switch off.
        if (notice.equals("1")) {
            notice_sw.setChecked(true);
        } else {
            notice_sw.setChecked(false);
        }
        // The listener is attached after setChecked, so restoring the saved state does not trigger
        // a write back of the same value.
        notice_sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    editor.putString("notice", "1");
                    // commit writes synchronously, so the choice is on disk before the callback
                    // returns.
                    editor.commit();
                } else {
                    editor.putString("notice", "0");
                    editor.commit();
                }
            }
        });
    }

    /**
     * Looks up the views inside v, so it only works after onCreateView has inflated the layout.
     */
    private void initView() {
        my_order_rl = (RelativeLayout) v.findViewById(R.id.my_order_rl);
        my_coupon_rl = (RelativeLayout) v.findViewById(R.id.my_coupon_rl);
        check_update_rl = (RelativeLayout) v.findViewById(R.id.check_update_rl);
        share_skip_to_friends_rl = (RelativeLayout) v.findViewById(R.id.share_skip_to_friends_rl);
        propose_rl = (RelativeLayout) v.findViewById(R.id.propose_rl);
        me_rl = (RelativeLayout) v.findViewById(R.id.me_rl);
        notice_sw = (Switch) v.findViewById(R.id.notice_sw);
        user_data_me_tv = (TextView) v.findViewById(R.id.user_data_me_tv);
        user_data_me_tv = (TextView) v.findViewById(R.id.user_data_me_tv);
        avatar_iv = (ImageView) v.findViewById(R.id.avatar_iv);
        cancellation = (TextView) v.findViewById(R.id.cancellation);
        nickname_bt = (Button) v.findViewById(R.id.nickname_bt);
        copy_bt = (Button) v.findViewById(R.id.copy);
        copy_tv = (TextView) v.findViewById(R.id.copy_tv);
    }

    /**
     * 第三方分享
     */
    private void thirdShare() {
        // Board styling: "#ffffffff" parses as opaque white, and the title reads "share to" in the
        // accent color.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.parseColor("#ffffffff"));
        config.setTitleText("分享到");
        config.setTitleTextColor(Color.parseColor("#FFF3B412"));
        Drawable drawable = context.getResources().getDrawable(R.drawable.share_img_bg);
        // The drawable resource is turned into a bitmap because the thumbnail UMImage is built
        // from that bitmap.
        Bitmap bitmap = CommomUtils.drawableToBitamp(drawable);
        // The shared link carries a cpid query parameter fixed to 1009, whatever channelID holds.
        UMWeb umWeb = new UMWeb("http://skip.example/dcssm/maxweb2.0/indexpage.jsp" + "?cpid=" + 1009);
        umWeb.setTitle("Skip");
        umWeb.setThumb(new UMImage(getContext(), bitmap));
        umWeb.setDescription("专业海外游戏充值平台");
        // Opens the share board with five target platforms; the outcome of the share arrives at
        // shareListener.
        new ShareAction(getActivity()).withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setCallback(shareListener).open(config);
    }

    /**
     * Share outcome handler: only a successful share is recorded on the server; errors and cancels
     * just show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Concatenating with "" turns the SHARE_MEDIA enum into its string form, which becomes
            // the "to" value.
            shareRecord(share_media + "");
            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "感谢您的分享");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "失败了");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "取消了");
        }
    };


    /**
     * 分享记录
     *
     * @param to 分享到的平台
     */
    private void shareRecord(String to) {
        // Sent with request type 1, the same number the profile request uses, so onSuccess passes
        // this response to parseJson as well; a body without the profile keys ends in the
        // JSONException that parseJson catches and logs.
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("from", "MyHomePage");
        map.put("to", to);
        map.put("position", position);
        hi.sendPost("http://skip.example/dcssm/maxweb2.0/Share/Share/ShareProject", map, CurrencyBean.class, 1, activity);
    }

    /**
     * 获取用户ID
     */
    private void getUserIdCookie() {
        // Empty form body; the user is identified only by the userguidv2 token passed as the last
        // argument. Request type 1 routes the reply to parseJson.
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<String, Object>();
        hi.sendHeaderPost("http://skip.example/maxweb/GetLoginUserinfo", map, CurrencyBean.class, 1, activity, userguidv2);
    }

    /**
     * May run on whichever thread the HTTP layer calls back on, so only the view updates are moved
     * to the UI thread. Every getInt or getString throws JSONException when its key is missing,
     * and all reads happen before the editor is touched, so nothing is saved unless every key is
     * present.
     */
    private void parseJson(String object) {
        try {
            JSONObject jsonObject = new JSONObject(object);
            int userInfoId = jsonObject.getInt("userinfoid");
            final String nickName = jsonObject.getString("nickname");
            final String headImgUrl = jsonObject.getString("headimgurl");
            // The invitation code is read twice and stored under both "invitationcode" and
            // "invitationCode", so readers of either key get the same value.
            final String invitationcode = jsonObject.getString("invitationcode");
            int sex = jsonObject.getInt("sex");
            String invitationCode = jsonObject.getString("invitationcode");
            String personalitySignature = jsonObject.getString("personalitysignature");
            SharedPreferences.Editor editor = getContext().getSharedPreferences("loginUser", Context.MODE_PRIVATE).edit();
            editor.putInt("userInfoId", userInfoId);
            editor.putString("nickName", nickName);
            editor.putString("headImgUrl", headImgUrl);
            editor.putString("invitationcode", invitationcode);
            editor.putInt("sex", sex);
            editor.putString("invitationCode", invitationCode);
            editor.putString("personalitysignature", personalitySignature);
            // Saved before the UI update is posted, so other screens reading "loginUser" see the
            // new profile even if the views never refresh.
            editor.commit();
            // TextView and ImageView may only be changed on the main thread, hence the post
            // through runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    user_data_me_tv.setText(nickName);
                    Log.e("dev","personNickName:"+nickName);
                    copy_tv.setText(invitationcode);
                    // Loads the avatar URL with a circular crop; the app icon is shown until the
                    // image arrives or when it fails.
                    Glide.with(activity)
                            .load(headImgUrl)
                            .bitmapTransform(new CropCircleTransformation(getContext()))
                            .placeholder(R.drawable.appicon)
                            .into(avatar_iv);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("dev","personError:"+e.toString());
        }
    }

    @Override
    public void onSuccess(Object object, int requestType) {
        // The response body arrives as an Object and is cast to String in each branch; result
        // stays 0 unless a logout reply is parsed.
        Gson gson = new Gson();
        int result = 0;
        if (requestType == 1) {
            parseJson((String) object);
        }
        if (requestType == 2) {
            // A non-empty reply closes the loading dialog opened by the check-update click.
            if (object.toString().length() != 0) {
                dismissFeedBackLoadingDialog();
            }
            try {
                // Any failure here, from malformed JSON to a null result, is caught and only
                // printed.
                updateInfo = gson.fromJson((String) object, UpdateInfo.class);

                // Result 0 means a newer version exists and isforceupdate picks the dialog: result
                // 0 with flag 0 gives the optional dialog, result 0 with flag 1 the forced one.
                // Anything else, such as result 1, or result 0 with flag 2, shows the "already
                // latest" toast.
                if (updateInfo.getResult() == 0 && updateInfo.getIsforceupdate() == 0) {
                    // The dialog is opened through mHandler, which runs on the main looper, rather
                    // than directly from the network callback.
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
        if (requestType == 3) {
            try {
                // If the body cannot be parsed, result keeps its initial 0 and the user stays
                // logged in.
                JSONObject jsonObject = new JSONObject((String) object);
                result = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Result 1 means logout succeeded: all "loginUser" data is cleared, the host activity
            // is finished and the login screen is started in its place.
            if (result == 1) {
                SharedPreferences.Editor editor = getContext().getSharedPreferences("loginUser", Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                getActivity().finish();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * If the package lookup fails, the version sent is 0. cpid and version go as strings, and
     * request type 2 routes the reply to the update branch of onSuccess.
     */
    private void checkNewVersion() {
        int versionCode = 0;
        try {
            versionCode = getLocalVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpInterface hif = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("cpid", channelID + "");
        map.put("version", versionCode + "");
        hif.sendPost("https://skip.example/dcssm/maxweb2.0/checkVersion", map, UpdateInfo.class, 2, activity);
    }

    @Override
    public void onError(String errMsg, int requestType) {
        // Only a failed version check needs cleanup, closing the loading dialog; failures of the
        // other requests are ignored.
        if (requestType == 2) {
            dismissFeedBackLoadingDialog();
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread sent the
     * message.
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
                case COPY_SUCCESS:
                    ShowToast.showToast(getContext(), "复制成功");
                    break;
            }
        }
    };

    /**
     * 强制升级弹窗
     */
    private void openForceUpdateDialog() {
        // Forced update dialog: it uses the same layout as the optional one, hides the "not now"
        // option and cannot be cancelled, so the update button is the only way to close it.
        AlertDialog.Builder builder;
        View view;
        TextView version_name_tv;
        TextView upgrade_announcements_tv;
        TextView update_now_btn;
        TextView temporarily_not_updated_tv;
        final AlertDialog dialog;
        builder = new AlertDialog.Builder(getContext());
        view = View.inflate(getContext(), R.layout.custom_dialog, null);
        version_name_tv = (TextView) view.findViewById(R.id.version_name_tv);
        upgrade_announcements_tv = (TextView) view.findViewById(R.id.upgrade_announcements_tv);
        update_now_btn = (TextView) view.findViewById(R.id.update_now_btn);
        temporarily_not_updated_tv = (TextView) view.findViewById(R.id.temporarily_not_updated_tv);
        temporarily_not_updated_tv.setVisibility(View.GONE);
        // The title and notes are replaced only when the server sent non-empty values; otherwise
        // the layout's default text stays.
        if (updateInfo.getVersionName() != null && updateInfo.getVersionName().length() != 0) {
            version_name_tv.setText("发现新版本v" + updateInfo.getVersionName());
        }
        if (updateInfo.getUpdatecontent() != null && updateInfo.getUpdatecontent().length() != 0) {
            upgrade_announcements_tv.setText(updateInfo.getUpdatecontent());
        }
        builder.setView(view);
        builder.setCancelable(false);
        dialog = builder.create();
        // The title feature must be requested before the dialog is shown, which happens at the end
        // of this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the custom layout's own background show as the
        // dialog's shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update_now_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final Intent intent = new Intent(getActivity(), DownLoadService.class);
                // DownLoadService gets the download location and the md5 value from the stored
                // update info.
                intent.putExtra("downloadurl", updateInfo.getFile());
                intent.putExtra("md5", updateInfo.getMd5());
                // Storage permission is requested after the dialog is dismissed; the service
                // starts only when it is granted, and a denial just shows a toast.
                RxPermissions.getInstance(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) { // 在android 6.0之前会默认返回true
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
     * 可选升级弹窗
     */
    private void openUpdateDialog() {
        // Optional update dialog: cancelable, and the "not now" option simply dismisses it; the
        // update path matches the forced dialog.
        AlertDialog.Builder builder;
        View view;
        TextView version_name_tv;
        TextView upgrade_announcements_tv;
        TextView update_now_btn;
        TextView temporarily_not_updated_tv;
        final AlertDialog dialog;
        builder = new AlertDialog.Builder(getContext());
        view = View.inflate(getContext(), R.layout.custom_dialog, null);
        version_name_tv = (TextView) view.findViewById(R.id.version_name_tv);
        upgrade_announcements_tv = (TextView) view.findViewById(R.id.upgrade_announcements_tv);
        update_now_btn = (TextView) view.findViewById(R.id.update_now_btn);
        temporarily_not_updated_tv = (TextView) view.findViewById(R.id.temporarily_not_updated_tv);
        if (updateInfo.getVersionName() != null && updateInfo.getVersionName().length() != 0) {
            version_name_tv.setText("发现新版本v" + updateInfo.getVersionName());
        }
        if (updateInfo.getUpdatecontent() != null && updateInfo.getUpdatecontent().length() != 0) {
            upgrade_announcements_tv.setText(updateInfo.getUpdatecontent());
        }
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        temporarily_not_updated_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        update_now_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final Intent intent = new Intent(getActivity(), DownLoadService.class);
                intent.putExtra("downloadurl", updateInfo.getFile());
                intent.putExtra("md5", updateInfo.getMd5());
                RxPermissions.getInstance(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) { // 在android 6.0之前会默认返回true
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


    /*获取本地APP版本信息*/
    private int getLocalVersionCode() throws PackageManager.NameNotFoundException {
        // Reads the versionCode of this app's own package; NameNotFoundException is passed up, and
        // checkNewVersion turns it into 0.
        int VersionCode = 0;
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
        VersionCode = info.versionCode;
        return VersionCode;
    }

    private void outLogin() {
        // Request type 3 sends the reply to the logout branch of onSuccess. The token is read
        // fresh from the "loginUser" preferences through SharePreferenceUtil instead of the
        // userguidv2 field.
        HttpInterface hif = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        hif.sendHeaderPost("http://skip.example//maxweb/UserLogout", map, CurrencyBean.class, 3, getActivity(), new SharePreferenceUtil(getContext(), "loginUser").getUserguidv2());

    }

    /*登出弹框*/
    public void showAlertDialog() {
        // Logout confirmation used on Lollipop and later. Confirm only sends the logout request;
        // the local data is cleared later, in onSuccess, and only when the server answers with
        // result 1.
        AlertDialog.Builder builder;
        View view;
        TextView exit_title_tv;
        TextView exit_confirm_btn;
        TextView exit_cancel_btn;
        RelativeLayout exit_dialog_rl;
        final AlertDialog dialog;
        builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        view = View.inflate(getContext(), R.layout.exit_dialog, null);
        exit_dialog_rl = (RelativeLayout) view.findViewById(R.id.exit_dialog_rl);
        Drawable drawable = exit_dialog_rl.getBackground();
        // Alpha 0 makes the layout's background drawable fully transparent.
        drawable.setAlpha(0);
        exit_title_tv = (TextView) view.findViewById(R.id.exit_title_tv);
        exit_confirm_btn = (TextView) view.findViewById(R.id.exit_confirm_btn);
        exit_cancel_btn = (TextView) view.findViewById(R.id.exit_cancel_btn);
        exit_title_tv.setText("确定注销?");
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exit_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        exit_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outLogin();
                dialog.dismiss();
            }
        });
    }

    public void showDialog() {
        // Reuses the exit dialog layout as a thank-you notice after feedback; both buttons only
        // dismiss it, and the text is selectable so the user can copy from it.
        AlertDialog.Builder builder;
        View view;
        TextView exit_title_tv;
        TextView exit_confirm_btn;
        TextView exit_cancel_btn;
        RelativeLayout exit_dialog_rl;
        final AlertDialog dialog;
        builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        view = View.inflate(getContext(), R.layout.exit_dialog, null);
        exit_dialog_rl = (RelativeLayout) view.findViewById(R.id.exit_dialog_rl);
        Drawable drawable = exit_dialog_rl.getBackground();
        drawable.setAlpha(0);
        exit_title_tv = (TextView) view.findViewById(R.id.exit_title_tv);
        exit_confirm_btn = (TextView) view.findViewById(R.id.exit_confirm_btn);
        exit_cancel_btn = (TextView) view.findViewById(R.id.exit_cancel_btn);
        exit_title_tv.setText("您的反馈已收到，感谢您的反馈，如需要后续跟踪，请请加群100000001、100000002（2群）可以随时私聊管理咨询反馈就进度，群里也有很多游戏的伙伴可以一起聊天探讨哈~");
        exit_title_tv.setTextIsSelectable(true);
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
        exit_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        exit_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void showMyDialog() {
        // Plain platform dialog used below Lollipop; confirm starts the same outLogin flow as
        // showAlertDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        TextView textView = new TextView(getContext());
        textView.setText("确定注销?");
        textView.setPadding(10, 10, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        builder.setCustomTitle(textView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                outLogin();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onClick(View view) {
        // One handler for every view registered in initData, dispatched by view id.
        switch (view.getId()) {
            case R.id.share_skip_to_friends_rl:
                // Set before sharing so that shareRecord reports where the share was started from.
                position = "middle";
                thirdShare();
                break;
            case R.id.check_update_rl:
                // The loading dialog is closed again by onSuccess or onError for request type 2.
                showFeedBackLoadingDialog("检查更新中...");
                checkNewVersion();
                break;
            case R.id.my_order_rl:
                startActivity(new Intent(activity, Html5MyOrderDetailActivity.class));
                break;
            case R.id.my_coupon_rl:
                startActivity(new Intent(activity, CouponActivity.class));
                break;
            case R.id.copy:
                // Copies the invitation code as currently displayed, which parseJson fills in once
                // the profile has loaded.
                ClipboardManager c = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(copy_tv.getText());
                // The "copied" toast is shown through mHandler with COPY_SUCCESS.
                Message message = new Message();
                message.what = COPY_SUCCESS;
                mHandler.sendMessage(message);
                break;
            case R.id.cancellation:
                // Lollipop and later get the custom-layout dialog; older versions get the plain
                // one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    showAlertDialog();
                } else {
                    showMyDialog();
                }
                break;
            case R.id.nickname_bt:
                Intent intent = new Intent(activity, ModifyDataActivity.class);
                // The "Name" extra is true for nickname editing and false for the avatar path;
                // only the nickname path also sets the static Menu.nickname flag.
                intent.putExtra("Name", true);
                Menu.nickname = true;
                startActivity(intent);
                break;
            case R.id.avatar_iv:
                Intent intents = new Intent(activity, ModifyDataActivity.class);
                intents.putExtra("Name", false);
                startActivity(intents);
                break;
            case R.id.propose_rl:
                startActivity(new Intent(activity, ProposeActivity.class));
                break;
            default:
                break;
        }
    }
}

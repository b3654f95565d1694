/*
 * Base class for the app's screens: status bar styling, a runtime permission request at creation,
 * device header data, loading dialogs, fragment switching and analytics hooks. onCreate requests
 * WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE when they are missing. onRequestPermissionsResult
 * then does one of two things. If storage is granted, it stores the version code and device id
 * through SharePreferenceUtil under "HeaderData". Otherwise it opens the app's settings page and
 * finishes. Each dialog pair (showLoadingDialog/dismissLoadingDialog,
 * showLoadDialog/dismissLoadDialog) lazily creates one dialog per activity and reuses it.
 * switchFragment places fragments into the view that subclasses name through getContainerId.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lorlavia.maxwjzs.BaseBackFlowActivity;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.util.ClickFeedbackDialog;
import com.lorlavia.maxwjzs.util.CustomDialog;
import com.lorlavia.maxwjzs.util.LoadingDialog;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.MyApplication;
import com.lorlavia.maxwjzs.view.fragment.MeFragment;
import com.lorlavia.maxwjzs.view.fragment.RechargeFragment;
import com.lorlavia.maxwjzs.view.fragment.UpdataNewsFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import niorgai.StatusBarCompat;

public class BaseActivity extends BaseBackFlowActivity {

    private CustomDialog logDialog;//弹框

    private static final int REQUEST_PERMISSIONS_CODE = 100;

    private LoadingDialog loadingDialog;

    private ClickFeedbackDialog clickFeedbackDialog;

    /**
     * Captured once when the class loads; getLocalVersionCode reads the package info through it.
     */
    private static Context context = MyApplication.mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏字体颜色
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The library call paints the status bar a fixed yellow, after the light-status-bar flag
        // has made its icons dark.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#ffd910"));
        //申请android 6.0权限问题
        dynamicVerifyPermissions(this);
    }

    /**
     * Each device value falls back to an empty string if the lookup throws, for example when
     * reading the device id without phone-state permission. model and os are assigned after
     * getDeviceId, so a failure there leaves them empty as well. The version code becomes "0" if
     * the package lookup fails.
     */
    public Map<String,String> getHeaderData() {
        String imei = "";
        String model = "";
        String os = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            model = Build.MODEL;
            os = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        int localVersionCode = 0;

        try {
            localVersionCode = getLocalVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("imei", imei);
        map.put("model", model);
        map.put("os", os);
        map.put("localVersionCode", localVersionCode + "");
        return map;
    }

    //获取版本号
    private static int getLocalVersionCode() throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
        return pi.versionCode;
    }

    /**
     * The dialog is built once with a fixed label; each call reapplies the non-cancelable
     * settings, shows it and restarts its animation. dismissLoadingDialog dismisses it and stops
     * the animation.
     */
    public void showLoadingDialog() {
        if (logDialog == null) {
            logDialog = new CustomDialog(this, "加载中");
        }
        logDialog.setCancelable(false);
        logDialog.setCanceledOnTouchOutside(false);
        logDialog.show();
        logDialog.startAnimation();
    }

    public void showLoadDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.DialogStyle);
        }
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public void dismissLoadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoadingDialog() {
        if (logDialog != null) {
            logDialog.dismiss();
            logDialog.stopAnimation();
        }
    }

    /**
     * The dialog is built with the first info text only, so later calls reuse it and ignore a
     * different string. Its window is moved to the bottom after it is shown.
     */
    public void showFeedBackLoadingDialog(String info) {
        if (clickFeedbackDialog == null) {
            clickFeedbackDialog = new ClickFeedbackDialog(this, info);
        }
        clickFeedbackDialog.show();
        Window window = clickFeedbackDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 200;
        window.setGravity(Gravity.BOTTOM);

    }

    public void dismissFeedBackLoadingDialog() {
        if (clickFeedbackDialog != null) {
            clickFeedbackDialog.dismiss();
        }
    }

    /**
     * This list is static and is only ever appended to, so every activity shares it and it keeps
     * entries from earlier calls. A second call made while a permission is still missing adds that
     * permission again.
     */
    private static List<String> mNeedRequestPMSList = new ArrayList<>();

    /**
     * 动态权限申请
     */
    public static void dynamicVerifyPermissions(final Activity activity) {
        int storagePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        int phoneStatePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        // The request is asynchronous; its answer comes back in onRequestPermissionsResult under
        // REQUEST_PERMISSIONS_CODE.
        if (mNeedRequestPMSList.size() != 0) {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * getDeviceId needs phone-state permission, which the caller does not check, so the caller
     * catches any exception thrown here. The version code falls back to 0 and is stored as text
     * alongside the device id.
     */
    private static void initHeaderData(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        int localVersionCode = 0;

        try {
            localVersionCode = getLocalVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(activity, "HeaderData");
        sharePreferenceUtil.setHeaderData(localVersionCode + "", imei);
    }

    /**
     * 请求动态权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // Only storage permission decides this branch; a denied phone-state permission
                // still reaches initHeaderData, where a failure is caught.
                if (hasNecessaryPMSGranted()) {
                    try {
                        initHeaderData(BaseActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(BaseActivity.this, Toast.LENGTH_SHORT, "应用缺少必须的存储空间权限！请点击\"应用权限\"，打开所需要的权限。");
                    // Opens this app's details page in system settings via a "package:" URI, then
                    // closes the current screen.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    // 关闭页面
                    finish();
                }
                break;
            default:
        }
    }

    //返回true表示必须的权限已经通过，反之有权限未通过。
    private boolean hasNecessaryPMSGranted() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * switchFragment uses this value as the container view id, so any subclass calling
     * switchFragment must return a real view id.
     */
    public int getContainerId() {
        return 0;
    }

    /**
     * Positions 0, 1 and 2 each replace the container with a new fragment instance and push a
     * named back-stack entry; any other position does nothing.
     */
    public void switchFragment(int position) {
        switch (position) {
            case 0:
                getSupportFragmentManager().beginTransaction().replace(getContainerId(), new UpdataNewsFragment()).addToBackStack("recommend").commit();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().replace(getContainerId(), new RechargeFragment()).addToBackStack("recharge").commit();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(getContainerId(), new MeFragment()).addToBackStack("me").commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back always finishes the activity. Any back-stack
        // entries added by switchFragment are never popped. The analytics process-end call and the
        // keyboard hide run first.
        MobclickAgent.onKillProcess(this);
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics onResume and onPause calls are paired per activity so the library can
        // track the time each screen spends in the foreground.
        MobclickAgent.setDebugMode(false);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

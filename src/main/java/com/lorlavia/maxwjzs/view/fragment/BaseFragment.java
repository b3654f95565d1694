/*
 * Base for the app's fragments. It provides a long toast, a loading dialog and a bottom-anchored
 * feedback dialog, each dialog created on first use and reused afterwards. Page start and end
 * events are also reported to Umeng analytics in onResume and onPause.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorlavia.maxwjzs.util.ClickFeedbackDialog;
import com.lorlavia.maxwjzs.util.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

    private CustomDialog logDialog;
    private ClickFeedbackDialog clickFeedbackDialog;

    public void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示加载进度条
     */
    public void showLoadingDialog() {
        // Created once and reused, so the "加载中" text is fixed when it is first built.
        if (logDialog == null) {
            logDialog = new CustomDialog(getActivity(), "加载中");

        }
        // 点击空白区域是否关闭进度条
        logDialog.setCanceledOnTouchOutside(false);
        logDialog.show();
        logDialog.startAnimation();
    }

    /**
     * 隐藏进度条
     */
    public void dismissLoadingDialog() {
        if (logDialog != null) {
            logDialog.dismiss();
            // Both dismiss and stopAnimation run, ending the animation started by
            // showLoadingDialog.
            logDialog.stopAnimation();
        }
    }

    public void showFeedBackLoadingDialog(String words) {
        if (clickFeedbackDialog == null) {
            // words reaches the dialog only when it is first created. Later calls reuse that
            // instance without passing new text.
            clickFeedbackDialog = new ClickFeedbackDialog(getActivity(), words);
        }
        clickFeedbackDialog.show();

        // The window's gravity and offset are changed after show, on the dialog's live window.
        Window window = clickFeedbackDialog.getWindow();
        //设置对话框位置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 200;//设置Dialog距离底部的距离
        window.setGravity(Gravity.BOTTOM);

    }

    public void dismissFeedBackLoadingDialog() {
        if (clickFeedbackDialog != null) {
            clickFeedbackDialog.dismiss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every subclass reports the same page name, "BaseFragment", paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart("BaseFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BaseFragment");
    }
}

/*
 * Builds two confirm/cancel dialogs titled with the string given to the constructor, and offers a
 * routine that ends the app's running processes. In both dialogs, confirming calls
 * CacheActivity.finishActivity() and then dismisses, while cancelling only dismisses. showMyDialog
 * uses the stock dialog buttons, and showAlertDialog inflates the exit_dialog layout with its own
 * buttons. killAppProcess ignores the stored fields and reaches the ActivityManager through
 * MainActivity.getApp().
 */
package com.lorlavia.maxwjzs.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;

import java.util.List;

public class AlertDialogUtil {
    String title;
    Context context;

    public AlertDialogUtil(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    /**
     * AlertDialog的暂停，关闭界面
     */
    public void showMyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setPadding(10, 10, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        // A centred 18sp TextView with 10px padding replaces the builder's default title.
        builder.setCustomTitle(textView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finishActivity runs before the dismiss, so any activity cleanup happens while
                // the dialog is still attached.
                CacheActivity.finishActivity();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 强制关闭APP进程
     */
    public void killAppProcess() {
        ActivityManager activityManager = (ActivityManager) ((MainActivity.getApp()).getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            // The current pid is skipped here so the loop can reach every other process before
            // this one is ended below.
            if (appProcess.pid != Process.myPid()) {
                Process.killProcess(appProcess.pid);
            }
        }
        // 先杀死其他进程，再杀死自身进程
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * AlertDialog的暂停，关闭界面
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        View dialogView = View.inflate(context, R.layout.exit_dialog, null);
        RelativeLayout exitDialogRl = dialogView.findViewById(R.id.exit_dialog_rl);
        // Alpha 0 hides the root layout's own background, so only its child views show.
        exitDialogRl.getBackground().setAlpha(0);
        TextView exitTitleTv = dialogView.findViewById(R.id.exit_title_tv);
        exitTitleTv.setText(title);
        final TextView exitConfirmBtn = dialogView.findViewById(R.id.exit_confirm_btn);
        TextView exitCancelBtn = dialogView.findViewById(R.id.exit_cancel_btn);

        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        // The window background is set after show(), and the default dialog frame is replaced by a
        // transparent one so the custom layout's shape is all that shows.
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        exitCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        exitConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheActivity.finishActivity();
                alertDialog.dismiss();
            }
        });
    }
}

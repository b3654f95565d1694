/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): open() shows a share board (a dialog
 * listing the display platforms, styled by ShareBoardConfig); picking a platform calls onStart and
 * hands the link (title, description and URL as text) to the platform's ACTION_SEND chooser, started
 * for result with UMShareAPI.REQUEST_CODE; the host activity passes that result to
 * UMShareAPI.onActivityResult, which calls onResult (onCancel when the user backed out). If no app can
 * take the share, onError is called.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        TextView title = new TextView(activity);
        title.setText(config.getTitleText());
        title.setTextColor(config.getTitleTextColor());
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad / 2);
        AlertDialog board = new AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(displayList[which]);
                    }
                })
                .create();
        board.show();
        board.getWindow().setBackgroundDrawable(new ColorDrawable(config.getShareboardBackgroundColor()));
    }

    /**
     * The Umeng SDK shares through each platform's own app or SDK, but this stub sends plain text
     * to the system chooser, so the platform only sets the chooser's title and what the listener
     * is told.
     */
    private void share(SHARE_MEDIA platform) {
        if (callback != null) callback.onStart(platform);
        StringBuilder text = new StringBuilder();
        if (web.getTitle() != null) text.append(web.getTitle()).append('\n');
        if (web.getDescription() != null) text.append(web.getDescription()).append('\n');
        text.append(web.toUrl());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        UMShareAPI.get(activity).setPending(platform, callback);
        try {
            activity.startActivityForResult(Intent.createChooser(send, platform.getShowWord()), UMShareAPI.REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            UMShareAPI.get(activity).setPending(null, null);
            if (callback != null) callback.onError(platform, e);
        }
    }
}

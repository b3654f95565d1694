/*
 * Lets the user reply to a floor of a post: it shows the parent user's name and posts the typed
 * text. Publishing picks the target forum id from the intent extras and posts with request code 1.
 * On a result of 1, onSuccess closes both this screen and the open reply list. When it was opened
 * from the main post's detail, it then reopens that list with the same extras. Any other result,
 * or a network error, closes the loading dialog and shows a toast.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CloseActivity;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复中间楼
 */

public class ReplyMiddleFloorActivity extends BaseActivity  implements HttpCallback {
    TextView middle_floor_parentusername_tv;

    EditText reply_middle_floor_content_et;
    LinearLayout reply_middle_floor_back_ll;
    LinearLayout reply_middle_floor_publish_ll;
    /**
     * Holds the forum id sent as the "forumid" parameter; the "chengzhuid" parameter itself gets
     * the main post's forum id.
     */
    int chengzhuid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_middle_floor);

        middle_floor_parentusername_tv = (TextView) findViewById(R.id.middle_floor_parentusername_tv);
        reply_middle_floor_content_et = (EditText) findViewById(R.id.reply_middle_floor_content_et);
        reply_middle_floor_back_ll = (LinearLayout) findViewById(R.id.reply_middle_floor_back_ll);
        reply_middle_floor_publish_ll = (LinearLayout) findViewById(R.id.reply_middle_floor_publish_ll);

        // The parent user's name comes straight from the "parentusername" extra.
        middle_floor_parentusername_tv.setText(getIntent().getStringExtra("parentusername"));
        reply_middle_floor_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        reply_middle_floor_publish_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked, so text made only of spaces is still sent.
                if (reply_middle_floor_content_et.getText().toString().length() != 0) {
                    replyMiddleFloor();
                } else {
                    ToastUtil.showToast(ReplyMiddleFloorActivity.this, Toast.LENGTH_SHORT, "回复内容不能为空");
                }
            }
        });

        reply_middle_floor_content_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reply_middle_floor_content_et.setFocusable(true);                   //设置输入框可聚集
                reply_middle_floor_content_et.setFocusableInTouchMode(true);      //设置触摸聚焦
                reply_middle_floor_content_et.requestFocus();                          //请求焦点
            }
        });
        CloseActivity.addActivity(this);
    }

    @Override
    public void onSuccess(Object object, int what) {
        // A what of 1 matches the request code in replyMiddleFloor. A body that is not JSON leaves
        // result at 0, so it takes the failure branch.
        if (what == 1) {
            int result = 0;
            try {
                JSONObject jsonObject = new JSONObject((String) object);
                result = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();

            }
            if (result == 1) {
                dismissFeedBackLoadingDialog();
                // Closes the reply list screen through its static getApp before closing this one,
                // so the list can be rebuilt fresh.
                CloseActivity.finishSingleActivity(AllReplyLandlordListActivity.getApp());
                CloseActivity.finishSingleActivity(this);
                // The null check comes first so a missing "position" extra just skips the relaunch
                // instead of throwing. All extras are passed on unchanged, and missing int extras
                // become 0.
                if (getIntent().getStringExtra("position") != null && getIntent().getStringExtra("position").equals("landlord_detail")) {
                    Intent intent = new Intent(this, AllReplyLandlordListActivity.class);
                    intent.putExtra("landlord_forumid", getIntent().getIntExtra("landlord_forumid", 0));
                    intent.putExtra("middlefloor_list", getIntent().getSerializableExtra("middlefloor_list"));
                    intent.putExtra("landlord_head", getIntent().getStringExtra("landlord_head"));
                    intent.putExtra("landlord_name", getIntent().getStringExtra("landlord_name"));
                    intent.putExtra("landlord_inputdate", getIntent().getStringExtra("landlord_inputdate"));
                    intent.putExtra("landlord_content", getIntent().getStringExtra("landlord_content"));
                    intent.putExtra("landlord_praisecount", getIntent().getIntExtra("landlord_praisecount", 0));
                    intent.putExtra("landlord", getIntent().getIntExtra("landlord", 0));
                    intent.putExtra("landlord_userispraise", getIntent().getIntExtra("landlord_userispraise", 0));
                    intent.putExtra("tagTypePosition", getIntent().getStringExtra("tagTypePosition"));
                    intent.putExtra("tag", getIntent().getSerializableExtra("tag"));
                    intent.putExtra("post_forumid", getIntent().getIntExtra("post_forumid", 0));
                    startActivity(intent);
                }
            } else {
                dismissFeedBackLoadingDialog();
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "回复失败");
            }
        }
    }

    @Override
    public void onError(String error, int what) {
        // Any transport error closes the loading dialog and shows a generic network toast.
        dismissFeedBackLoadingDialog();
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, "网络出现了问题");
    }

    private void replyMiddleFloor() {
        showFeedBackLoadingDialog("加载中...");
        // 0 counts as "no middle floor", so the reply targets the main post. For example,
        // middlefloor 42 and landlord 15 send forumid 42 and chengzhuid 15. Middlefloor 0 and
        // landlord 15 send 15 for both.
        if (getIntent().getIntExtra("middlefloor_forumid", 0) != 0) {
            chengzhuid = getIntent().getIntExtra("middlefloor_forumid", 0);
        } else {
            chengzhuid = getIntent().getIntExtra("landlord_forumid", 0);
        }
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> params = new HashMap<>();
        params.put("forumid", chengzhuid + "");
        params.put("userguid", new SharePreferenceUtil(this,"loginUser").getUserguidv2());
        // The text is sent as typed, with no HTML conversion, unlike the main-post reply.
        params.put("content", reply_middle_floor_content_et.getText().toString());
        params.put("chengzhuid", getIntent().getIntExtra("landlord_forumid", 0) + "");
        httpInterface.sendPost("http://api.example/dcssm/maxweb2.0/Forum/Forum/answer", params, CurrencyBean.class, 1, this);
    }


}

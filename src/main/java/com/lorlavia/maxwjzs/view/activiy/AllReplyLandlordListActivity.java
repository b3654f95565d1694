/*
 * Shows one floor of a post and the replies under it. onCreate builds the top list from the
 * floor's intent extras and starts a request to answerList for the floor's forumid; onSuccess with
 * type 1 refills replyList and creates or refreshes the adapter. onResume registers refreshHandler
 * with Manager, so a message whose what is 4 reloads the replies. The reply bar sends a user who
 * is not logged in to LoginActivity, and everyone else to ReplyMiddleFloorActivity with all of
 * this screen's extras.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.LandlordDetailDataAdapter;
import com.lorlavia.maxwjzs.adapter.ReplyLandlordDetailListAdapter;
import com.lorlavia.maxwjzs.bean.PostDetailReplyListBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.DividerItemDecoration;
import com.lorlavia.maxwjzs.util.FullPostUrlUtil;
import com.lorlavia.maxwjzs.util.Manager;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 楼层的全部回复: one floor of a post (the reply handed on in the extras) and all the replies in it,
 * which come from answerList for the floor's forumid. Praise and delete of one's own reply are the
 * adapters'; the bottom bar replies to the floor itself.
 */
public class AllReplyLandlordListActivity extends BaseActivity implements HttpCallback {
    /**
     * The most recently created instance, set in onCreate and returned by getApp to other classes.
     */
    private static Activity app;
    LinearLayout all_reply_back_ll, all_reply_reply_ll;
    RecyclerView all_reply_landlord_rv, all_reply_list_rv;
    /**
     * The same list instance is given to the adapter and refilled in place, so
     * notifyDataSetChanged is enough to show new data.
     */
    List<PostDetailReplyListBean.DatalistBean> replyList = new ArrayList<>();
    ReplyLandlordDetailListAdapter replyLandlordDetailListAdapter;
    /**
     * Read once in onCreate. It is sent as userguid with the reply request and also handed to the
     * reply adapter.
     */
    String userguidv2;

    public static Activity getApp() {
        return app;
    }

    /**
     * A reply's delete asks the screen on top (through Manager) to reload its replies.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (msg.what == 4) {
                getReplyListData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_reply_landlord_list);
        app = this;
        userguidv2 = new SharePreferenceUtil(this, "loginUser").getUserguidv2();
        all_reply_back_ll = (LinearLayout) findViewById(R.id.all_reply_back_ll);
        all_reply_reply_ll = (LinearLayout) findViewById(R.id.all_reply_reply_ll);
        all_reply_landlord_rv = (RecyclerView) findViewById(R.id.all_reply_landlord_rv);
        all_reply_list_rv = (RecyclerView) findViewById(R.id.all_reply_list_rv);

        // The floor itself, numbered from 1 as in the post's reply list.
        all_reply_landlord_rv.setLayoutManager(new LinearLayoutManager(this));
        // The "landlord" extra counts from 0 and is shown plus one: an extra of 0 shows as floor
        // 1. The reply adapter below gets the raw value.
        all_reply_landlord_rv.setAdapter(new LandlordDetailDataAdapter(this, getIntent().getStringExtra("landlord_head"),
                getIntent().getStringExtra("landlord_name"), getIntent().getStringExtra("landlord_inputdate"),
                getIntent().getStringExtra("landlord_content"), getIntent().getIntExtra("landlord_praisecount", 0),
                getIntent().getIntExtra("landlord", 0) + 1, getIntent().getIntExtra("landlord_forumid", 0),
                getIntent().getIntExtra("landlord_userispraise", 0), getIntent().getStringExtra("landlordReplyPic")));

        all_reply_list_rv.setLayoutManager(new LinearLayoutManager(this));
        all_reply_list_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        all_reply_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        all_reply_reply_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyLandlord();
            }
        });
        // The dialog is closed either in onSuccess for type 1 or in onError.
        showLoadingDialog();
        getReplyListData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so whenever this screen comes back on top its handler replaces the
        // one another screen registered.
        Manager.getInstance().setHandler(refreshHandler);
    }

    /**
     * Replies to the floor: ReplyMiddleFloorActivity with no middlefloor_forumid answers the floor, and
     * opens this screen again with the same extras when the server has kept the reply. As from the
     * list's reply buttons, only a logged-in user (code "1") may reply.
     */
    private void replyLandlord() {
        SharedPreferences preferences = getSharedPreferences("loginUser", MODE_PRIVATE);
        // With no saved code the default "" is not "1", so the user goes to the login screen with
        // post=1.
        if (!preferences.getString("code", "").equals("1")) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("post", 1);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, ReplyMiddleFloorActivity.class);
        // Copies every extra of this screen, including landlord_forumid, so the reply screen has
        // the floor's data and can reopen this screen with it.
        intent.putExtras(getIntent());
        intent.putExtra("parentusername", getIntent().getStringExtra("landlord_name"));
        intent.putExtra("position", "landlord_detail");
        startActivity(intent);
    }

    private void getReplyListData() {
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        // Sent as a string. A missing extra sends "0".
        map.put("forumid", getIntent().getIntExtra("landlord_forumid", 0) + "");
        map.put("userguid", userguidv2);
        map.put("islouzhu", "0");
        // Requests one page of 100 replies ordered by inputdate, so only the first hundred are
        // loaded. pageno goes as an Integer while the other values are strings.
        map.put("pageno", 0);
        map.put("pagesize", "100");
        map.put("order", "inputdate");
        // Type 1 marks this request, and its results come back to onSuccess or onError.
        http.sendPost(new FullPostUrlUtil().getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/answerList"), map, PostDetailReplyListBean.class, 1, this);
    }

    @Override
    public void onSuccess(Object object, int type) {
        if (type == 1) {
            dismissLoadingDialog();
            try {
                // The callback delivers the body as a JSON string, which Gson parses here.
                PostDetailReplyListBean bean = new Gson().fromJson((String) object, PostDetailReplyListBean.class);
                // If parsing throws, this clear is never reached and the old list stays. A parsed
                // response whose result is not 1, or that has no datalist, leaves the list empty.
                replyList.clear();
                if (bean.getResult() == 1 && bean.getDatalist() != null) {
                    replyList.addAll(bean.getDatalist());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first success creates the adapter and attaches it; later reloads only notify it.
            if (replyLandlordDetailListAdapter == null) {
                replyLandlordDetailListAdapter = new ReplyLandlordDetailListAdapter(this, replyList,
                        getIntent().getStringExtra("landlord_head"), getIntent().getStringExtra("landlord_name"),
                        getIntent().getStringExtra("landlord_inputdate"), getIntent().getStringExtra("landlord_content"),
                        getIntent().getIntExtra("landlord_praisecount", 0), getIntent().getIntExtra("landlord", 0),
                        getIntent().getIntExtra("landlord_forumid", 0), getIntent().getIntExtra("landlord_userispraise", 0),
                        getIntent().getStringExtra("tagTypePosition"), (List<String>) getIntent().getSerializableExtra("tag"),
                        getIntent().getIntExtra("post_forumid", 0), userguidv2);
                replyLandlordDetailListAdapter.setOnItemClick(new OnMyItemClickListner() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }
                });
                all_reply_list_rv.setAdapter(replyLandlordDetailListAdapter);
            } else {
                replyLandlordDetailListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(String msg, int type) {
        // On failure the list keeps whatever it showed before.
        dismissLoadingDialog();
    }
}

/*
 * Runs a chat with customer service. Stored messages are read from MessageDB in pages counted by
 * the static MSGPAGERNUM, sent questions are saved locally and posted to the server, and replies
 * arrive as broadcasts from NotifyService. The receiver is registered in onResume and unregistered
 * in onPause, together with stopping the service, so replies are shown only while the screen is in
 * front. Each new message rebuilds the adapter from the database, and opening the screen marks the
 * KeFu preference isRead as true.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.KeFuAdapter;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.KeFuAnswerBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.service.NotifyService;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.util.MessageDB;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeFuActivity extends BaseActivity implements View.OnClickListener,HttpCallback {
    /**
     * Collects every message passed to upDateData; the adapter itself is built from the lists read
     * from the database.
     */
    private List<KeFuAnswerBean.DatalistBean> keFuList = new ArrayList<>();
    private KeFuAdapter keFuAdapter;
    private LinearLayout kefu_detail_back_ll;
    private RecyclerView msg_listView;
    private EditText msg_et;
    private Button send_message_btn;
    /**
     * Text of the last reply received through the broadcast; null until the first one arrives.
     */
    private String answer;

    /**
     * Preference file whose user id keys both reading and saving messages in MessageDB.
     */
    public static final String SP_FILE_NAME = "push_msg_sp";
    private MessageDB mMsgDB;
    private SharePreferenceUtil mSpUtil;
    /**
     * Static and shared by every instance. Each initMsgData call queries with the current value
     * and then increments it. initData starts it at 0, queries 0, and initAdapterData then queries 1
     * for the first display.
     */
    public static int MSGPAGERNUM;
    /**
     * Page returned by the latest initMsgData call; its size sets the scroll target after each
     * rebuild.
     */
    private List<KeFuAnswerBean.DatalistBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ke_fu);
        initView();
        initData();
        CacheActivity.addActivity(this);
    }

    private void initData() {
        // mMsgDB and mSpUtil must be set before the first initMsgData call, which reads both.
        mMsgDB = getMessageDB();
        mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);

        MSGPAGERNUM = 0;
        initMsgData();

        initAdapterData();
        //设置已读
        SharedPreferences.Editor editor = getSharedPreferences("KeFu",MODE_PRIVATE).edit();
        // commit writes the flag synchronously before the screen goes on.
        editor.putBoolean("isRead",true);
        editor.commit();


        if(getIntent().getStringExtra("answer") != null){
            if(getIntent().getStringExtra("answer").equals(answer)){
                upDateData(getIntent().getStringExtra("answer"),KeFuAnswerBean.DatalistBean.TYPE_RECEIVED);
            }
        }

        kefu_detail_back_ll.setOnClickListener(this);
        send_message_btn.setOnClickListener(this);
    }

    private void initView() {
        msg_listView = findViewById(R.id.msg_listView);
        msg_et = findViewById(R.id.msg_et);
        send_message_btn = findViewById(R.id.send_message_btn);
        kefu_detail_back_ll = findViewById(R.id.kefu_detail_back_ll);


        // Created here so that the broadcast receiver and onPause start and stop NotifyService
        // with the same Intent.
        receiverIntent = new Intent(this, NotifyService.class);
    }


    /**
     * 初始化咨询列表数据
     */
    private void initAdapterData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        msg_listView.setLayoutManager(linearLayoutManager);
        keFuAdapter = new KeFuAdapter(this, initMsgData());
        msg_listView.scrollToPosition(list.size() - 1);//默认滚动到最后一行
        msg_listView.setAdapter(keFuAdapter);
    }


    /**
     * Each initMsgData call here advances MSGPAGERNUM, so one updateData call moves it forward by
     * two. The new bean is added to the first list returned, and the adapter is rebuilt from the
     * second, fetched at the next page number.
     */
    private void updateData(KeFuAnswerBean.DatalistBean keFuBean) {
        initMsgData().add(keFuBean);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        msg_listView.setLayoutManager(linearLayoutManager);
        keFuAdapter = new KeFuAdapter(this, initMsgData());
        msg_listView.scrollToPosition(list.size() - 1);//默认滚动到最后一行
        msg_listView.setAdapter(keFuAdapter);
    }

    /**
     * Creates the database helper on first use; synchronized so that two callers cannot each
     * create one.
     */
    public synchronized MessageDB getMessageDB() {
        if (mMsgDB == null) {
            mMsgDB = new MessageDB(KeFuActivity.this);
        }
        return mMsgDB;
    }


    private List<KeFuAnswerBean.DatalistBean> initMsgData() {
        // list is replaced on every call, so the scroll calls in initAdapterData and updateData
        // use the page fetched last.
        list = mMsgDB.getMsg(mSpUtil.getUserId(), MSGPAGERNUM);

        MSGPAGERNUM++;
        return list;
    }

    /**
     * 更新data并添加入数据库
     * @param msg
     * @param msgType
     */
    private void upDateData(String msg,int msgType){
        SharedPreferences pref = getSharedPreferences("loginUser", MODE_PRIVATE);
        String headImgUrl = pref.getString("headImgUrl","");
        List<KeFuAnswerBean.DatalistBean> listMsg = new ArrayList<>();
        KeFuAnswerBean.DatalistBean keFuBean = new KeFuAnswerBean.DatalistBean(msg,headImgUrl,msgType);
        listMsg.add(keFuBean);
        keFuList.addAll(listMsg);

        // Only messages the user sent are stored; replies are shown but not saved by this method.
        // listMsg holds one bean, so the loop saves it once.
        if(msgType == KeFuAnswerBean.DatalistBean.TYPE_SENT){
            //把消息存进数据库
            for (int i = 0; i < listMsg.size(); i++) {
                mMsgDB.saveMsg(mSpUtil.getUserId(), keFuBean);
            }
        }


        // updateData replaces keFuAdapter, so notifyDataSetChanged acts on the new adapter.
        updateData(keFuBean);

        keFuAdapter.notifyDataSetChanged();
    }


    /**
     * 发送用户问题
     */
    private void sendUserQuestion() {
        // Posts the text still in msg_et with request code 1; onSuccess does nothing with the
        // reply.
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("question",msg_et.getText().toString());
        map.put("gameid", "0");
        map.put("sign","2");
        map.put("userguid", new SharePreferenceUtil(KeFuActivity.this, "loginUser").getUserguidv2());
        hi.sendPost("https://api.example/dcssm/maxweb2.0/CustomerService/Customer/reciveUserQuestions", map, CurrencyBean.class, 1, this);
    }

    @Override
    public void onSuccess(Object o, int requestCode) {

    }

    @Override
    public void onError(String s, int requestCode) {

    }


    /*************广播接收器*********************/
    private Intent receiverIntent;

    //定义接收android服务发出的广播的接收器
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Each broadcast restarts NotifyService before showing the answer extra it carries.
        @Override
        public void onReceive(Context context, Intent intent) {
            //重新启动服务
            startService(receiverIntent);
            updateUI(intent);
        }
    };

    /**
     * 注册广播接收器
     */
    @Override
    public void onResume() {
        super.onResume();
        //创建并注册广播接收器
        IntentFilter intentFilter = new IntentFilter("com.websmithing.broadcasttest.displayevent");
        registerReceiver(broadcastReceiver, intentFilter);
    }


    /**
     * 停止服务
     */
    @Override
    public void onPause() {
        super.onPause();

        unregisterReceiver(broadcastReceiver); //停止接收ANDROID服务发出的广播
        stopService(receiverIntent); //停止服务
    }


    private void updateUI(Intent serviceIntent) {
        //将异步方式接收的消息显示在聊天窗
        answer = serviceIntent.getStringExtra("answer");
        // Replies are typed TYPE_RECEIVED, so upDateData shows them without saving them.
        upDateData(answer,KeFuAnswerBean.DatalistBean.TYPE_RECEIVED);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.kefu_detail_back_ll:
                // MainActivity at position 4 is opened only when the data extra is "me"; otherwise
                // the screen just closes.
                finish();
                if(getIntent().getStringExtra("data") != null){
                    if(getIntent().getStringExtra("data").equals("me")){
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("position","4");
                        startActivity(intent);
                    }
                }

                break;
            case R.id.send_message_btn:
                // Empty input sends nothing; whitespace-only text is still sent.
                if (!msg_et.getText().toString().equals("")) {
                    upDateData(msg_et.getText().toString(),KeFuAnswerBean.DatalistBean.TYPE_SENT);
                    // sendUserQuestion reads msg_et, so the field is cleared only after it.
                    sendUserQuestion();
                    msg_et.setText("");
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("position","4");
            startActivity(intent);
            // Back is consumed: it finishes this screen and opens MainActivity. Other keys go to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

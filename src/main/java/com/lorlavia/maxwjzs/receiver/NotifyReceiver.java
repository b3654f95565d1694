/*
 * Polls two server endpoints whenever an intent with action "notify" arrives and a stored user
 * identifier is present, then turns the replies into system notifications and saved preference
 * entries. onReceive first fills the shared fields: the in-app broadcast intent, the message
 * database, the preference helper, the channel helper and the noticeId switch. Only then does it
 * start both requests, because their callbacks read those fields. getNotificationData runs on its
 * own thread and posts an activity or coupon notification, chosen by the first list item's column
 * type. getKeFuAnswer runs through OkHttp's async queue, stores the newest customer-service and
 * official messages under "KeFu", broadcasts their content inside the app, and notifies only for
 * unread items whose Notification4User_ID differs from the last one notified.
 */
package com.lorlavia.maxwjzs.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.http.AndroidHttpClient;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.KeFuAnswerBean;
import com.lorlavia.maxwjzs.bean.NewKeFuBean;
import com.lorlavia.maxwjzs.bean.NotificationBean;
import com.lorlavia.maxwjzs.util.Manager;
import com.lorlavia.maxwjzs.util.MessageDB;
import com.lorlavia.maxwjzs.util.NotificationUtils;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.TimeFormatText;
import com.lorlavia.maxwjzs.view.activiy.CouponActivity;
import com.lorlavia.maxwjzs.view.activiy.LatestHDActivity;
import com.lorlavia.maxwjzs.view.web.Html5MyOrderDetailActivity;
import com.lorlavia.maxwjzs.view.web.Html5kefuActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

/**
 * One instance handles one onReceive call, and both background requests started from it share this
 * instance's fields. The static fields are the exception: they outlive the instance, so geturl can
 * read them later.
 */
public class NotifyReceiver extends BroadcastReceiver {

    /**
     * Action of the in-app broadcast sent once per customer-service item; onReceive limits it to
     * this app's package.
     */
    public static final String BROADCAST_ACTION = "com.websmithing.broadcasttest.displayevent";
    /**
     * Reused for every item, so each send carries only the "answer" extra set just before it.
     */
    private Intent broadcastIntent;
    public static final String SP_FILE_NAME = "push_msg_sp";
    /**
     * Static so geturl and initPush can read it; set from the last item of the reordered list in
     * getKeFuAnswer.
     */
    private static String redirecUrl;
    private SharePreferenceUtil mSpUtil;
    private MessageDB mMsgDB;
    /**
     * Reset to 0 in onReceive and never changed afterwards, so both notifyMessage calls pass id 0.
     */
    private int notificationId;
    /**
     * Post-incremented by initCouponPush and initLatestActivitiesPush, so within one instance
     * successive notifications get ids 0, 1, 2 and so on.
     */
    private int notifyId = 0;
    /**
     * Overwritten on every receive; geturl dereferences it, so geturl needs at least one prior
     * broadcast.
     */
    private static Context context;
    private NewKeFuBean bean;
    private String userguidv2;
    private NotificationUtils notificationUtils;
    /**
     * Every notification path checks noticeId.equals("1"); any other stored value suppresses the
     * notification but not the preference updates.
     */
    private String noticeId;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Assigned before the action check, so even ignored intents refresh the static context
        // used by geturl.
        this.context = context;
        if ("notify".equals(intent.getAction())) {
            // setPackage keeps the per-item broadcast from reaching other apps.
            broadcastIntent = new Intent(BROADCAST_ACTION).setPackage(context.getPackageName());
            SharedPreferences loginUser = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
            // The empty default stops all requests at the length check below.
            userguidv2 = loginUser.getString("userguidv2", "");
            mMsgDB = getMessageDB(context);
            mSpUtil = new SharePreferenceUtil(context, SP_FILE_NAME);
            NotificationUtils.ChannelBuilder builder = new NotificationUtils.ChannelBuilder("1号频道组", "1号频道", "1号频道名字", NotificationManagerCompat.IMPORTANCE_HIGH).setChannelName("一号频道名字")//设置渠道名称
                    .setByPassDnd(true)//设置可否绕过，请勿打扰模式
                    .setLightColor(Color.GREEN)//设置指示灯颜色
                    .setShowBadge(false)//设置是否显示角标
                    .setEnableLight(true)//设置是否显示指示灯
                    .setEnableSound(false)//设置是否响铃
                    .setEnableVibrate(true)//设置是否震动
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);//设置是否显示在锁屏界面
            notificationId = 0;
            notificationUtils = new NotificationUtils(context, builder);
            // The channel and group IDs given here match those passed to the builder above.
            notificationUtils.init("1号频道",//渠道ID
                    "1号频道名字",//渠道名字
                    "1号频道组",//渠道组ID
                    "1号频道组名字");//渠道组名字
            SharedPreferences noticePreferences = context.getSharedPreferences("noticedata", Context.MODE_PRIVATE);
            // A missing "notice" entry defaults to "1", so notifications stay on until something
            // stores another value.
            noticeId = noticePreferences.getString("notice", "1");
            // Both requests start without waiting on each other: one is enqueued on OkHttp's pool
            // and the other runs on a new thread, so their notifications may arrive in either
            // order.
            if (userguidv2.length() != 0) {
                getKeFuAnswer(context);
                getNotificationData(userguidv2, context);
                Log.i("receiver", "广播开始");
            }
        }
    }


    /**
     * Synchronized because it is reached both from onReceive on the main thread and from
     * saveReceivedData on the OkHttp callback thread. Without the lock, two MessageDB instances
     * could be created.
     */
    public synchronized MessageDB getMessageDB(Context context) {
        if (mMsgDB == null) {
            mMsgDB = new MessageDB(context);
        }
        return mMsgDB;
    }

    /**
     * The parameter shadows the userguidv2 field, although both hold the same value here. Network
     * work stays off the caller's thread.
     */
    public void getNotificationData(String userguidv2, Context myContext) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                AndroidHttpClient client = AndroidHttpClient.newInstance("");
                try {
                    // A fresh cookie store per call keeps no cookies between polls; the user
                    // identity travels only in the explicit cookie header.
                    BasicHttpContext localContext = new BasicHttpContext();
                    localContext.setAttribute(
                            ClientContext.COOKIE_STORE, new BasicCookieStore());
                    HttpPost postRequest = new HttpPost(
                            "https://push-service.example/dcssm/maxweb2.0/getOneUserNotification");
                    postRequest.addHeader("cookie", "userguidv2=" + userguidv2);
                    HttpResponse response = client.execute(postRequest,
                            localContext);
                    HttpEntity entity = response.getEntity();
                    // Reads the whole body into one string, which is then parsed as a single
                    // NotificationBean rather than as an array.
                    String cookieData = EntityUtils.toString(entity);
                    Log.e("pushApp", "cookieData:" + cookieData);

                    // Releases the entity's stream once its text has been read.
                    entity.consumeContent();
                    List<NotificationBean> datas = new ArrayList<>();
                    Gson gson = new Gson();

                    // Parse failures and runtime errors such as a null datalist are caught here
                    // and only logged, so the thread ends without a notification.
                    try {
                        NotificationBean bean = gson.fromJson(
                                cookieData, NotificationBean.class);
                        Log.e("pushApp", "bean:" + bean);
                        if (bean != null) {
                            // The list only ever holds this one bean, so index 0 always refers to
                            // it.
                            datas.add(bean);
                            if (datas.get(0).getResult() != null) {
                                // Only result "0" leads to a notification, and only the first
                                // datalist entry's column type is checked. For example, result
                                // "0", first type 2 and noticeId "1" leads to initCouponPush. Type
                                // 0 posts nothing.
                                if (datas.get(0).getResult().equals("0")) {
                                    if (datas.get(0).getDatalist().size() != 0
                                            && datas.get(0).getDatalist().get(0).getNoticecolumntype() == 0) {
                                        //0为最新公告
                                        noticeId.equals("1");
                                    } else if (datas.get(0).getDatalist().size() != 0
                                            && datas.get(0).getDatalist().get(0).getNoticecolumntype() == 1) {
                                        //1为最新活动
                                        if (noticeId.equals("1")) {
                                            initLatestActivitiesPush(datas, myContext);
                                        }
                                    } else if (datas.get(0).getDatalist().size() != 0
                                            && datas.get(0).getDatalist().get(0).getNoticecolumntype() == 2) {
                                        //2为优惠卷
                                        if (noticeId.equals("1")) {
                                            Log.e("pushApp", "CouponPush:1");
                                            initCouponPush(datas, myContext);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.d("notifyService", "run: " + e);
                    }
                } catch (IOException e) {
                    // Network failures are printed, and execution still reaches close below.
                    e.printStackTrace();
                }
                client.close();
            }
        }.start();

    }

    /**
     * Shows the first datalist entry's title and text; tapping opens CouponActivity. Called from
     * the worker thread in getNotificationData.
     */
    private void initCouponPush(List<NotificationBean> datas, Context myContext) {


        NotificationManager nm = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //点击消息跳转到相应页面
        Intent messageIntent = new Intent(myContext, CouponActivity.class);
        Random random = new Random();
        // The request code is random in 0 to 99. With FLAG_UPDATE_CURRENT, two notifications that
        // draw the same code share one PendingIntent, and the later extras replace the earlier
        // ones.
        int requestCode = random.nextInt(100);
        PendingIntent pendingIntent = PendingIntent.getActivity(myContext, requestCode, messageIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder b = new NotificationCompat.Builder(myContext);
        b.setContentTitle(datas.get(0).getDatalist().get(0).getContenttitle())
                .setContentText(
                        datas.get(0).getDatalist().get(0).getContenttext())
                .setContentIntent(pendingIntent)
                .setTicker(myContext.getPackageName() + "消息")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true)
                .setSmallIcon(R.drawable.appicon);
        Notification notification = b.build();
        // Uses the current notifyId and then increments it, so a second coupon shown by this
        // instance does not replace the first.
        nm.notify(notifyId++, notification);
    }

    /**
     * Like initCouponPush, but it opens LatestHDActivity and passes the entry's "url" extra.
     */
    private void initLatestActivitiesPush(List<NotificationBean> datas, Context myContext) {
        Intent intent = new Intent(myContext, LatestHDActivity.class);
        intent.putExtra("url", datas.get(0).getDatalist().get(0).getUrl());
        NotificationManager nm = (NotificationManager) myContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //点击消息跳转到相应页面
        Random random = new Random();
        int requestCode = random.nextInt(100);
        // If this random code equals an earlier one, say 42 both times, the older notification's
        // "url" extra is replaced with this one's.
        PendingIntent pendingIntent = PendingIntent.getActivity(myContext, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder b = new NotificationCompat.Builder(myContext);
        b.setContentTitle(datas.get(0).getDatalist().get(0).getContenttitle())
                .setContentText(
                        datas.get(0).getDatalist().get(0).getContenttext())
                .setContentIntent(pendingIntent)
                .setTicker(myContext.getPackageName() + "消息")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true)
                .setSmallIcon(R.drawable.appicon);
        Notification notification = b.build();
        nm.notify(notifyId++, notification);

    }

    /**
     * Title and text come from the "KeFu" preferences, not from the list. They were committed
     * under "notitle" and "notcontent" just before getKeFuAnswer calls this method, so those
     * commits must stay ahead of the call.
     */
    private void initOrderPush(List<NewKeFuBean.DataBean> datas, Context context) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //点击消息跳转到相应页面
        Intent messageIntent =  new Intent(context, Html5MyOrderDetailActivity.class);
        Random random = new Random();
        int requestCode = random.nextInt(100);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        SharedPreferences preferences = context.getSharedPreferences("KeFu", Context.MODE_PRIVATE);
        String notcontent = preferences.getString("notcontent", "");
        String notitle = preferences.getString("notitle", "");

        // Passes notificationId, which is always 0 here, along with the icon resources, the
        // "skip"/"Skip" pair, the title and the text to the shared channel helper.
        notificationUtils.notifyMessage(notificationId, pendingIntent, R.drawable.icon,
                R.mipmap.ic_launcher_round, "skip", "Skip", notitle, notcontent, 1, false, true, true);
    }

    /**
     * Tapping the notification opens Html5kefuActivity with the static redirecUrl as "click_url"
     * and the message text as "answer". redirecUrl is assigned in getKeFuAnswer before this is
     * called.
     */
    private void initPush(Context context, String content) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //点击消息跳转到相应页面
        Intent messageIntent = new Intent(context, Html5kefuActivity.class);
        // If the activity is already on top, it receives the intent without a new instance being
        // created.
        messageIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        messageIntent.putExtra("click_url", redirecUrl);
        messageIntent.putExtra("answer", content);

        Random random = new Random();
        int requestCode = random.nextInt(100);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationUtils.notifyMessage(notificationId, pendingIntent, R.drawable.icon,
                R.mipmap.ic_launcher_round, "skip", "Skip", "您有新的客服消息", content, 1, false, true, true);


    }

    /**
     * Sends the user identifier twice: as the "userguid" form field and as the cookie header.
     */
    private void getKeFuAnswer(Context myContext) {

        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        String url = "https://push-service.example/dcssm/maxweb2.0/CustomerService/Customer/getMessageCenter";
        RequestBody body = new FormBody.Builder()
                .add("userguid", userguidv2)
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("cookie", "userguidv2=" + userguidv2)
                .post(body)
                .build();
        final Call call = okHttpClient.newCall(request);
        // The callback runs on an OkHttp background thread after onReceive has already returned.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("answer 2", "onResponse: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can only be read once, so it is kept in this string.
                String string = response.body().string();

                Gson gson = new Gson();
                // Parse errors, null fields and an empty data list all land here. An empty list
                // throws at datas.get(datas.size() - 1), so processing stops before any preference
                // write or notification.
                try {
                    List<NewKeFuBean.DataBean> datas = new ArrayList<>();
                    bean = gson.fromJson(string, NewKeFuBean.class);

                    // "Notification" entries go to the front, everything else keeps its order
                    for (int i = 0; i < bean.getData().size(); i++) {
                        if (bean.getData().get(i).getDataType().equals("Notification")) {
                            // Front insertion reverses the order among the Notification entries.
                            // For example, items [CS1, N1, CS2, N2] become [N2, N1, CS1, CS2].
                            datas.add(0, bean.getData().get(i));
                        } else {
                            datas.add(bean.getData().get(i));
                        }
                    }


                    SharedPreferences.Editor  editor = myContext.getSharedPreferences("KeFu", Context.MODE_PRIVATE).edit();
                    // Takes the last item after reordering, which is the last non-Notification
                    // item if one exists. In the example above it is CS2.
                    redirecUrl = datas.get(datas.size() - 1).getRedirectUrl();
                    editor.putString("redurl",redirecUrl);
                    // isRead starts out true for each poll and is set to false below whenever an
                    // unread item is found.
                    editor.putBoolean("isRead", true);
                    editor.commit();


                    // Later items overwrite the same preference keys, so the last item of each
                    // kind wins "content" or "notcontent".
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).getDataType().equals("CustomerService")) {
                            // Saves an unread message to the local database only when its ID
                            // differs from the stored CS_User_ID. The check runs before that ID is
                            // updated later in the same iteration.
                            if (datas.get(i).getUnReadNum() > 0 && !myContext.getSharedPreferences("KeFu", Context.MODE_PRIVATE).getString("CS_User_ID", "").equals(datas.get(i).getNotification4User_ID())) saveReceivedData(myContext, datas.get(i).getContent());
                            long date = datas.get(i).getInputDate();
                            String dateTime = "";
                            if (date != 0) {
                                // An input date of 0 leaves the time text empty.
                                dateTime = TimeFormatText.getTimeFormatText(date);
                            }
                            // Sent for every customer-service item, whether read or not.
                            broadcastIntent.putExtra("answer", datas.get(i).getContent());
                            myContext.sendBroadcast(broadcastIntent);

                            //保存客服的消息
                            SharedPreferences.Editor  editor1 = myContext.getSharedPreferences("KeFu", Context.MODE_PRIVATE).edit();
                            editor1.putString("content", datas.get(i).getContent());
                            editor1.putString("contime", dateTime);
                            editor1.putString("headImgUrl", datas.get(i).getImghed());
                            editor1.putString("username", datas.get(i).getTitle());
                            // Stores the item's index in the reordered list.
                            editor1.putInt("numitem", i);
                            editor1.commit();
                            Log.d("answer 2", "CustomerService: " + "content:" + datas.get(i).getContent()+" numitem:"+i);


                            // commit is synchronous, so this read sees the values just written.
                            SharedPreferences preferences = myContext.getSharedPreferences("KeFu", Context.MODE_PRIVATE);
                            //从sp里获取已通知过的消息id
                            String User_ID = preferences.getString("CS_User_ID", "");
                            long unReadNum = datas.get(i).getUnReadNum();//是否未读
                            if (unReadNum > 0) {
                                editor1.putBoolean("isRead", false);
                                editor1.commit();
                                // Notifies only when the item's ID differs from the last one
                                // notified. For example, stored "A" and an unread item "B" shows a
                                // push and stores "B"; a later poll with "B" shows nothing.
                                if (!User_ID.equals(datas.get(i).getNotification4User_ID())) {
                                    if (noticeId.equals("1")) {
                                        initPush(myContext, datas.get(i).getContent());
                                    }
                                    // Runs even when noticeId suppressed the notification itself,
                                    // and the ID is still recorded.
                                    Manager.getInstance().sendSuccessMessage();
                                    editor1.putString("CS_User_ID", datas.get(i).getNotification4User_ID());
                                    editor1.commit();
                                }
                            }

                        } else {

                            // Covers every type other than CustomerService, including the
                            // Notification entries moved to the front.
                            long date = datas.get(i).getInputDate();
                            String dateTime = "";
                            if (date != 0) {
                                dateTime = TimeFormatText.getTimeFormatText(date);
                            }
                            //保存官方的消息
                            SharedPreferences.Editor  editor1 = myContext.getSharedPreferences("KeFu", Context.MODE_PRIVATE).edit();
                            editor1.putString("notcontent", datas.get(i).getContent());
                            editor1.putString("nottime", dateTime);
                            editor1.putInt("numitem", 0);
                            editor1.putString("notitle", datas.get(i).getTitle());
                            editor1.commit();


                            SharedPreferences preferences = myContext.getSharedPreferences("KeFu", Context.MODE_PRIVATE);
                            //从sp里获取已通知过的消息id
                            String User_ID = preferences.getString("User_ID", "");
                            long unReadNum = datas.get(i).getUnReadNum();//是否未读
                            if (unReadNum > 0) {
                                Log.e("answer", "CustomerService: ");
                                editor1.putBoolean("isRead", false);
                                editor1.commit();
                                if (!User_ID.equals(datas.get(i).getNotification4User_ID())) {
                                    if (noticeId.equals("1")) {
                                        // initOrderPush reads the "notitle" and "notcontent"
                                        // values committed a few lines above.
                                        initOrderPush(datas, myContext);
                                    }
                                    Manager.getInstance().sendSuccessMessage();
                                    editor1.putString("User_ID", datas.get(i).getNotification4User_ID());
                                    editor1.commit();
                                }
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


    }
    /**
     * Reads the "redurl" saved by getKeFuAnswer, which is empty if none has been saved yet. It
     * then starts Html5kefuActivity from the object returned by
     * Html5MyOrderDetailActivity.getApp().
     */
    public static void geturl() {


        SharedPreferences preferences = context.getSharedPreferences("KeFu", Context.MODE_PRIVATE);
        String url = preferences.getString("redurl", "");
        Intent intent = new Intent(Html5MyOrderDetailActivity.getApp(), Html5kefuActivity.class);
        intent.putExtra("click_url", url);
        Html5MyOrderDetailActivity.getApp().startActivity(intent);

    }

    /**
     * Stores the text as a received message together with the login head image URL. mSpUtil is set
     * in onReceive before getKeFuAnswer is queued, so it is assigned by the time this callback
     * runs.
     */
    private void saveReceivedData(Context context, String result) {

        SharedPreferences loginUser = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        String headImgUrl = loginUser.getString("headImgUrl", "");
        getMessageDB(context).saveMsg(mSpUtil.getUserId(), new KeFuAnswerBean.DatalistBean(result, headImgUrl, KeFuAnswerBean.DatalistBean.TYPE_RECEIVED));

    }
}

/*
 * Shows a game's detail page. It posts the package name from the Intent to fetch detail data, and
 * the "fragment" extra decides whether ForumFragment or GameLibraryDetailFragment goes into the
 * frame. The detail reply sets the title and starts an icon download. That download's bytes arrive
 * on an OkHttp background thread and are passed through handler, which decodes them into
 * downloadBitmap on the main thread. thirdShare later reads both the detail list and that bitmap,
 * so what gets shared depends on how far these two asynchronous steps have progressed. A completed
 * share is reported by another POST.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.GameLibraryDetailBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CloseActivity;
import com.lorlavia.maxwjzs.util.ForumCloseActivity;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.fragment.ForumFragment;
import com.lorlavia.maxwjzs.view.fragment.GameLibraryDetailFragment;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GameLibraryDetailActivity extends BaseActivity implements HttpCallback, View.OnClickListener {

    FrameLayout
            game_library_detail_fl;
    TextView
            game_library_game_name_tv;
    LinearLayout
            game_library_detail_back_ll,
            game_library_detail_share_ll;
    /**
     * Receives one bean per detail reply in onSuccess; only index 0 is read, by the title, the
     * icon download and thirdShare.
     */
    final List<GameLibraryDetailBean> gameLibraryDetailList;

    /**
     * Written only by handler after a download succeeds; it stays null until then, and also when
     * the bytes do not decode as an image.
     */
    private Bitmap downloadBitmap;

    /**
     * Values for Message.what handled by handler; downloadPic sends SUCCESS.
     */
    private static final int SUCCESS = 1;
    private static final int FALL = 2;

    public GameLibraryDetailActivity() {
        gameLibraryDetailList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_library_detail);
        initView();
        initData();
        ForumCloseActivity.addActivity(this);
    }

    private void initView() {
        game_library_game_name_tv = (TextView) findViewById(R.id.game_library_game_name_tv);
        game_library_detail_fl = (FrameLayout) findViewById(R.id.game_library_detail_fl);
        game_library_detail_back_ll = (LinearLayout) findViewById(R.id.game_library_detail_back_ll);
        game_library_detail_share_ll = (LinearLayout) findViewById(R.id.game_library_detail_share_ll);
    }

    private void initData() {
        // The request goes out before the fragment is committed; the reply arrives later through
        // onSuccess, so this order does not block the fragment.
        getGameLibraryDetailData();
        initFragment();
        game_library_detail_back_ll.setOnClickListener(this);
        game_library_detail_share_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_library_detail_back_ll:
                // Back uses the two finishActivity helpers instead of onBackPressed; this activity
                // registered itself with ForumCloseActivity in onCreate.
                CloseActivity.finishActivity();
                ForumCloseActivity.finishActivity();
                break;
            case R.id.game_library_detail_share_ll:
                thirdShare();
                break;
        }
    }


    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread. handleMessage therefore runs on the main thread, which is where downloadBitmap is
     * assigned.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    byte[] result = (byte[]) msg.obj;
                    // BitmapFactory returns null when the bytes are not a decodable image, leaving
                    // downloadBitmap null.
                    downloadBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                    break;
                case FALL:
                    ToastUtil.showToast(GameLibraryDetailActivity.this, Toast.LENGTH_SHORT, "网络出现了问题");
                    break;
            }
        }
    };

    /**
     * OkHttp's enqueue runs its callbacks on a background thread, so the bytes are handed to
     * handler instead of being used directly. A new client is built for every call.
     */
    private void downloadPic(final String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        //异步请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole response body is read into memory here, and decoding is deferred to
                // the handler.
                byte[] result = response.body().bytes();
                // obtainMessage takes a pooled Message already targeted at handler.
                Message message = handler.obtainMessage();
                message.obj = result;
                message.what = SUCCESS;
                handler.sendMessage(message);
            }
        });
    }

    private void thirdShare() {
        // Detail data has not arrived yet
        if (gameLibraryDetailList.isEmpty()) {
            return;
        }
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.parseColor("#ffffffff"));
        config.setTitleText("分享到");
        config.setTitleTextColor(Color.parseColor("#FFF3B412"));
        // The shared link is fixed; only the title, thumbnail and description come from the detail
        // entry.
        UMWeb web = new UMWeb("http://api.example/dcssm/maxweb2.0/indexpage.jsp?cpid=1009");
        if (gameLibraryDetailList.get(0).getPageTitle() != null) {
            web.setTitle(gameLibraryDetailList.get(0).getPageTitle());//标题
        }
        // The icon URL is checked, but the image given to the share is whatever downloadBitmap
        // holds at this moment, which depends on whether the download has finished.
        if (gameLibraryDetailList.get(0).getIconURL() != null) {
            web.setThumb(new UMImage(GameLibraryDetailActivity.this, downloadBitmap));
        }
        if (gameLibraryDetailList.get(0).getAppDesc() != null) {
            web.setDescription(gameLibraryDetailList.get(0).getAppDesc());//描述
        }
        // The board offers five platforms and reports the outcome to shareListener.
        new ShareAction(GameLibraryDetailActivity.this)
                .withMedia(web).
                setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA).
                setCallback(shareListener).
                open(config);
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Concatenating with "" turns the SHARE_MEDIA enum into its name, which is sent as the
            // "to" value.
            shareRecord("" + share_media);
            ToastUtil.showToast(GameLibraryDetailActivity.this, Toast.LENGTH_SHORT, "成功了");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.showToast(GameLibraryDetailActivity.this, Toast.LENGTH_SHORT, "失败了");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showToast(GameLibraryDetailActivity.this, Toast.LENGTH_SHORT, "取消了");
        }
    };

    private void shareRecord(String platform) {
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        // "from" reuses the package name that identified the game in the detail request.
        map.put("from", getIntent().getStringExtra("packageName"));
        map.put("to", platform);
        map.put("position", "right_top");
        hi.sendPost("http://api.example/dcssm/maxweb2.0/Share/Share/ShareProject", map, CurrencyBean.class, 1, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the share SDK gets back the outcome of the platform
        // screen it opened, which can then reach shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initFragment() {
        // The null check comes first so a missing extra does not call equals on null. Any value
        // other than "forum" selects the detail fragment.
        if (getIntent().getStringExtra("fragment") != null && getIntent().getStringExtra("fragment").equals("forum")) {
            // The transaction is added to the back stack, so a system back press first pops it
            // before the activity itself is left.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.game_library_detail_fl, new ForumFragment())
                    .addToBackStack("forum")
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.game_library_detail_fl, new GameLibraryDetailFragment())
                    .addToBackStack("gameLibraryDetail")
                    .commit();
        }
    }

    private void getGameLibraryDetailData() {
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", getIntent().getStringExtra("packageName"));
        // Request code 1 sends the reply to the bean-parsing branch of onSuccess.
        hi.sendPost("http://api.example/dcssm/maxweb2.0/GameList/GameZoneList/gamePageDetailShow", map, GameLibraryDetailBean.class, 1, this);
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        Gson gson = new Gson();
        if (requestCode == 1) {
            try {
                GameLibraryDetailBean gameLibraryDetailBean = gson.fromJson((String) result, GameLibraryDetailBean.class);
                gameLibraryDetailList.add(gameLibraryDetailBean);
                if (gameLibraryDetailList.size() != 0) {
                    dismissLoadingDialog();
                    // The title comes from the first entry, which is the first reply received.
                    game_library_game_name_tv.setText(gameLibraryDetailList.get(0).getPageTitle());
                }
                // Started only once detail data exists, because the icon URL is part of that data.
                downloadPic(gameLibraryDetailList.get(0).getIconURL());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Failures give no message. The title stays empty and the list stays empty, so thirdShare
     * keeps returning without opening the board.
     */
    @Override
    public void onError(String result, int requestCode) {

    }
}

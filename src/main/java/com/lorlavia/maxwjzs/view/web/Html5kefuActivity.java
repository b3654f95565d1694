/*
 * Hosts the customer-service web page. onCreate marks the KeFu preference as read, notifies
 * Manager, builds an Html5WebView, exposes an AndroidtoJs instance to the page as android and
 * loads the click_url from the intent. When the page asks for an image, AndroidtoJs opens the
 * picker on this activity, and onActivityResult compresses the chosen file into the cache. It then
 * uploads the file as multipart form data with the user's cookie, and on a success reply passes
 * the image URL back to the page's setImage function on the UI thread. The back key walks web
 * history before leaving, and page alerts and confirms appear as native dialogs.
 */
package com.lorlavia.maxwjzs.view.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.util.Manager;
import com.lorlavia.maxwjzs.view.activiy.BaseActivity;
import com.lorlavia.maxwjzs.view.activiy.ProposeActivity;
import com.zhihu.matisse.Matisse;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Html5kefuActivity extends BaseActivity {
    public ValueCallback<Uri> mUploadMessage;
    public final static int FILECHOOSER_REQUESTCODE = 1;
    /**
     * Must equal AndroidtoJs.IMAGECHOOSE_REQUESTCODE, the code the picker is started with.
     */
    public final static int IMAGECHOOSE_REQUESTCODE = 0x3;
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    protected WebChromeClient chromeClient;
    private LinearLayout recharge_sort_back_ll;
    private String userguidv2;
    private String mUrl;
    public boolean islandport = false;
    private FrameLayout mLayout;
    /**
     * Holds the most recently created instance for getApp; it is set in onCreate and never cleared
     * in this class.
     */
    private static Activity app;
    /**
     * Written by the upload callback on OkHttp's thread and read on the UI thread when calling
     * setImage.
     */
    String imgUrl = "";

    public static Activity getApp() {
        return app;
    }

    private Html5WebView mWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu_web);
        getParameter();
        app = this;
        mLayout = findViewById(R.id.web_layout);
        SharedPreferences sp = getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        // An empty guid is used when no user has logged in; the same value goes into the load
        // parameters and the upload cookie.
        userguidv2 = sp.getString("userguidv2", "");

        SharedPreferences Readsp = getSharedPreferences("KeFu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Readsp.edit();
        editor.putBoolean("isRead", true);
        // commit writes synchronously, so the read flag is stored before Manager is notified.
        editor.commit();

        Manager.getInstance().sendSuccessMessage();

        // Passed as the second argument of loadUrl; on a standard WebView that map is sent as
        // additional request headers.
        Map<String, String> param = new HashMap<>();
        param.put("customerid", "0");
        param.put("myuserguid", userguidv2);
        param.put("otheruserguid", "0");

        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Built with the application context and added in code into web_layout; the chrome client
        // is set before the page loads so alerts use the dialogs below.
        mWebView = new Html5WebView(getApplicationContext());
        mWebView.setLayoutParams(params);
        mLayout.addView(mWebView);
        mWebView.setWebChromeClient(new Html5WebChromeClient());
        // The page reaches the AndroidtoJs methods as window.android; this activity serves as both
        // its context and its activity.
        mWebView.addJavascriptInterface(new AndroidtoJs(this, this), "android");
        mWebView.loadUrl(mUrl, param);
        CacheActivity.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Blanks the page and history, then detaches the view from its parent before
            // destroying it; nulling the field lets late callbacks see the teardown.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    public void getParameter() {
        Intent params = getIntent();
        mUrl = params.getStringExtra("click_url");
        Log.e("zxl", "click_url:" + mUrl);
    }

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through web history, and only on the first page does it fall through to
        // onBackPressed; the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mWebView.canGoBack()) {

                mWebView.goBack();

            } else {
                onBackPressed();
            }

            return true;

        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick under the image request code, with result data, starts an upload.
        if (resultCode == RESULT_OK && requestCode == IMAGECHOOSE_REQUESTCODE && data != null) {


            // Matisse returns URIs, which ProposeActivity.getRealFilePath turns into file paths
            // for reading.
            List<Uri> mSelected = Matisse.obtainResult(data);
            List<String> fileList = new ArrayList<>();
            for (int i = 0; i < mSelected.size(); i++) {
                if (mSelected.size() > 0) {
                    String picPath = ProposeActivity.getRealFilePath(this, mSelected.get(i));
                    fileList.add(picPath);
                }
            }

            MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            if (fileList.size() > 0) {

                for (int i = 0; i < fileList.size(); i++) {
                    File file = new File(fileList.get(i));
                    //压缩图片: into a copy in the cache, which is sent instead; the picked file stays as it is
                    try {
                        // If decoding or writing throws, including when a null bitmap reaches
                        // compress, the catch leaves file pointing at the original, so the
                        // untouched picture is uploaded instead.
                        Bitmap compressImage = BitmapFactory.decodeFile(file.getAbsolutePath(), ProposeActivity.getBitmapOption(2));
                        File compressed = new File(getCacheDir(), file.getName());
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(compressed));
                        // Re-encoded as JPEG at quality 90 under the original file name in the
                        // cache directory.
                        compressImage.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                        Log.i("zxl", "Bitmap大小:" + compressImage.getByteCount());
                        bos.flush();
                        bos.close();
                        file = compressed;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each file becomes one form part named fileupload; because the picker allows
                    // one image, there is a single part.
                    builder.addFormDataPart("fileupload", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));

                }
            }

            RequestBody requestBody = builder.build();

            Request request = new Request.Builder()
                    .url("https://shop.example/dcssm/maxweb2.0/CustomerService/Customer/uploadUserImg")
                    .addHeader("cookie", "userguidv2=" + userguidv2)
                    .post(requestBody)
                    .build();

            ProposeActivity.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("Response--onFailure", e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Runs on OkHttp's background thread; refreshResult stays 0 if the body is not
                    // JSON or lacks result, and then nothing is sent to the page.
                    String result = response.body().string();
                    Log.d("zxl", result);

                    int refreshResult = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        refreshResult = jsonObject.getInt("result");
                        imgUrl = jsonObject.getString("imgUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (refreshResult == 1 && !TextUtils.isEmpty(imgUrl)) { //1是成功返回码
                        // WebView calls must run on the UI thread, hence runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 转义后作为字符串参数传给页面的setImage(); the page may be gone by now
                                if (mWebView != null) mWebView.loadUrl("javascript:setImage(" + JSONObject.quote(imgUrl) + ")");
                            }

                        });

                    }
                }
            });
        }
    }

    /**
     * Replaces the WebView's default JavaScript alert and confirm dialogs with native
     * AlertDialogs.
     */
    class Html5WebChromeClient extends Html5WebView.BaseWebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(Html5kefuActivity.this);
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            AlertDialog dialog = b.create();
            // The dialog is not cancelable, so its button is the only way out and always answers
            // result; returning true tells the WebView that this code handles the dialog.
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(Html5kefuActivity.this);
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            // Cancel answers result.cancel(), so the page's confirm() returns false.
            b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            AlertDialog dialog = b.create();
            dialog.setCancelable(false);
            dialog.show();
            return true;
        }

    }
}

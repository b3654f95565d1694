/*
 * Lets the user write a reply to the main post, embed picked pictures as uploaded image tags, and
 * publish the reply to the forum. Picking a picture opens the gallery, and the result is decoded
 * into a small preview bitmap. A background thread then finds or makes a file for the picture and
 * uploads it. When the upload answers, the first returned picture address is wrapped in an img
 * tag, shown as the preview bitmap, and inserted into the text. Publishing turns the text into
 * HTML and posts it. A server result of 1 sends a refresh message through Manager. The bitmap
 * field is shared between the picker result and the upload callback, so each callback shows
 * whichever bitmap was picked last.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.UpLoadPictureBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CloseActivity;
import com.lorlavia.maxwjzs.util.Manager;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复楼主页面
 */

public class ReplyLandlordActivity extends BaseActivity implements HttpCallback{

    LinearLayout reply_landlord_back_ll;
    EditText reply_landlord_content_et;
    ImageView reply_landlord_picture_iv;
    LinearLayout reply_landlord_release_ll;
    /**
     * Static reference to the current instance, set in onCreate and handed out by getApp so other
     * screens can reach this activity.
     */
    private static Activity app;
    /**
     * Preview of the most recently picked picture, already scaled to 300x300, read later by the
     * upload callback on another thread.
     */
    private Bitmap bitmap;
    /**
     * Collects every parsed upload response; entries are only appended, from OkHttp's callback
     * thread.
     */
    private List<UpLoadPictureBean> upLoadPictureBeanList = new ArrayList<>();

    public static Activity getApp() {
        return app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_landlord);
        app = this;
        reply_landlord_back_ll = findViewById(R.id.reply_landlord_back_ll);
        reply_landlord_content_et = findViewById(R.id.reply_landlord_content_et);
        reply_landlord_picture_iv = findViewById(R.id.reply_landlord_picture_iv);
        reply_landlord_release_ll = findViewById(R.id.reply_landlord_release_ll);
        // Sends a single backspace key-down, marked as coming from the soft keyboard, to the input
        // field right after the views are bound.
        deleteChar(reply_landlord_content_et);

        reply_landlord_picture_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertImage();
            }
        });

        reply_landlord_release_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so text made only of spaces still counts as
                // non-empty.
                if (reply_landlord_content_et.getText().toString().length() != 0) {
                    // The post is sent asynchronously and the screen is finished straight after,
                    // without waiting for onSuccess.
                    releasePost();
                    CloseActivity.finishSingleActivity(ReplyLandlordActivity.this);
                } else {
                    ToastUtil.showToast(ReplyLandlordActivity.this, Toast.LENGTH_SHORT, "回复内容不能为空");
                }
            }
        });

        reply_landlord_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        reply_landlord_content_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply_landlord_content_et.setFocusable(true);                   //设置输入框可聚集
                reply_landlord_content_et.setFocusableInTouchMode(true);      //设置触摸聚焦
                reply_landlord_content_et.requestFocus();                          //请求焦点
            }
        });
        // Registers this screen with CloseActivity so it can later be finished from there, as the
        // publish click does.
        CloseActivity.addActivity(this);

    }

    @Override
    public void onSuccess(Object object, int what) {
    // A what of 1 matches the request code passed in releasePost. result stays 0 if the body is
    // not JSON or has no "result" key, so no refresh is sent in that case.
    if (what == 1){
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject((String) object);
            result = jsonObject.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == 1) {
            Manager.getInstance().sendRefreshMessage();
        }
    }
    }

    @Override
    public void onError(String error, int what) {

    }

    /**
     * Shows the loading dialog, converts the text to HTML, and has parseUnicodeToStr turn the
     * numeric character references that Html.toHtml writes for non-ASCII characters back into the
     * characters. The answer arrives in onSuccess with what = 1.
     */
    private void releasePost() {
        showFeedBackLoadingDialog("加载中...");
        String content = reply_landlord_content_et.getText().toString();
        String htmlContent = parseUnicodeToStr(Html.toHtml(new SpannableString(content)));

        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> params = new HashMap<>();
        // The forum id comes from the launching intent and falls back to 0 when the extra is
        // missing.
        params.put("forumid", getIntent().getIntExtra("post_forumid", 0) +"");
        params.put("userguid", new SharePreferenceUtil(this,"loginUser").getUserguidv2());
        params.put("content", htmlContent );
        // Sent as 0 for a reply to the main post; the middle-floor reply sends the main post's
        // forum id in this field instead.
        params.put("chengzhuid", "0");
        httpInterface.sendPost("http://api.example/dcssm/maxweb2.0/Forum/Forum/answer", params, CurrencyBean.class, 1, this);
    }


    /**
     * Replaces each decimal character reference with its character, for example "a&#65;b" becomes
     * "aAb". Code points above 0xFFFF become a surrogate pair through Character.toChars. Text with
     * no references comes back unchanged, because appendTail copies the whole input.
     */
    public String parseUnicodeToStr(String str) {
        String regex = "&#\\d*;";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Strips the leading "&#" and the trailing ";", leaving only the digits for parseInt.
            String code = m.group(0).replaceAll("(&#)|;", "");
            m.appendReplacement(sb, new String(Character.toChars(Integer.parseInt(code))));

        }
        m.appendTail(sb);
        return sb.toString();
    }


    /**
     * Opens the gallery picker with request code 0, which onActivityResult checks for.
     */
    private void insertImage() {
        Intent innerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(innerIntent, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 0 is handled; a cancel or any other request is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 0) {
            ContentResolver contentResolver = getContentResolver();

            // 原始图片
            Uri originalUri = data.getData();

            bitmap = null;
            try {

                // openInputStream throws FileNotFoundException when the URI cannot be opened; the
                // catch then skips the scaling and the upload.
                bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(originalUri));
                bitmap = zoomImg(bitmap, 300, 300);

                // A new thread runs the path lookup and the upload starter because getPicPath may
                // copy the whole picture, which is kept off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upLoadPictureToServlet(getPicPath(data));
                    }
                }).start();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets a file path for the picked picture by reading the provider's DATA column. If the column
     * is missing or null, it copies the picture's bytes into a cache file and returns that file's
     * path.
     */
    private String getPicPath(Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        // getColumnIndex returns -1 when the provider has no such column, which is treated like a
        // missing path.
        String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
        cursor.close();
        if (picturePath == null) {
            // No file path (a document picker, newer systems): the picture is copied to a file here.
            picturePath = new File(getCacheDir(), "reply_picture.png").getAbsolutePath();
            try {
                InputStream in = getContentResolver().openInputStream(selectedImage);
                OutputStream out = new FileOutputStream(picturePath);
                byte[] buf = new byte[8192];
                // Copies in 8192-byte chunks and stops when read returns -1 at the end of the
                // stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return picturePath;
    }

    /**
     * Scales width and height on their own, so the aspect ratio is not kept. For example, a
     * 600x400 bitmap gets factors 0.5 and 0.75 and becomes 300x300. Filtering is on, for smoother
     * scaling.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }



    /**
     * Builds a multipart form with the file under "files", always labelled image/png, plus
     * filecolumn=forum, and sends it asynchronously. Both callbacks run on OkHttp's thread, not
     * the UI thread.
     */
    private void upLoadPictureToServlet(String path) {
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        File file = new File(path);//图片地址
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        builder.addFormDataPart("files", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        builder.addFormDataPart("filecolumn", "forum");
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url("http://api.example/dcssm/fileupload/img")
                .post(requestBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.d("upload", "onResponse: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is parsed into one UpLoadPictureBean, and only the first entry of its
                // picture list is used for the tag.
                String str = response.body().string();
                List<UpLoadPictureBean> list = new ArrayList<>();
                UpLoadPictureBean upLoadPictureBean = new Gson().fromJson(str, UpLoadPictureBean.class);
                list.add(upLoadPictureBean);
                upLoadPictureBeanList.addAll(list);

                // The span covers the whole tag text, so the field shows the bitmap while its text
                // still holds the img tag.
                final ImageSpan imageSpan = new ImageSpan(ReplyLandlordActivity.this, bitmap);
                String tempUrl = "<img src=\"" + upLoadPictureBean.getPiclist().get(0) + "\" />";
                final SpannableString spannableString = new SpannableString(tempUrl);
                spannableString.setSpan(imageSpan, 0, tempUrl.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The cursor position and the Editable are read on the callback thread; only the
                // edits themselves are posted to the UI thread.
                final int index = reply_landlord_content_et.getSelectionStart();
                final Editable edit_text = reply_landlord_content_et.getEditableText();

                // With the cursor inside the text, the tag is inserted there and followed by a
                // newline. For example, with text length 5 and index 2, the tag goes in at 2 and
                // the newline right after it. Otherwise the tag is appended. With the cursor at
                // the end, for example index 5 in length 5, index + tag length is the new end, so
                // the newline lands after the tag.
                if (index >= 0 && index < edit_text.length()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            edit_text.insert(index, spannableString);
                            edit_text.insert(index + spannableString.length(), "\n");
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            edit_text.append(spannableString);
                            edit_text.insert(index + spannableString.length(), "\n");
                        }
                    });
                }

            }

        });
    }

    /**
     * 删除光标前文字
     * @param editText 输入框
     */
    private void deleteChar(EditText editText) {
        if (editText == null) {
            return;
        }
        // Down time and event time are both 0, and the keycode is DEL, so the field handles it
        // like a backspace press.
        KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(keyEventDown);
    }
}

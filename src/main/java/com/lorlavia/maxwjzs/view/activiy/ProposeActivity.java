/*
 * Collects a feedback report (up to 500 characters of text, a phone number, phone model and
 * environment fields, and up to four pictures) and posts it as one multipart form. Pictures come
 * back from the Matisse picker into onActivityResult, which stores each file path in two parallel
 * four-slot arrays through mHandler and shows the picture in its slot through changeStatus.
 * clearPic removes a slot by shifting later entries down one place and redrawing the slots. The
 * static currentPic carries the active slot number between these methods. On submit,
 * upLoadToServlet shrinks each picture into the cache directory, sends everything with the stored
 * user id as a cookie, and returns to MainActivity when the server answers with result 1.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.constant.Menu;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

public class ProposeActivity extends BaseActivity implements View.OnLongClickListener, HttpCallback {

  /**
   * The three timeouts are in seconds. They are applied to the single static client shared by
   * every instance of this screen.
   */
  public static final int CONNECT_TIMEOUT = 60;
  public static final int READ_TIMEOUT = 100;
  public static final int WRITE_TIMEOUT = 60;
  public static OkHttpClient client = new OkHttpClient().newBuilder()
      .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
      .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
      .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
      .build();
  public EditText mEdAfbProblem;
  public ImageView mIvAfbCancel1;
  public ImageView mIvAfb1;
  public ImageView mIvAfbCancel2;
  public ImageView mIvAfb2;
  public ImageView mIvAfbCancel3;
  public ImageView mIvAfb3;
  public ImageView mIvAfbCancel4;
  public ImageView mIvAfb4;
  public RelativeLayout mRlAfbIv1;
  public RelativeLayout mRlAfbIv2;
  public RelativeLayout mRlAfbIv3;
  public RelativeLayout mRlAfbIv4;
  public Button mBtAfbCommit;
  private static final int FLAG_CHOOSE_IMG = 2;
  /**
   * This is a 1-based slot number (1 to 4). onActivityResult and clearPic set it, and
   * handleMessage and changeStatus read it to decide which slot to fill. Because it is static, its
   * value survives from one instance of the screen to the next.
   */
  private static int currentPic = 1;
  private static int maxPic = 4;

  public EditText mEtPhonemodel;
  public EditText mEtbPhoneenvironment;
  public EditText mEtbPhone;
  LinearLayout modify_main_back_ll;
  String userguidv2 = "";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_propose);
    initView();
    initData();
    initLongClick();
    initclick();
  }

  /**
   * A new MyListener is created for each view, but they all route by view id through the same
   * switch, so sharing one instance would behave the same.
   */
  private void initclick() {
    mIvAfbCancel1.setOnClickListener(new MyListener());
    mIvAfb1.setOnClickListener(new MyListener());
    mIvAfbCancel2.setOnClickListener(new MyListener());
    mIvAfb2.setOnClickListener(new MyListener());
    mIvAfbCancel3.setOnClickListener(new MyListener());
    mIvAfb3.setOnClickListener(new MyListener());
    mIvAfbCancel4.setOnClickListener(new MyListener());
    mIvAfb4.setOnClickListener(new MyListener());
    mBtAfbCommit.setOnClickListener(new MyListener());
    modify_main_back_ll.setOnClickListener(new MyListener());
  }

  private void initView() {
    mEdAfbProblem = (EditText) findViewById(R.id.ed_afb_problem);
    modify_main_back_ll = findViewById(R.id.modify_main_back_ll);
    mIvAfbCancel1 = (ImageView) findViewById(R.id.iv_afb_cancel_1);
    mIvAfb1 = (ImageView) findViewById(R.id.iv_afb_1);
    mIvAfbCancel2 = (ImageView) findViewById(R.id.iv_afb_cancel_2);
    mIvAfb2 = (ImageView) findViewById(R.id.iv_afb_2);
    mIvAfbCancel3 = (ImageView) findViewById(R.id.iv_afb_cancel_3);
    mIvAfb3 = (ImageView) findViewById(R.id.iv_afb_3);
    mIvAfbCancel4 = (ImageView) findViewById(R.id.iv_afb_cancel_4);
    mIvAfb4 = (ImageView) findViewById(R.id.iv_afb_4);
    mRlAfbIv1 = (RelativeLayout) findViewById(R.id.rl_afb_iv_1);
    mRlAfbIv2 = (RelativeLayout) findViewById(R.id.rl_afb_iv_2);
    mRlAfbIv3 = (RelativeLayout) findViewById(R.id.rl_afb_iv_3);
    mRlAfbIv4 = (RelativeLayout) findViewById(R.id.rl_afb_iv_4);
    mBtAfbCommit = (Button) findViewById(R.id.bt_afb_commit);
    mEtPhonemodel = (EditText) findViewById(R.id.et_afb_phone_model);
    mEtbPhoneenvironment = (EditText) findViewById(R.id.et_afb_phone_environment);
    mEtbPhone = (EditText) findViewById(R.id.et_afb_phone);
  }

  private void initData() {
    // Submit starts disabled and is only enabled by the text watcher once the problem text is not
    // empty.
    mBtAfbCommit.setEnabled(false);
    TextWatcher textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // If the text grows past 500 characters, it is cut back to its first 500 and the cursor is
        // moved to the end. Example: pasting text that makes 520 characters shows a toast naming
        // 20 extra characters. setText fires this method again with 500 characters, so the button
        // is re-enabled on that nested call.
        int num = s.length();
        if (num > 500) {
          mEdAfbProblem.setText(mEdAfbProblem.getText().toString().substring(0, 500));
          mEdAfbProblem.setSelection(mEdAfbProblem.length());
          ToastUtil.showToast(ProposeActivity.this, Toast.LENGTH_SHORT,
              "文字被截取,因为文字已经超出最大限制(" + (num - 500) + "个)!");
          num = mEdAfbProblem.length();
        }
        // The button is enabled, with the active background, only for a length of 1 to 500.
        // Clearing the field disables it and switches back to the grey background.
        if (num > 0 && num <= 500) {
          mBtAfbCommit.setEnabled(true);
          mBtAfbCommit.setBackground(getResources().getDrawable(R.drawable.btn_apk_copy));
        } else {
          mBtAfbCommit.setEnabled(false);
          mBtAfbCommit.setBackground(getResources().getDrawable(R.drawable.btn_false));
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    mEdAfbProblem.addTextChangedListener(textWatcher);
    SharedPreferences sp = getSharedPreferences("loginUser", Context.MODE_PRIVATE);
    SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this, "loginUser");
    // The user id read from the "loginUser" preferences is later sent as the userguidv2 cookie on
    // the upload request.
    userguidv2 = sharePreferenceUtil.getUserguidv2();
  }

  /**
   * A long press on any of the four pictures removes it, the same as tapping its cancel icon. Any
   * touch listener on those views is cleared so it cannot take the gesture first.
   */
  private void initLongClick() {
    mIvAfb1.setOnLongClickListener(this);
    mIvAfb2.setOnLongClickListener(this);
    mIvAfb3.setOnLongClickListener(this);
    mIvAfb4.setOnLongClickListener(this);
    mIvAfb1.setOnTouchListener(null);
    mIvAfb2.setOnTouchListener(null);
    mIvAfb3.setOnTouchListener(null);
    mIvAfb4.setOnTouchListener(null);
  }

  public class MyListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        // Back closes this screen and opens MainActivity with the extra position "4" instead of
        // simply popping back.
        case R.id.modify_main_back_ll:
          finish();
          Intent intent = new Intent(ProposeActivity.this, MainActivity.class);
          intent.putExtra("position", "4");
          startActivity(intent);
          break;
        case R.id.iv_afb_cancel_1:
          clearPic(1);
          break;
        case R.id.iv_afb_1:
          addPic(1);
          break;
        case R.id.iv_afb_cancel_2:
          clearPic(2);
          break;
        case R.id.iv_afb_2:
          addPic(2);
          break;
        case R.id.iv_afb_cancel_3:
          clearPic(3);
          break;
        case R.id.iv_afb_3:
          addPic(3);
          break;
        case R.id.iv_afb_cancel_4:
          clearPic(4);
          break;
        case R.id.iv_afb_4:
          addPic(4);
          break;
        case R.id.bt_afb_commit:
          upLoadToServlet();
          break;
        default:
          break;
      }

    }

  }

  public interface ActivityRequestCode {

    int SHOW_MAP_DEPOT = 1;
  }

  /**
   * Opens the Matisse picker for images only, allowing up to four numbered selections and using
   * Glide for thumbnails. The chosen images come back to onActivityResult under request code 1.
   */
  private void addPic(int currentPic) {
    Intent picFromChoose = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    Matisse.from(ProposeActivity.this)
        .choose(MimeType.ofImage())
        .countable(true)
        .maxSelectable(4)
        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        .thumbnailScale(0.85f)
        .theme(R.style.Matisse_Zhihu)
        .imageEngine(new GlideEngine())
        .forResult(ActivityRequestCode.SHOW_MAP_DEPOT);
  }

  @Override
  public void onSuccess(Object data, int type) {
  }

  @Override
  public void onError(String msg, int code) {
  }

  /**
   * These are parallel slots, one entry per picture slot. The Net array holds the path with an
   * extra leading "/", and upLoadToServlet sends those files. The Local array holds the plain
   * path, which clearPic uses to redraw the pictures. An empty or null entry means the slot is
   * free.
   */
  String[] mPicNetArray = new String[4];
  String[] mPicLocalArray = new String[4];
  List<Uri> mSelected;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Bundle bundle = null;
    Message message = null;
    // A cancelled picker returns no Intent, so nothing changes.
    if (data == null) {
      return;
    }
    if (requestCode == ActivityRequestCode.SHOW_MAP_DEPOT && resultCode == Activity.RESULT_OK) {    //获取图片
      message = new Message();
      bundle = new Bundle();
      message.what = 10001;
      mSelected = Matisse.obtainResult(data);
      // Selections always fill slots from the first one. Picture i goes into slot i+1, so a new
      // pick writes over slots 1 onward rather than adding after pictures already chosen.
      // handleMessage is called directly, so it runs right away on this thread before changeStatus
      // draws the same slot. That is why one Bundle can be reused on each pass.
      for (int i = 0; i < mSelected.size(); i++) {
        currentPic = (i + 1);
        bundle.putString("avatarUrl", "/" + getRealFilePath(this, mSelected.get(i)));
        bundle.putString("localUrl", getRealFilePath(this, mSelected.get(i)));
        message.setData(bundle);
        mHandler.handleMessage(message);
        changeStatus(mSelected.get(i));
      }
    }
  }

  /**
   * Turns a picker Uri into a file system path. A Uri with no scheme or with the file scheme gives
   * its path. A content Uri is looked up in the media DATA column, and a null cursor, an empty
   * cursor or a missing column leaves the result empty.
   */
  public static String getRealFilePath(Context context, Uri uri) {
    if (null == uri) {
      return null;
    }
    final String scheme = uri.getScheme();
    String data = null;
    if (scheme == null) {
      data = uri.getPath();
    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
      data = uri.getPath();
    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
      Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
      if (null != cursor) {
        if (cursor.moveToFirst()) {
          int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
          if (index > -1) {
            data = cursor.getString(index);
          }
        }
        cursor.close();
      }
    }
    // Fallback: the last segment of the Uri, including its leading slash, is looked up in the
    // public Pictures directory, and then in the app's own external Pictures directory. Example:
    // ".../media/42" with no DATA row looks for "42" in the public directory first. If the file is
    // not there, the path in the app directory is returned even if no file exists there.
    if (TextUtils.isEmpty(data)) {
      if (uri != null) {
        // fall back to a file of the same name in the pictures directories
        String uriToString = uri.toString();
        String substring = uriToString.substring(uriToString.lastIndexOf("/"));
        File cameraFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File cameraImageFile = new File(cameraFile, substring);

        if (cameraImageFile.exists()) {
          return cameraImageFile.getAbsolutePath();
        } else {
          File filesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
          File file = new File(filesDir, substring);
          return file.getAbsolutePath();
        }

      }
    }
    return data;
  }

  /**
   * Handles only message 10001. A non-empty avatarUrl is stored in both arrays at slot currentPic.
   * Otherwise a failure toast is shown with the "error_messsage" value from the bundle.
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 10001:
          Bundle data = msg.getData();
          if (data != null) {
            String avatarUrl = data.getString("avatarUrl");
            String localUrl = data.getString("localUrl");
            String error_msg = data.getString("error_messsage");
            if (!TextUtils.isEmpty(avatarUrl)) {
              mPicNetArray[currentPic - 1] = avatarUrl;
              mPicLocalArray[currentPic - 1] = localUrl;
            } else {
              ToastUtil.showToast(ProposeActivity.this, Toast.LENGTH_SHORT, "上传图片失败" + error_msg);
            }
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Maps a 0-based array index to its ImageView. Any index outside 0 to 3 falls back to the first
   * view.
   */
  private ImageView getPicId(int position) {
    switch (position) {
      case 0:
        return mIvAfb1;
      case 1:
        return mIvAfb2;
      case 2:
        return mIvAfb3;
      case 3:
        return mIvAfb4;
      default:
        return mIvAfb1;
    }
  }

  /**
   * Counts the filled slots, shifts every entry after the removed slot down by one, and blanks the
   * last filled slot. Example: [a,b,c,empty] with clearPic(1) becomes [b,c,empty,empty] and count
   * is 3. The count assumes the filled slots are packed at the front.
   */
  private void clearPic(int cpi) {
    currentPic = cpi;
    int count = 0;
    for (int i = 0; i < mPicNetArray.length; i++) {
      if (!TextUtils.isEmpty(mPicNetArray[i])) {
        count++;
      }
    }
    // nothing selected, nothing to clear
    if (count == 0) {
      return;
    }
    for (int i = 0; i < mPicNetArray.length; i++) {
      if (i >= cpi - 1 && i != mPicNetArray.length - 1) {
        mPicNetArray[i] = mPicNetArray[i + 1];
        mPicLocalArray[i] = mPicLocalArray[i + 1];
      }
    }

    mPicNetArray[count - 1] = "";
    mPicLocalArray[count - 1] = "";
    // The slot at position count, which is now free, gets the add-picture icon back and its cancel
    // icon is hidden. The container after it is made invisible, so only one empty add slot shows
    // after the pictures.
    if (count == 4) {
      Glide.with(this)
          .load(R.mipmap.feedback_icon_add_picture)
          .into(mIvAfb4);
      mIvAfbCancel4.setVisibility(View.GONE);
    } else if (count == 3) {
      Glide.with(this)
          .load(R.mipmap.feedback_icon_add_picture)
          .into(mIvAfb3);
      mIvAfbCancel3.setVisibility(View.GONE);
      mRlAfbIv4.setVisibility(View.INVISIBLE);
    } else if (count == 2) {
      Glide.with(this)
          .load(R.mipmap.feedback_icon_add_picture)
          .into(mIvAfb2);
      mIvAfbCancel2.setVisibility(View.GONE);
      mRlAfbIv3.setVisibility(View.INVISIBLE);
    } else if (count == 1) {
      Glide.with(this)
          .load(R.mipmap.feedback_icon_add_picture)
          .into(mIvAfb1);
      mIvAfbCancel1.setVisibility(View.GONE);
      mRlAfbIv2.setVisibility(View.INVISIBLE);
    }
    //重新排序
    for (int i = 0; i < mPicLocalArray.length; i++) {
      if (!TextUtils.isEmpty(mPicLocalArray[i])) {
        Glide.with(this)
            .load(mPicLocalArray[i])
            .into(getPicId(i));
      }
    }

  }


  /**
   * Shows the image and cancel icon for slot currentPic and loads the Uri into it. The next slot's
   * container is made visible so its add button appears. Slot 4 has no next container to reveal.
   */
  private void changeStatus(Uri bitmapPath) {
    switch (currentPic) {
      case 1:
        if (mIvAfb1.getVisibility() != View.VISIBLE) {
          mIvAfb1.setVisibility(View.VISIBLE);
        }
        if (mIvAfbCancel1.getVisibility() != View.VISIBLE) {
          mIvAfbCancel1.setVisibility(View.VISIBLE);
        }
        if (mRlAfbIv2.getVisibility() != View.VISIBLE) {
          mRlAfbIv2.setVisibility(View.VISIBLE);
        }
        Glide.with(this)
            .load(bitmapPath)
            .into(mIvAfb1);
        break;
      case 2:
        if (mIvAfb2.getVisibility() != View.VISIBLE) {
          mIvAfb2.setVisibility(View.VISIBLE);
        }
        if (mIvAfbCancel2.getVisibility() != View.VISIBLE) {
          mIvAfbCancel2.setVisibility(View.VISIBLE);
        }
        if (mRlAfbIv3.getVisibility() != View.VISIBLE) {
          mRlAfbIv3.setVisibility(View.VISIBLE);
        }
        Glide.with(this)
            .load(bitmapPath)
            .into(mIvAfb2);
        break;
      case 3:
        if (mIvAfb3.getVisibility() != View.VISIBLE) {
          mIvAfb3.setVisibility(View.VISIBLE);
        }
        if (mIvAfbCancel3.getVisibility() != View.VISIBLE) {
          mIvAfbCancel3.setVisibility(View.VISIBLE);
        }
        if (mRlAfbIv4.getVisibility() != View.VISIBLE) {
          mRlAfbIv4.setVisibility(View.VISIBLE);
        }
        Glide.with(this)
            .load(bitmapPath)
            .into(mIvAfb3);
        break;
      case 4:
        if (mIvAfb4.getVisibility() != View.VISIBLE) {
          mIvAfb4.setVisibility(View.VISIBLE);
        }
        if (mIvAfbCancel4.getVisibility() != View.VISIBLE) {
          mIvAfbCancel4.setVisibility(View.VISIBLE);
        }
        Glide.with(this)
            .load(bitmapPath)
            .into(mIvAfb4);
        break;
      default:
        break;
    }

  }

  @Override
  public boolean onLongClick(View view) {
    switch (view.getId()) {
      case R.id.iv_afb_1:
        clearPic(1);
        return true;
      case R.id.iv_afb_2:
        clearPic(2);
        return true;
      case R.id.iv_afb_3:
        clearPic(3);
        return true;
      case R.id.iv_afb_4:
        clearPic(4);
        return true;
      default:
        break;
    }
    return false;
  }

  private void upLoadToServlet() {
    showLoadDialog();
    ArrayList<String> upFilePath = new ArrayList<String>();
    for (int i = 0; i < mPicNetArray.length; i++) {
      // Only slots holding a path are sent; both null and empty slots are skipped.
      if (!"".equals(mPicNetArray[i]) && !(null == mPicNetArray[i])) {
        upFilePath.add(mPicNetArray[i]);
      }
    }
    MediaType mediaType = MediaType.parse("image/png");
    MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
        .setType(MultipartBody.FORM);
    if (upFilePath.size() > 0) {
      for (int i = 0; i < upFilePath.size(); i++) {
        File file = new File(upFilePath.get(i));
        // Each picture is decoded at half width and half height, then written as JPEG at quality
        // 90 into the cache directory under the name "index_originalname". If decoding fails,
        // decodeFile returns null and compress throws. The catch then leaves file pointing at the
        // original picture, which is sent unchanged.
        try {
          //重置所需图片的高宽
          Bitmap mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
              getBitmapOption(2));
          // the smaller copy goes to the cache folder, so the user's own picture stays as it is
          File small = new File(getCacheDir(), i + "_" + file.getName());
          BufferedOutputStream bos = new BufferedOutputStream(
              new FileOutputStream(small));
          mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
          Log.i("dev", "Bitmap大小:" + mBitmap.getByteCount());
          bos.flush();
          bos.close();
          file = small;
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Every picture is added under the same form field name, "fileupload".
        bodyBuilder.addFormDataPart("fileupload", file.getName(), RequestBody.create(mediaType, file));
      }
    }
    bodyBuilder.addFormDataPart("suggestionContent", mEdAfbProblem.getText().toString());
    bodyBuilder.addFormDataPart("mobile", mEtbPhone.getText().toString());
    bodyBuilder.addFormDataPart("mobileModal", mEtPhonemodel.getText().toString());
    bodyBuilder.addFormDataPart("webOrApp", mEtbPhoneenvironment.getText().toString());
    RequestBody requestBody = bodyBuilder.build();
    Request request = new Request.Builder()
        .url("https://app.example/dcssm/maxweb2.0/UserSuggestions/insert_UserSuggestions")
        .addHeader("cookie", "userguidv2=" + userguidv2)
        .post(requestBody)
        .build();
    // The request runs asynchronously on OkHttp's thread. Any work on views or dialogs is posted
    // back to the UI thread.
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.d("Response--onFailure", e.toString());
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            dismissLoadDialog();
            ToastUtil.showToast(ProposeActivity.this, Toast.LENGTH_SHORT, "提交失败，请重试");
          }
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String responseStr = response.body().string();
        Log.d("dev", responseStr);
        if (responseStr != null) {
          // The loading dialog is dismissed through MainActivity's instance, not through this
          // activity.
          MainActivity.getApp().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              dismissLoadDialog();
            }
          });
        }
        // result stays 0 when the body is not JSON or has no "result" field, and only that JSON
        // error shows a toast. Any value other than 1 keeps the user on this screen.
        int result = 0;
        try {
          JSONObject jsonObject = new JSONObject(responseStr);
          result = jsonObject.getInt("result");
        } catch (JSONException e) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              ToastUtil.showToast(ProposeActivity.this, Toast.LENGTH_SHORT, "提交失败，请重试");
            }
          });
          e.printStackTrace();
        }
        // On success this screen closes, MainActivity is opened with position "4", and
        // Menu.question is set to true.
        if (result == 1) {
          finish();
          Intent intent = new Intent(ProposeActivity.this, MainActivity.class);
          intent.putExtra("position", "4");
          startActivity(intent);
          Menu.question = true;
        }
      }
    });
  }

  /**
   * Calls System.gc before returning the options. inSampleSize sets the shrink factor: 2 decodes a
   * 4000x3000 picture as 2000x1500, a quarter of the pixels.
   */
  public static BitmapFactory.Options getBitmapOption(int inSampleSize) {
    System.gc();
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPurgeable = true;
    options.inSampleSize = inSampleSize;
    return options;
  }

}

/*
 * Composes a new post for the forum of the package named by the "packagename" extra. onCreate
 * requests the tag types (type 2), which fill postTypeBeanList; if there are none, the category
 * row is hidden. Tapping the row opens a popup of those types, and a pick sets forumtagassid. A
 * gallery pick is read into bytes, uploaded, and comes back as an img tag with a bitmap preview at
 * the cursor. Release checks the form, posts the HTML text to addForum (type 1) and, on success,
 * reopens the game's forum tab.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.ReleasePostTypeAdapter;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.PostTypeBean;
import com.lorlavia.maxwjzs.bean.UpLoadPictureBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 发布帖子: type, title, text and pictures of a new post in the forum of the game whose package
 * name is the "packagename" extra. As in ModifyPostContentActivity, a picked picture is uploaded
 * first and its URL goes into the text as an img tag.
 */
public class ReleaseNewPostActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
    /**
     * The request code for the gallery pick, matched again in onActivityResult.
     */
    private static final int SELECT_PICTURE = 0;
    LinearLayout release_post_back_ll, release_post_release_ll, release_post_sel_classification_ll;
    ImageView release_post_sel_classification_down_arrow, release_post_add_picture_iv;
    TextView release_post_sel_classification_tv;
    EditText release_post_title_et, release_post_content_et;
    RecyclerView release_post_classification_rv;
    private CustomPopWindow mCustomPopWindow;
    /**
     * Holds the parsed type response. This screen reads only element 0 of it.
     */
    private List<PostTypeBean> postTypeBeanList = new ArrayList<>();
    /**
     * 0 means no type has been picked. While the category row is visible, 0 blocks release; once
     * the row is hidden, "0" is sent.
     */
    int forumtagassid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_new_post);
        release_post_back_ll = (LinearLayout) findViewById(R.id.release_post_back_ll);
        release_post_release_ll = (LinearLayout) findViewById(R.id.release_post_release_ll);
        release_post_sel_classification_ll = (LinearLayout) findViewById(R.id.release_post_sel_classification_ll);
        release_post_sel_classification_down_arrow = (ImageView) findViewById(R.id.release_post_sel_classification_down_arrow);
        release_post_add_picture_iv = (ImageView) findViewById(R.id.release_post_add_picture_iv);
        release_post_sel_classification_tv = (TextView) findViewById(R.id.release_post_sel_classification_tv);
        release_post_title_et = (EditText) findViewById(R.id.release_post_title_et);
        release_post_content_et = (EditText) findViewById(R.id.release_post_content_et);
        release_post_back_ll.setOnClickListener(this);
        release_post_release_ll.setOnClickListener(this);
        release_post_sel_classification_ll.setOnClickListener(this);
        release_post_add_picture_iv.setOnClickListener(this);
        getPostType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_post_back_ll:
                onBackPressed();
                break;
            case R.id.release_post_sel_classification_ll:
                showPopMenu();
                break;
            case R.id.release_post_add_picture_iv:
                // The picked image's Uri comes back in onActivityResult under SELECT_PICTURE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PICTURE);
                break;
            case R.id.release_post_release_ll:
                // Checks run in order: category, then title, then content, and only the first
                // failure shows a toast. Only length is checked, so a title of a single space
                // passes.
                if (release_post_sel_classification_ll.getVisibility() == View.VISIBLE && forumtagassid == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "请选择分类");
                } else if (release_post_title_et.getText().toString().length() == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "标题不能为空");
                } else if (release_post_content_et.getText().toString().length() == 0) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "内容不能为空");
                } else {
                    releasePost();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 2 routes the reply to the type branch of onSuccess.
     */
    private void getPostType() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("packagename", getIntent().getStringExtra("packagename"));
        httpInterface.sendPost("http://forum-api.example/dcssm/maxweb2.0/Forum/Forum/getUserForumTypeList", map, PostTypeBean.class, 2, this);
    }

    private void releasePost() {
        showLoadingDialog();
        // The text goes as HTML; the img tags of the pictures are kept as tags, as in
        // ModifyPostContentActivity.
        String html = Html.toHtml(new SpannableString(release_post_content_et.getText().toString()));
        // toString drops the ImageSpans but keeps the img tag text. toHtml escapes its < and > and
        // adds paragraph markup.
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("packagename", getIntent().getStringExtra("packagename"));
        map.put("userguid", new SharePreferenceUtil(this, "loginUser").getUserguidv2());
        map.put("forumtagassid", forumtagassid + "");
        map.put("title", release_post_title_et.getText().toString());
        // The two replaces undo that escaping: "&lt;img src=\"u\" /&gt;" is sent as "<img
        // src=\"u\" />". Any < or > the user typed is sent raw as well.
        map.put("content", html.replace("&lt;", "<").replace("&gt;", ">"));
        httpInterface.sendPost("http://forum-api.example/dcssm/maxweb2.0/Forum/Forum/addForum", map, CurrencyBean.class, 1, this);
    }

    @Override
    public void onSuccess(Object data, int type) {
        if (type == 1) {
            dismissLoadingDialog();
            // Stays 0 when the body is not JSON or has no result, so those cases count as a
            // failure.
            int result = 0;
            try {
                result = new JSONObject((String) data).getInt("result");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == 1) {
                // The game's forum opens again, so its list shows the new post.
                Intent intent = new Intent(this, GameLibraryDetailActivity.class);
                intent.putExtra("fragment", "forum");
                // Note the key here is "packageName", while this screen reads "packagename".
                intent.putExtra("packageName", getIntent().getStringExtra("packagename"));
                startActivity(intent);
                // Finishing removes the form, so back does not return to it after a post is
                // published.
                finish();
            } else {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "发布失败");
            }
        } else if (type == 2) {
            try {
                // If datalist is null, the size check throws, the exception is caught here, and
                // the category row stays visible.
                postTypeBeanList.add(new Gson().fromJson((String) data, PostTypeBean.class));
                // The row is hidden when result is not 1 or no types exist. From then on,
                // forumtagassid 0 no longer blocks release.
                if (postTypeBeanList.get(0).getResult() != 1 || postTypeBeanList.get(0).getDatalist().size() == 0) {
                    release_post_sel_classification_ll.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String msg, int type) {
        // A failed type request leaves the row visible with an empty list.
        dismissLoadingDialog();
    }

    private void showPopMenu() {
        // The popup and its adapter are rebuilt on every tap, over the same list.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu, null);
        release_post_classification_rv = (RecyclerView) contentView.findViewById(R.id.release_post_classification_rv);
        release_post_classification_rv.setLayoutManager(new LinearLayoutManager(this));
        ReleasePostTypeAdapter releasePostTypeAdapter = new ReleasePostTypeAdapter(this, postTypeBeanList);
        releasePostTypeAdapter.setOnMyItemClickListner(new OnMyItemClickListner() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used as an index into element 0's datalist.
                release_post_sel_classification_tv.setText(postTypeBeanList.get(0).getDatalist().get(position).getTagname());
                forumtagassid = postTypeBeanList.get(0).getDatalist().get(position).getForumtagassid();
                mCustomPopWindow.dissmiss();
            }
        });
        release_post_classification_rv.setAdapter(releasePostTypeAdapter);
        // The popup drops down under the arrow, offset 20 px downward.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .create()
                .showAsDropDown(release_post_sel_classification_down_arrow, 0, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no Uri, is ignored.
        if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE && data != null && data.getData() != null) {
            try {
                // The whole file is read into memory. These same bytes are uploaded, and a preview
                // is decoded from them.
                byte[] picture = readAll(getContentResolver().openInputStream(data.getData()));
                Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                // Only the preview is scaled, to the 300 by 300 passed to zoomImg. The upload
                // keeps the original bytes.
                upLoadPicture(picture, ModifyPostContentActivity.zoomImg(bitmap, 300, 300));
            } catch (Exception e) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "图片读取失败");
            }
        }
    }

    /**
     * Copies the stream into a byte array in 8 KB chunks until read returns -1 at the end, then
     * closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Uploads the picture and, with its URL, puts an img tag shown as the picture at the cursor.
     */
    private void upLoadPicture(byte[] picture, final Bitmap bitmap) {
        // The file part is named picture.png and typed image/png whatever the picked format is.
        // "filecolumn" is sent as "forum".
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("files", "picture.png", RequestBody.create(MediaType.parse("image/png"), picture))
                .addFormDataPart("filecolumn", "forum")
                .build();
        Request request = new Request.Builder().url("http://forum-api.example/dcssm/fileupload/img").post(requestBody).build();
        // enqueue calls back on OkHttp's worker thread, so all view and toast work is posted with
        // runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(ReleaseNewPostActivity.this, Toast.LENGTH_SHORT, "网络出现了问题");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Gson returns null for an empty body, and the check below turns that into the
                // failure toast.
                final UpLoadPictureBean upLoadPictureBean = new Gson().fromJson(response.body().string(), UpLoadPictureBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (upLoadPictureBean == null || upLoadPictureBean.getPiclist() == null || upLoadPictureBean.getPiclist().size() == 0) {
                            ToastUtil.showToast(ReleaseNewPostActivity.this, Toast.LENGTH_SHORT, "图片上传失败");
                            return;
                        }
                        // Only the first returned URL is used. A URL u gives the text <img src="u"
                        // />.
                        String tag = "<img src=\"" + upLoadPictureBean.getPiclist().get(0) + "\" />";
                        SpannableString ss = new SpannableString(tag);
                        // The span covers the whole tag, so the field shows the bitmap while its
                        // text still holds the tag that releasePost sends.
                        ss.setSpan(new ImageSpan(ReleaseNewPostActivity.this, bitmap), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Editable edit = release_post_content_et.getEditableText();
                        int index = release_post_content_et.getSelectionStart();
                        // getSelectionStart returns -1 without a cursor. A cursor at the end, such
                        // as 10 in a 10-character text, also takes the append branch.
                        if (index < 0 || index >= edit.length()) {
                            edit.append(ss);
                        } else {
                            edit.insert(index, ss);
                        }
                    }
                });
            }
        });
    }
}

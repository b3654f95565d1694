/*
 * Lets the user edit an existing forum post. On start it requests the tag list and the post
 * detail. It shows the title, the tag and the body, with each img tag in the body turned into a
 * $n$ placeholder that becomes a picture span once that picture downloads. Server replies come
 * back through onSuccess, keyed by the request type 1 (update), 2 (tag list) or 3 (detail).
 * Downloaded picture bytes come through the Handler so they reach the main thread, and picked
 * gallery pictures are uploaded from a worker thread and inserted as spans. On confirmation the
 * body text, which still holds the literal img tags under the spans, is turned back into HTML and
 * posted with the tag id and the post id.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.ReleasePostTypeAdapter;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.ModifyPostDetailBean;
import com.lorlavia.maxwjzs.bean.PostTypeBean;
import com.lorlavia.maxwjzs.bean.UpLoadPictureBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CloseActivity;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
 * 修改帖子
 */
public class ModifyPostContentActivity extends BaseActivity implements View.OnClickListener, HttpCallback {
    LinearLayout modify_post_content_back_ll;
    LinearLayout modify_post_release_ll;
    ImageView modify_post_sel_classification_down_arrow;
    LinearLayout modify_post_sel_classification_ll;
    TextView modify_post_sel_classification_tv;
    TextView modify_post_release_tv;
    EditText modify_post_title_et;
    EditText modify_post_content_et;
    /**
     * Parsed reply of the detail request (type 3). splitText reads its content again for every
     * downloaded picture, so it must be set first; this holds because downloads are only started
     * after it is parsed.
     */
    ModifyPostDetailBean modifyPostDetailBean;
    /**
     * Editable of the body editor, last taken by splitText when it swaps a placeholder for a
     * picture span.
     */
    Editable edit_text;
    /**
     * Message codes set by the download callback and read by the handler: SUCCESS draws the
     * picture, FALL shows the network toast.
     */
    private static final int SUCCESS = 1;
    private static final int FALL = 2;
    /**
     * Picture addresses in placeholder order, so index n belongs to $n$. splitText rebuilds the
     * list on every call.
     */
    private ArrayList<String> imgList;
    ImageView modify_post_add_picture_iv;
    /**
     * Request code for the gallery pick; onActivityResult acts only on this code.
     */
    private static final int SELECT_PICTURE = 0;
    RecyclerView release_post_classification_rv;
    ReleasePostTypeAdapter releasePostTypeAdapter;
    View contentView;
    /**
     * Tag id sent with the update. It is 0 until the post detail sets it, and a choice in the tag
     * popup overwrites it.
     */
    int forumtagassid = 0;
    /**
     * 自定义PopWindow
     */
    private CustomPopWindow mCustomPopWindow;
    /**
     * 帖子类型集合
     */
    private List<PostTypeBean> postTypeBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and views must exist before
        // initData, whose listeners and request replies touch them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_post_content);
        initView();
        initData();
        CloseActivity.addActivity(this);
    }

    private void initData() {
        // Both requests go out together and may answer in either order; onSuccess handles each one
        // by type and does not rely on the other.
        getPostType();
        getPostDetail();
        modify_post_content_back_ll.setOnClickListener(this);
        modify_post_release_ll.setOnClickListener(this);
        modify_post_sel_classification_ll.setOnClickListener(this);
        modify_post_add_picture_iv.setOnClickListener(this);
    }

    private void initView() {
        modify_post_content_back_ll = (LinearLayout) findViewById(R.id.modify_post_content_back_ll);
        modify_post_release_ll = (LinearLayout) findViewById(R.id.modify_post_release_ll);
        modify_post_sel_classification_down_arrow = (ImageView) findViewById(R.id.modify_post_sel_classification_down_arrow);
        modify_post_sel_classification_ll = (LinearLayout) findViewById(R.id.modify_post_sel_classification_ll);
        modify_post_sel_classification_tv = (TextView) findViewById(R.id.modify_post_sel_classification_tv);
        modify_post_release_tv = (TextView) findViewById(R.id.modify_post_release_tv);
        modify_post_title_et = (EditText) findViewById(R.id.modify_post_title_et);
        modify_post_content_et = (EditText) findViewById(R.id.modify_post_content_et);
        modify_post_add_picture_iv = (ImageView) findViewById(R.id.modify_post_add_picture_iv);
    }

    @Override
    public void onSuccess(Object data, int type) {
        // The type number is the last-but-one argument each sendPost call was given: 1 is the
        // update, 2 the tag list, 3 the post detail.
        Gson gson = new Gson();
        switch (type) {
            case 1:
                JSONObject object = null;
                // result stays 0 when the reply is not JSON or has no result field, so such a
                // reply is treated as a failure.
                int result = 0;
                try {
                    object = new JSONObject((String) data);
                    result = object.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result == 1) {
                    dismissLoadingDialog();
                    // On success the game detail screen opens on its forum tab. The package name
                    // this screen received as "packagename" is passed on under the key
                    // "packageName".
                    Intent intent = new Intent(ModifyPostContentActivity.this, GameLibraryDetailActivity.class);
                    intent.putExtra("fragment", "forum");
                    intent.putExtra("packageName", getIntent().getStringExtra("packagename"));
                    startActivity(intent);
                } else {
                    dismissLoadingDialog();
                    ToastUtil.showToast(ModifyPostContentActivity.this, Toast.LENGTH_SHORT, "修改失败");
                }
                break;
            case 2:
                try {
                    // Each tag reply is appended to the list, but only the first element is ever
                    // checked or shown, so the first reply decides.
                    PostTypeBean postTypeBean = gson.fromJson((String) data, PostTypeBean.class);
                    postTypeBeanList.add(postTypeBean);
                    // The tag row is hidden when the reply is not result 1 or has no tags; onClick
                    // then skips the tag check. A null datalist throws and is caught, which leaves
                    // the row visible.
                    if (postTypeBeanList.get(0).getResult() != 1) {
                        modify_post_sel_classification_ll.setVisibility(View.GONE);
                    } else if (postTypeBeanList.get(0).getDatalist().size() == 0) {
                        modify_post_sel_classification_ll.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                List<String> imgList = new ArrayList<>();
                List<String> tempUrlList = new ArrayList<>();
                int startIndex = 0;
                try {
                    modifyPostDetailBean = gson.fromJson((String) data, ModifyPostDetailBean.class);
                    modify_post_title_et.setText(modifyPostDetailBean.getData().getTitle());
                    forumtagassid = modifyPostDetailBean.getData().getForumtagassid();
                    // When the post has an empty tag name, the layout's default label stays, which
                    // onClick reads as "no tag chosen".
                    if (modifyPostDetailBean.getData().getTagname().length() != 0) {
                        modify_post_sel_classification_tv.setText(modifyPostDetailBean.getData().getTagname());
                    }
                    String textString = modifyPostDetailBean.getData().getContent();
                    Pattern pattern = Pattern.compile("<img.*?>");//正则表达式
                    // The matcher is built on the original content, so reassigning textString
                    // inside the loop does not change what it finds. The non-greedy pattern stops
                    // each match at the first '>'.
                    Matcher matcher = pattern.matcher(textString);
                    while (matcher.find()) {
                        //matcher.group()是得到<img></img>标签的整体字符，也就是被正则表达式捕获的
                        System.out.println("img标签===》" + matcher.group());
                        //占位符是这样的：$0$、$1$...
                        //所以在这个过程，先把所有的要下载的图片下载下来
                        //并用列表保存好tag(标签)和temp(图片的下载地址)的对应关系
                        String tag = matcher.group();
                        imgList.add(tag);
                        // Strips the wrapper to leave the address, e.g. <img src="a.png" />
                        // becomes a.png.
                        String temp = tag.replace("<img src=", "").replace("\"", "").replace(" />", "").replace(">", "");
                        tempUrlList.add(temp);
                        //把content里面的<img></img>的标签换成$0$、$1$...这样的
                        //与tempUrlList里面对应的图片地址位置一致
                        textString = textString.replace(matcher.group(), "$" + startIndex + "$");
                        startIndex++;
                    }
                    // The body is shown at once, with its pictures' placeholders; each downloaded
                    // picture then replaces its own placeholder (splitText).
                    modify_post_content_et.setText(Html.fromHtml(textString));
                    for (int i = 0; i < tempUrlList.size(); i++) {
                        // The loop index is the placeholder number. It travels with the download
                        // in the message's arg1, so each picture finds its own $i$ whatever order
                        // the downloads finish in.
                        downloadPic(tempUrlList.get(i), i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /***
     * 修改帖子
     */
    private void modifyReleasePost() {
        showLoadingDialog();
        // getText().toString() drops the spans but keeps their text. A picture therefore becomes
        // its literal <img src="..." /> string, which Html.toHtml escapes to &lt; and &gt;.
        String strr = modify_post_content_et.getText().toString();
        String htmls = Html.toHtml(new SpannableString(strr));
        // Turning the escaped brackets back gives real img tags inside the paragraph markup that
        // Html.toHtml adds.
        String replaceEm = htmls.replace("&lt;", "<");
        String repalceEmm = replaceEm.replace("&gt;", ">");
        HttpInterface httpInterface = HttpFactory.createHttp(ModifyPostContentActivity.this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("forumtagassid", forumtagassid + "");
        // The post id comes from the "post_forumid" extra and is 0 when missing. Both ids are sent
        // as strings.
        map.put("forumid", getIntent().getIntExtra("post_forumid", 0) + "");
        map.put("title", modify_post_title_et.getText().toString());
        map.put("content", repalceEmm);
        // Type 1 sends the reply to the success screen or the "修改失败" toast in onSuccess.
        httpInterface.sendPost("http://forum-api.example/dcssm/maxweb2.0/Forum/Forum/updateForum", map, CurrencyBean.class, 1, this);
    }

    @Override
    public void onError(String msg, int type) {
        // Shared by all three request types. It also runs for the tag and detail requests, which
        // never show the loading dialog.
        dismissLoadingDialog();
        ToastUtil.showToast(ModifyPostContentActivity.this, Toast.LENGTH_SHORT, "网络出现了问题");
    }

    /**
     * 获取帖子分类
     */
    private void getPostType() {
        HttpInterface httpInterface = HttpFactory.createHttp(ModifyPostContentActivity.this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        // Tags are asked for by the "packagename" extra this screen was started with; the reply
        // returns as type 2.
        map.put("packagename", getIntent().getStringExtra("packagename"));
        httpInterface.sendPost("http://forum-api.example/dcssm/maxweb2.0/Forum/Forum/getUserForumTypeList", map, PostTypeBean.class, 2, this);
    }

    /**
     * 获取帖子内容
     */
    private void getPostDetail() {
        HttpInterface httpInterface = HttpFactory.createHttp(ModifyPostContentActivity.this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        // The same post id the update sends later. The reply returns as type 3 and fills the
        // editor.
        map.put("forumid", getIntent().getIntExtra("post_forumid", 0) + "");
        httpInterface.sendPost("http://forum-api.example/dcssm/maxweb2.0/Forum/Forum/getForumDetailNotContainUser", map, ModifyPostDetailBean.class, 3, this);
    }

    private void initPostTypeAdapter() {
        LinearLayoutManager lm = new LinearLayoutManager(this);
        //初始化控件
        release_post_classification_rv.setLayoutManager(lm);
        // The adapter shows postTypeBeanList directly, and a clicked position is looked up in the
        // first bean's datalist.
        releasePostTypeAdapter = new ReleasePostTypeAdapter(ModifyPostContentActivity.this, postTypeBeanList);
        //点击
        releasePostTypeAdapter.setOnMyItemClickListner(new OnMyItemClickListner() {
            @Override
            public void onItemClick(View view, int position) {
                modify_post_sel_classification_tv.setText(postTypeBeanList.get(0).getDatalist().get(position).getTagname());
                // The chosen tag's name replaces the label, so the release check in onClick now
                // passes, and its id replaces forumtagassid for the update.
                forumtagassid = postTypeBeanList.get(0).getDatalist().get(position).getForumtagassid();
                // mCustomPopWindow is assigned in showPopMenu right after this adapter is set,
                // before any row can be clicked.
                mCustomPopWindow.dissmiss();
            }
        });
        //初始化适配器
        release_post_classification_rv.setAdapter(releasePostTypeAdapter);
    }

    private void showPopMenu() {
        //初始化contentView
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu, null);
        //处理popWindow 显示内容
        handleLogic(contentView);
        release_post_classification_rv = (RecyclerView) contentView.findViewById(R.id.release_post_classification_rv);
        initPostTypeAdapter();
        //创建并显示popWindow
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .create()
                .showAsDropDown(modify_post_sel_classification_down_arrow, 0, 20);
    }

    /**
     * 处理弹出显示内容、点击事件等逻辑
     *
     * @param contentView 布局
     */
    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }
            }
        };
    }

    /**
     * 帖子内容处理
     */
    private void splitText() {
        // Runs once per finished download, on the main thread. The placeholder text is rebuilt
        // from the original content each time, but it is written only when the editor is still
        // empty.
        String textString = modifyPostDetailBean.getData().getContent();
        Pattern pattern = Pattern.compile("<img.*?>");//正则表达式
        Matcher matcher = pattern.matcher(textString);
        List<String> imgList = new ArrayList<>();
        this.imgList = new ArrayList<>();
        int startIndex = 0;
        while (matcher.find()) {
            //matcher.group()是得到<img></img>标签的整体字符，也就是被正则表达式捕获的
            System.out.println("img标签===》" + matcher.group());
            //占位符是这样的：$0$、$1$...
            //并用列表保存好tag(标签)和temp(图片的下载地址)的对应关系
            String tag = matcher.group();
            imgList.add(tag);
            String temp = tag.replace("<img src=", "").replace("\"", "").replace(" />", "").replace(">", "");
            this.imgList.add(temp);
            //把content里面的<img></img>的标签换成$0$、$1$...这样的
            //与imgList里面对应的图片地址位置一致
            textString = textString.replace(matcher.group(), "$" + startIndex + "$");
            startIndex++;
        }
        final String finalTextString = textString;
        // Filled only while still empty: later pictures must not undo the earlier ones.
        if (modify_post_content_et.length() == 0) {
            // splitText is reached from the handler, which already runs on the main thread, so
            // this Runnable runs at once, before the placeholder search below.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    modify_post_content_et.setText(Html.fromHtml(finalTextString));
                }
            });
        }
        for (int i = 0; i < this.imgList.size(); i++) {
            System.out.println("imgList[" + i + "]" + this.imgList.get(i));
        }
        // Uses the bitmap and address the handler stored just before calling this method for the
        // same message.
        ImageSpan span = new ImageSpan(this, downloadBitmap);
        // The span covers the whole img tag text. The editor shows the picture, while getText()
        // still yields the tag that modifyReleasePost sends back.
        String tempUrl = "<img src=\"" + urlPath + "\" />";
        Log.d("modify d", "tempUrl: " + tempUrl);
        SpannableString ss = new SpannableString(tempUrl);
        ss.setSpan(span, 0, tempUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit_text = modify_post_content_et.getEditableText();
        int count = mCount;
        // The number comes from the message, so e.g. download 2 looks for "$2$". "$1$" cannot
        // match inside "$12$" because the character after "$1" there is "2".
        int index = edit_text.toString().indexOf("$" + count + "$");
        // 删除占位符 $n$，长度随 n 的位数变化
        if (count < 10) {
            edit_text.delete(index, index + 3);
        } else if ((count < 99) && (count >= 10)) {
            edit_text.delete(index, index + 4);
        } else if ((count < 999) && (count >= 100)) {
            edit_text.delete(index, index + 5);
        }
        // The span goes where the placeholder was, so the picture keeps its place in the text.
        edit_text.insert(index, ss);

    }

    /**
     * Last decoded and scaled download, handed to splitText as the span image.
     */
    Bitmap downloadBitmap;
    /**
     * Built with no looper argument while the activity is created on the main thread, so its
     * messages are handled there. This lets OkHttp's callback thread hand results to the UI.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SUCCESS:
                    // The picture's own address and placeholder number, as each download ends.
                    urlPath = msg.getData().getString("url");
                    mCount = msg.arg1;
                    byte[] pic = (byte[]) msg.obj;
                    //转化成bitmap
                    downloadBitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
                    //缩放图片
                    downloadBitmap = zoomImg(downloadBitmap, 300, 300);
                    splitText();
                    break;
                case FALL:
                    ToastUtil.showToast(ModifyPostContentActivity.this, Toast.LENGTH_SHORT, "网络出现了问题");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Address and placeholder number of the picture being drawn. downloadPic writes them, and each
     * SUCCESS message overwrites them just before splitText reads them.
     */
    private String urlPath = "";
    private int mCount = 0;

    private void downloadPic(String urlPath, int index) {
        // The parameter hides the field. The callback below uses the parameter's own value, so a
        // later call changing the field does not affect this download.
        this.urlPath = urlPath;
        this.mCount = index;
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder().url(urlPath).build();
        //new call
        Call call = okHttpClient.newCall(request);
        //请求加入调度

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked, so a non-2xx reply still posts a
                // message, but as FALL.
                byte[] pic = response.body().bytes();
                Message m = handler.obtainMessage();
                m.obj = pic;
                // Placeholder number and address ride inside the message, so replies arriving out
                // of order still land on the right $n$.
                m.arg1 = index;
                m.getData().putString("url", urlPath);
                m.what = response.isSuccessful() ? SUCCESS : FALL;
                handler.sendMessage(m);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_post_content_back_ll:
                onBackPressed();
                break;
            case R.id.modify_post_sel_classification_ll:
                showPopMenu();
                break;
            case R.id.modify_post_release_ll:
                // The tag is required only while the tag row is visible; the label still showing
                // "选择分类" means none was chosen.
                if (modify_post_sel_classification_ll.getVisibility() == View.VISIBLE) {
                    if (modify_post_sel_classification_tv.getText().toString().equals("选择分类")) {
                        ToastUtil.showToast(ModifyPostContentActivity.this, Toast.LENGTH_SHORT, "请选择分类");
                        return;
                    }
                }
                if (modify_post_title_et.getText().toString().length() == 0) {
                    ToastUtil.showToast(ModifyPostContentActivity.this, Toast.LENGTH_SHORT, "标题不能为空");
                    return;
                }
                // Placeholder or picture text counts as content, so a body made only of pictures
                // passes.
                if (modify_post_content_et.getText().toString().length() == 0) {
                    ToastUtil.showToast(ModifyPostContentActivity.this, Toast.LENGTH_SHORT, "内容不能为空");
                    return;
                }
                // From Lollipop on, the custom themed dialog is used; older systems get the plain
                // builder dialog. Both confirm by calling modifyReleasePost.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    showAlertDialog();
                } else {
                    showMyDialog();
                }
                break;
            case R.id.modify_post_add_picture_iv:
                insertImage();
                break;
            default:
                break;
        }
    }

    public void showMyDialog() {
        // A centred TextView serves as the title so its size and padding can be set. The positive
        // button sends the update.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView textView = new TextView(this);
        textView.setText("确定修改帖子?");
        textView.setPadding(10, 10, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        builder.setCustomTitle(textView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                modifyReleasePost();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /***
     * 对话框
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        View view = View.inflate(this, R.layout.exit_dialog, null);
        RelativeLayout exit_dialog_rl = (RelativeLayout) view.findViewById(R.id.exit_dialog_rl);
        // The layout background and the dialog window are both made transparent, so only the
        // layout's own content is drawn.
        exit_dialog_rl.getBackground().setAlpha(0);
        TextView exit_title_tv = (TextView) view.findViewById(R.id.exit_title_tv);
        exit_title_tv.setText("确定修改帖子?");
        final TextView exit_confirm_btn = (TextView) view.findViewById(R.id.exit_confirm_btn);
        final TextView exit_cancel_btn = (TextView) view.findViewById(R.id.exit_cancel_btn);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exit_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exit_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyReleasePost();
                dialog.dismiss();
            }
        });
    }

    /**
     * 图片插入
     */
    private void insertImage() {
        // Opens the picker on external images; the choice comes back to onActivityResult under
        // SELECT_PICTURE.
        Intent i = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, SELECT_PICTURE);
    }

    /**
     * Scaled copy of the picked picture, read later by the upload callback as the span image.
     */
    private Bitmap bitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == SELECT_PICTURE)) {

            //上传
            ContentResolver resolver = getContentResolver();
            Uri uri = data.getData();
            bitmap = null;
            try {
                // Decoding and scaling happen here on the main thread for display. The upload runs
                // on a new thread because getPicPath does file I/O and a content query. A
                // FileNotFoundException skips the upload.
                bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri));
                bitmap = zoomImg(bitmap, 300, 300);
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
     * 构建图片裁剪的Intent（未启动）
     */
    private void cropPicture(Uri uri, int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        //裁剪区域尺寸
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        //宽高比
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("return-data", true);

    }

    /**
     * 获取上传图片的路径
     */
    private String getPicPath(Intent data) {
        Uri uri = data.getData();
        // Writes a JPEG copy (quality 85) of the picked image. Failures here are only printed, and
        // the path query below still runs.
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            Bitmap bm = BitmapFactory.decodeStream(input);
            input.close();
            File file = new File(Environment.getExternalStorageDirectory() + "/picture.");
            Log.e("picPath", file.getAbsolutePath() + "");
            if (!file.exists()) {
                file.mkdir();
            }
            // The path is string-joined onto "picture.", giving ".../picture.avater.jpg", the same
            // path the fallback below returns.
            file = new File(file.getAbsolutePath() + "avater.jpg");
            Log.e("picPath", file.getName() + "");
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
            cropPicture(Uri.fromFile(file), 8, 3, 480, 120, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //查询选择图片
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndex(proj[0]);
        cursor.moveToFirst();
        String path = column_index < 0 ? null : cursor.getString(column_index);
        cursor.close();
        // Without a file path (a document picker, newer systems) the copy written above is sent.
        return path != null ? path : Environment.getExternalStorageDirectory() + "/picture.avater.jpg";
    }

    /**
     * Cleared and refilled on each upload, so it holds only the latest reply.
     */
    private List<UpLoadPictureBean> upLoadPictureBeanList = new ArrayList<>();

    /**
     * 上传图片操作
     *
     * @param path 上传图片的路径
     */
    private void upLoadPictureToServlet(String path) {
        // The part is labelled image/png whatever the file's real format. "filecolumn" is sent as
        // "forum" beside the "files" part.
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        File file = new File(path);
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("files", file.getName(),
                RequestBody.create(MEDIA_TYPE_PNG, file));
        builder.addFormDataPart("filecolumn", "forum");
        RequestBody requestBody = builder.build();
        final Request request = new Request.Builder()
                .url("http://forum-api.example/dcssm/fileupload/img")     //图片上传URL
                .post(requestBody)
                .build();
        // The reply arrives on an OkHttp thread, so every editor change and toast below goes
        // through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("upload", "onResponse: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                List<UpLoadPictureBean> pictureBeans = new ArrayList<>();
                UpLoadPictureBean upLoadPictureBean = new Gson().fromJson(responseBody, UpLoadPictureBean.class);
                // A reply that is not JSON-shaped or lists no picture shows the upload failure
                // toast and inserts nothing.
                if (upLoadPictureBean == null || upLoadPictureBean.getPiclist() == null || upLoadPictureBean.getPiclist().size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(ModifyPostContentActivity.this, Toast.LENGTH_SHORT, "图片上传失败");
                        }
                    });
                    return;
                }
                pictureBeans.add(upLoadPictureBean);
                //添加进集合
                upLoadPictureBeanList.clear();
                upLoadPictureBeanList.addAll(pictureBeans);
                ImageSpan span = new ImageSpan(ModifyPostContentActivity.this, bitmap);
                // The first returned address becomes the img tag text under the span, so the
                // update sends the server copy and not the local file.
                String tempUrl = "<img src=\"" + upLoadPictureBeanList.get(0).getPiclist().get(0) + "\" />";
                SpannableString ss = new SpannableString(tempUrl);
                ss.setSpan(span, 0, tempUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                int index = modify_post_content_et.getSelectionStart();
                final Editable edit_text = modify_post_content_et.getEditableText();
                // A cursor of -1 or one at the end appends, e.g. length 10 with cursor 10; a
                // cursor of 4 inserts there.
                if (index < 0 || index >= edit_text.length()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            edit_text.append(ss);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            edit_text.insert(index, ss);
                        }
                    });
                }
            }
        });
    }

    /**
     * 缩放图片
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        // Each axis is scaled on its own: a 600x450 bitmap gets factors 0.5 and about 0.667 and
        // comes out 300x300, so the aspect ratio is not kept. The filter flag smooths the result.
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
}

/*
 * Shows one forum post, identified by the intent extra "post_forumid": a WebView loads the post
 * body, a getForumDetail request fills the header (title, author, time, praise and reply counts),
 * and answerList requests page replies into a RecyclerView inside a pull-to-refresh layout. Every
 * network call is made through HttpFactory with this activity as the HttpCallback. Responses are
 * told apart in onSuccess by the type number passed with each request: 1 reply list, 4 share
 * record, 5 delete, 6 and 7 praise, 8 post detail. Paging shares pageNo, moreData and
 * postDetailReplyListBeanList between the refresh listener, the click handler, the Manager handler
 * and onSuccess. Whether only the original poster's replies are listed is held by which of the two
 * filter icons is visible.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.BackFlow;
import com.lorlavia.maxwjzs.BackFlowType;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.PostDetailReplyListAdapter;
import com.lorlavia.maxwjzs.adapter.PostDetailTagAdapter;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.PostDetailDataBean;
import com.lorlavia.maxwjzs.bean.PostDetailReplyListBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CloseActivity;
import com.lorlavia.maxwjzs.util.CommomUtils;
import com.lorlavia.maxwjzs.util.DelayedTask;
import com.lorlavia.maxwjzs.util.DividerItemDecoration;
import com.lorlavia.maxwjzs.util.FullPostUrlUtil;
import com.lorlavia.maxwjzs.util.Manager;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.SpaceLeftItemDecoration;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.IBottomView;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class PostDetailActivity extends BaseActivity implements HttpCallback, View.OnClickListener {
    /**
     * Values sent as the "islouzhu" request field: IS_LOU_ZHU asks for the original poster's
     * replies only, NO_LOU_ZHU asks for all replies.
     */
    public static String IS_LOU_ZHU = "1";
    public static String NO_LOU_ZHU = "0";
    LinearLayout post_detail_reply_content_ll, post_detail_back_ll, post_detail_reply_ll, only_landlord_reply_ll, post_detail_share_ll, post_detail_dot_praise_ll, post_detail_overflow_ll;
    WebView post_detail_content_wv;
    RecyclerView post_detail_tag_rv, post_detail_reply_rv, top_post_rl;
    PostDetailTagAdapter postDetailTagAdapter;
    PostDetailReplyListAdapter postDetailReplyListAdapter;
    TextView post_detail_title, post_detail_user_name_tv, post_detail_time_tv, post_detail_dot_praise_number_tv, post_detail_reply_number_tv;
    ImageView post_detail_head_portrait_iv, post_detail_dot_praise_iv, post_detail_reply_iv, post_detail_overflow_iv, line_iv, post_detail_only_landlord_sel, post_detail_only_landlord_unsel;
    TwinklingRefreshLayout post_detail_reply_refreshLayout;
    RelativeLayout post_detail_all_rl;
    /**
     * Login user id read from the "loginUser" preferences in initData; it is sent as "userguid"
     * and compared with the post author's guid to decide whether the edit/delete menu is shown.
     */
    String userguidv2;
    /**
     * Praise state and count start from the "userispraise" and "praisecount" intent extras and are
     * changed only by the praise click; the type 8 response updates the praise views but not these
     * fields.
     */
    int isPraise, praiseCount;
    /**
     * Stays null until the first type 8 response arrives, which replaces it with a new list
     * holding the one parsed detail bean.
     */
    List<PostDetailDataBean> postDetailDataBeanList;
    /**
     * One list object for the whole screen: page 0 clears and refills it, later pages append to
     * it, and it is the list handed to the reply adapter.
     */
    List<PostDetailReplyListBean.DatalistBean> postDetailReplyListBeanList = new ArrayList<PostDetailReplyListBean.DatalistBean>();
    /**
     * Current reply page, starting at 0; getPostDetailReplyListData writes it, and onSuccess reads
     * it when the response comes to choose between the replace path and the append path.
     */
    private int pageNo = 0;
    /**
     * Set false only when a page after 0 comes back with a result other than 1, and set true again
     * when such a page succeeds; the load-more timer reads it to show the "no more data" toast.
     */
    private Boolean moreData = true;
    DelayedTask de;
    private CustomPopWindow mCustomPopWindow;
    View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // The loading dialog is dismissed on the page-0 reply-list paths, on a successful delete
        // and when a request fails (onError). The type 8 response does not dismiss it.
        showLoadingDialog();
        // initView must run first, because initData attaches listeners to the views it looks up
        // and starts requests whose responses write into them.
        initView();
        initData();
        // Registers this screen with CloseActivity; the back button and a successful delete call
        // CloseActivity.finishActivity().
        CloseActivity.addActivity(this);
    }

    // A reply sent or deleted from a screen above this one asks (through Manager) for the first
    // page of replies again.
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 4 reloads page 0 and keeps the current filter, which is read from the
            // visibility of the selected filter icon.
            if (msg.what == 4) {
                getPostDetailReplyListData(post_detail_only_landlord_sel.getVisibility() == View.VISIBLE ? IS_LOU_ZHU : NO_LOU_ZHU, 0);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, so once a child screen is closed the refresh messages sent
        // through Manager reach this screen's handler.
        Manager.getInstance().setHandler(refreshHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_detail_back_ll:
                CloseActivity.finishActivity();
                break;
            case R.id.post_detail_reply_content_ll:
            case R.id.post_detail_reply_ll:
                Intent intent = new Intent(this, ReplyLandlordActivity.class);
                // Passes on the post id, tag list and tag position from this screen's own intent,
                // so the reply screen gets the same values this screen was opened with.
                intent.putExtra("post_forumid", getIntent().getIntExtra("post_forumid", 0));
                intent.putExtra("tag", getIntent().getSerializableExtra("tag"));
                intent.putExtra("tagTypePosition", getIntent().getStringExtra("tagTypePosition"));
                startActivity(intent);
                break;
            case R.id.post_detail_dot_praise_iv:
                // The screen updates at once and the request is sent afterwards. For example, with
                // isPraise 1 and praiseCount 12, a tap shows 11 in grey and sends ispraise "0"
                // (type 7). onSuccess does not act on types 6 and 7, so the views are not set back
                // if the server refuses the change.
                if (isPraise == 1) {
                    post_detail_dot_praise_iv.setBackgroundResource(R.drawable.post_detail_unlike);
                    post_detail_dot_praise_number_tv.setTextColor(Color.parseColor("#919191"));
                    isPraise = 0;
                    praiseCount = praiseCount - 1;
                    post_detail_dot_praise_number_tv.setText("" + praiseCount);
                    postNoPraise();
                } else {
                    post_detail_dot_praise_iv.setBackgroundResource(R.drawable.post_detail_like);
                    post_detail_dot_praise_number_tv.setTextColor(Color.parseColor("#FFD910"));
                    isPraise = 1;
                    praiseCount = praiseCount + 1;
                    post_detail_dot_praise_number_tv.setText("" + praiseCount);
                    postIsPraise();
                }
                break;
            case R.id.post_detail_overflow_ll:
                showPopMenu();
                break;
            case R.id.post_detail_share_ll: {  //将贴子分享
                thirdShare();
            }
            break;
            case R.id.only_landlord_reply_ll:
                // Toggles the filter by swapping the visibility of the two icons. A toggle always
                // starts again from page 0 and asks for the other filter value.
                if (post_detail_only_landlord_sel.getVisibility() == View.VISIBLE) {
                    post_detail_only_landlord_sel.setVisibility(View.INVISIBLE);
                    post_detail_only_landlord_unsel.setVisibility(View.VISIBLE);
                    pageNo = 0;
                    getPostDetailReplyListData(NO_LOU_ZHU, pageNo);
                } else {
                    post_detail_only_landlord_sel.setVisibility(View.VISIBLE);
                    post_detail_only_landlord_unsel.setVisibility(View.INVISIBLE);
                    pageNo = 0;
                    getPostDetailReplyListData(IS_LOU_ZHU, pageNo);
                }
                break;
            default:
                break;
        }
    }

    private void initRefreshData() {
        post_detail_reply_refreshLayout.setHeaderView(new IHeaderView() {
            @Override
            public View getView() {
                return View.inflate(PostDetailActivity.this, R.layout.refresh_layout, null);
            }

            @Override
            public void startAnim(float maxHeadHeight, float headHeight) {
            }

            @Override
            public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
            }

            @Override
            public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
            }

            @Override
            public void onFinish() {
            }
        });

        post_detail_reply_refreshLayout.setBottomView(new IBottomView() {
            @Override
            public View getView() {
                return View.inflate(PostDetailActivity.this, R.layout.refresh_layout, null);
            }

            @Override
            public void startAnim(float maxHeadHeight, float headHeight) {
            }

            @Override
            public void onPullingUp(float fraction, float maxHeadHeight, float headHeight) {
            }

            @Override
            public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
            }

            @Override
            public void onFinish() {
            }
        });

        post_detail_reply_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull-down reloads page 0 with the current filter. The new response then
                // replaces the list in onSuccess.
                pageNo = 0;
                if (post_detail_only_landlord_sel.getVisibility() == View.VISIBLE) {
                    getPostDetailReplyListData(IS_LOU_ZHU, pageNo);
                } else {
                    getPostDetailReplyListData(NO_LOU_ZHU, pageNo);
                }
                // The header animation is closed by a timer (delayRun(3000)), not by the response,
                // so it ends whether the request has answered, failed or is still running.
                de = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishRefreshing();
                    }
                };
                de.delayRun(3000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Asks for the next page. If, for example, pageNo is 2, page 3 is requested, and a
                // successful answer is appended to the existing rows.
                pageNo = pageNo + 1;
                if (post_detail_only_landlord_sel.getVisibility() == View.VISIBLE) {
                    getPostDetailReplyListData(IS_LOU_ZHU, pageNo);
                } else {
                    getPostDetailReplyListData(NO_LOU_ZHU, pageNo);
                }
                de = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishLoadmore();
                        // moreData is read when the timer fires, so the toast reflects the page
                        // response only if that response arrived before the timer.
                        if (!moreData) {
                            ToastUtil.showToast(PostDetailActivity.this, Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                de.delayRun(3000);
            }
        });
    }

    // 分享
    private void thirdShare() {
        //自定定义面板
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardBackgroundColor(Color.parseColor("#ffffffff"));
        config.setTitleText("分享到");
        config.setTitleTextColor(Color.parseColor("#FFF3B412"));

        Bitmap bitmap = CommomUtils.drawableToBitamp(getResources().getDrawable(R.drawable.share_img_bg));//获取分享图标
        // The shared link is built from the forum id alone; title and description are added below
        // only when the detail data has been loaded.
        UMWeb web = new UMWeb("http://forum.example/dcssm/maxweb2.0/forumdetail4share.jsp?forumid=" + getIntent().getIntExtra("post_forumid", 0));
        // Before the post's data has come (or when it failed) the link is shared without them.
        if (postDetailDataBeanList != null && postDetailDataBeanList.get(0).getData() != null && postDetailDataBeanList.get(0).getData().getTitle() != null) {
            web.setTitle(postDetailDataBeanList.get(0).getData().getTitle());//标题
        }
        UMImage image = new UMImage(this, bitmap);//资源文件
        web.setThumb(image);  //缩略图
        if (postDetailDataBeanList != null && postDetailDataBeanList.get(0).getData() != null && postDetailDataBeanList.get(0).getData().getContent() != null) {
            web.setDescription(postDetailDataBeanList.get(0).getData().getContent());//描述
        }
        // Opens the share board with five platforms and the styled board config. shareListener
        // receives the outcome for the chosen platform.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                .setCallback(shareListener).open(config);
    }

    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only a successful share is recorded on the server. The platform enum's string form
            // is sent as the "to" value.
            shareRecord(platform + "");
            ToastUtil.showToast(PostDetailActivity.this, Toast.LENGTH_SHORT, "成功了");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(PostDetailActivity.this, Toast.LENGTH_SHORT, "失败了");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(PostDetailActivity.this, Toast.LENGTH_SHORT, "取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the activity result to UMShareAPI so the share SDK can finish the share and call
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //初始点击贴子右上角布局
    private void showPopMenu() {
        // A new popup view is inflated and wired on every open, so no state is kept between two
        // openings of the menu.
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_menu_post_detail_overflow, null);
        handleLogic(contentView);
        // The field keeps the window returned by showAsDropDown, which the menu's click listener
        // uses to dismiss it.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .create()
                .showAsDropDown(post_detail_overflow_iv, 0, 20);//显示PopupWindow
    }

    //具体的一个贴子其他操作展开对应的控制逻辑
    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before either action runs, so it is not left open behind the
                // next screen or dialog.
                if (null != mCustomPopWindow) {
                    mCustomPopWindow.dissmiss();
                }
                switch (v.getId()) {
                    case R.id.modifying_post_tv:
                        Intent intent = new Intent(PostDetailActivity.this, ModifyPostContentActivity.class);
                        // Reads the extra under "packageName" and passes it on under the key
                        // "packagename".
                        intent.putExtra("packagename", getIntent().getStringExtra("packageName"));
                        intent.putExtra("post_forumid", getIntent().getIntExtra("post_forumid", 0));
                        startActivity(intent);
                        break;
                    case R.id.delete_post_tv:
                        // On API 21 and above the custom layout dialog with AlertDialogStyle is
                        // shown; older versions get the support-library dialog with a centred
                        // custom title.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            showAlertDialog();
                        } else {
                            showMyDialog();
                        }
                        break;
                }
            }
        };

        contentView.findViewById(R.id.modifying_post_tv).setOnClickListener(listener);
        contentView.findViewById(R.id.delete_post_tv).setOnClickListener(listener);
    }

    //删除贴子之前弹出的弹窗
    public void showMyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText("确定删除帖子?");
        title.setPadding(10, 10, 10, 10);   //设置内边距
        title.setGravity(Gravity.CENTER);   //设置居中
        title.setTextSize(18);
        //设置自定义标题
        builder.setCustomTitle(title);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // deletePost only sends the request. Leaving the screen happens later, in the type
                // 5 branch of onSuccess, and only when the result is 1.
                deletePost();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void showAlertDialog() {
        android.app.AlertDialog.Builder builder;
        android.app.AlertDialog dialog;
        builder = new android.app.AlertDialog.Builder(this, R.style.AlertDialogStyle);//重点在于使用我们自己创建的Style
        View view = View.inflate(this, R.layout.exit_dialog, null);
        RelativeLayout exit_dialog_rl = (RelativeLayout) view.findViewById(R.id.exit_dialog_rl);
        // Makes the layout's own background fully transparent; together with the transparent
        // window set after show(), no background is drawn behind the dialog's content.
        exit_dialog_rl.getBackground().setAlpha(0);
        TextView title = (TextView) view.findViewById(R.id.exit_title_tv);
        title.setText("确定删除帖子?");
        TextView exit_confirm_btn = (TextView) view.findViewById(R.id.exit_confirm_btn);
        TextView exit_cancel_btn = (TextView) view.findViewById(R.id.exit_cancel_btn);
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
        // This is called after show(), once the dialog has its window.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //取消
        exit_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //确认删除贴子
        exit_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost();
                dialog.dismiss();
            }
        });
    }

    private void initData() {
        // Saves the current forum id in the "postDetail" preferences, where other code can read it
        // without the intent.
        SharePreferenceUtil forum = new SharePreferenceUtil(this, "postDetail");
        forum.setPostForumId(getIntent().getIntExtra("post_forumid", 0));
        userguidv2 = new SharePreferenceUtil(this, "loginUser").getUserguidv2();
        isPraise = getIntent().getIntExtra("userispraise", 0);
        praiseCount = getIntent().getIntExtra("praisecount", 0);
        // Order: refresh listeners first, then the three loads that run at the same time (WebView
        // body, detail type 8, reply page 0 with no filter). The click listeners are attached
        // last.
        initRefreshData();
        loadPostDetailContent();
        getPostDetailData();
        getPostDetailReplyListData(NO_LOU_ZHU, pageNo);
        post_detail_reply_content_ll.setOnClickListener(this);
        post_detail_back_ll.setOnClickListener(this);
        post_detail_reply_ll.setOnClickListener(this);
        post_detail_dot_praise_iv.setOnClickListener(this);
        only_landlord_reply_ll.setOnClickListener(this);
        post_detail_share_ll.setOnClickListener(this);
        post_detail_overflow_ll.setOnClickListener(this);
    }

    private void initView() {
        post_detail_reply_refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.post_detail_reply_refreshLayout);
        post_detail_share_ll = (LinearLayout) findViewById(R.id.post_detail_share_ll);
        post_detail_all_rl = (RelativeLayout) findViewById(R.id.post_detail_all_rl);
        post_detail_overflow_ll = (LinearLayout) findViewById(R.id.post_detail_overflow_ll);
        post_detail_overflow_iv = (ImageView) findViewById(R.id.post_detail_overflow_iv);
        top_post_rl = (RecyclerView) findViewById(R.id.top_post_rl);
        post_detail_only_landlord_sel = (ImageView) findViewById(R.id.post_detail_only_landlord_sel);
        post_detail_only_landlord_unsel = (ImageView) findViewById(R.id.post_detail_only_landlord_unsel);
        only_landlord_reply_ll = (LinearLayout) findViewById(R.id.only_landlord_reply_ll);
        line_iv = (ImageView) findViewById(R.id.line_iv);
        post_detail_back_ll = (LinearLayout) findViewById(R.id.post_detail_back_ll);
        post_detail_reply_content_ll = (LinearLayout) findViewById(R.id.post_detail_reply_content_ll);
        post_detail_content_wv = (WebView) findViewById(R.id.post_detail_content_wv);
        post_detail_tag_rv = (RecyclerView) findViewById(R.id.post_detail_tag_rv);
        post_detail_reply_rv = (RecyclerView) findViewById(R.id.post_detail_reply_rv);
        post_detail_title = (TextView) findViewById(R.id.post_detail_title);
        post_detail_user_name_tv = (TextView) findViewById(R.id.post_detail_user_name_tv);
        post_detail_time_tv = (TextView) findViewById(R.id.post_detail_time_tv);
        post_detail_dot_praise_number_tv = (TextView) findViewById(R.id.post_detail_dot_praise_number_tv);
        post_detail_reply_number_tv = (TextView) findViewById(R.id.post_detail_reply_number_tv);
        post_detail_head_portrait_iv = (ImageView) findViewById(R.id.post_detail_head_portrait_iv);
        post_detail_dot_praise_iv = (ImageView) findViewById(R.id.post_detail_dot_praise_iv);
        post_detail_reply_iv = (ImageView) findViewById(R.id.post_detail_reply_iv);
        post_detail_dot_praise_ll = (LinearLayout) findViewById(R.id.post_detail_dot_praise_ll);
        post_detail_reply_ll = (LinearLayout) findViewById(R.id.post_detail_reply_ll);
        // The intent must carry "tagTypePosition", because equals is called on it. For "top" the
        // tag list is the single tag "置顶"; otherwise the "tag" extra is used as the list.
        if (getIntent().getStringExtra("tagTypePosition").equals("top")) {
            List<String> topTagList = new ArrayList<String>();
            topTagList.add("置顶");
            initPostTypeAdapter(topTagList);
        } else {
            initPostTypeAdapter((List<String>) getIntent().getSerializableExtra("tag"));
        }
    }

    public Map<String, Object> getInitPostBodyParameters() {
        // Builds a new map on each call, so every request can add its own keys. forumid is sent as
        // a string, and userguid is the login id.
        Map<String, Object> body = new HashMap<>();
        body.put("forumid", "" + getIntent().getIntExtra("post_forumid", 0));
        body.put("userguid", userguidv2);
        return body;
    }

    //查询贴子回帖列表
    private void getPostDetailReplyListData(String islouzhu, int pageNo) {
        // Both branches store the argument in the field. The field is what the response handler
        // later reads to tell a refresh from a load-more.
        if (pageNo == 0) {
            this.pageNo = 0;
        } else {
            this.pageNo = pageNo;
        }
        HttpInterface getPostDetailReplyListPost = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> postData = getInitPostBodyParameters();//获取贴子帖号和用户的固定key
        postData.put("islouzhu", islouzhu);
        // pageno goes out as an int, while pagesize "10" and the "inputdate" ordering go out as
        // strings.
        postData.put("pageno", this.pageNo);
        postData.put("pagesize", "10");
        postData.put("order", "inputdate");
        // Type 1. The response is handled in onSuccess according to the pageNo value at the time
        // it arrives.
        getPostDetailReplyListPost.sendPost(new FullPostUrlUtil().getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/answerList"), postData, PostDetailReplyListBean.class, 1, this);
    }

    //分享到不同平台时的记录
    private void shareRecord(String platform) {
        HttpInterface shareRecordPost = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> shareRecordData = new HashMap<>();
        // Sends the forum id as an int under "from" and a fixed "right_top" position with the
        // platform.
        shareRecordData.put("from", getIntent().getIntExtra("post_forumid", 0));
        shareRecordData.put("to", platform);
        shareRecordData.put("position", "right_top");
        // Type 4; onSuccess has no branch for it, so nothing is done with the answer.
        shareRecordPost.sendPost(new FullPostUrlUtil().getFullPostURL("/dcssm/maxweb2.0/Share/Share/ShareProject"), shareRecordData, CurrencyBean.class, 4, this);
    }

    //删除贴子
    private void deletePost() {
        HttpInterface deletePostPost = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> deletePostData = new HashMap<>();
        // Sends only the forum id and no user id. The answer comes back as type 5.
        deletePostData.put("forumid", "" + getIntent().getIntExtra("post_forumid", 0));
        deletePostPost.sendPost(new FullPostUrlUtil().getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/delForum"), deletePostData, CurrencyBean.class, 5, this);
    }

    //对贴子点赞
    private void postIsPraise() {
        HttpInterface postIsPraisePost = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> postIsPraiseData = getInitPostBodyParameters();//获取贴子贴号和用户的固定key
        postIsPraiseData.put("ispraise", "1");
        // Types 6 (praise) and 7 (remove praise) use the same endpoint and differ only in the
        // "ispraise" value.
        postIsPraisePost.sendPost(new FullPostUrlUtil().getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/praise"), postIsPraiseData, CurrencyBean.class, 6, this);
    }

    //对贴子取消点赞
    private void postNoPraise() {
        HttpInterface postNoPraisePost = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> postNoPraiseData = getInitPostBodyParameters();//获取贴子贴号和用户的固定key
        postNoPraiseData.put("ispraise", "0");
        postNoPraisePost.sendPost(new FullPostUrlUtil().getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/praise"), postNoPraiseData, CurrencyBean.class, 7, this);
    }

    //从后台获取贴子的基本数据：标题、发帖人头像和名字、发帖时间、点赞数、回帖数、有没有点过赞
    private void getPostDetailData() {
        HttpInterface getPostDetailDataPost = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> postData = getInitPostBodyParameters();//获取贴子帖号和用户的固定key
        // Type 8: the answer fills the header and decides whether the overflow menu is visible.
        getPostDetailDataPost.sendPost(new FullPostUrlUtil().getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/getForumDetail"), postData, PostDetailDataBean.class, 8, this);
    }

    @Override
    public void onSuccess(Object object, int type) {
        Gson gson = new Gson();
        // result stays 0 when the "result" key is missing or the body is not JSON, so such a page
        // 0 response takes the hidden-list branch.
        int result = 0;
        //查询贴子回帖列表
        if (type == 1) {
            // The field is checked, not the page the request was sent for. A load-more answer that
            // arrives after a refresh has reset pageNo to 0 is therefore handled as page 0.
            if (pageNo == 0) {
                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    result = jsonObject.getInt("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (result != 0) {
                        PostDetailReplyListBean postDetailReplyListBean = gson.fromJson((String) object, PostDetailReplyListBean.class);
                        // Cleared only when the outer result is non-zero, so a failed refresh
                        // keeps the old rows in memory while the list view is hidden.
                        postDetailReplyListBeanList.clear();
                        if (postDetailReplyListBean != null) {
                            if (postDetailReplyListBean.getDatalist() != null) {
                                for (int i = 0; i < postDetailReplyListBean.getDatalist().size(); i++) {
                                    postDetailReplyListBeanList.add(postDetailReplyListBean.getDatalist().get(i));
                                }
                            }
                            // A non-zero outer result with an empty datalist still takes the empty
                            // path. The layout is shown and the divider hidden, and the list shown
                            // (if any) is told that its rows are gone.
                            if ((postDetailReplyListBean.getResult() == 1) && postDetailReplyListBeanList.size() != 0) {
                                initPostDetailReplyAdapter(postDetailReplyListBeanList);
                            } else {
                                if (postDetailReplyListAdapter != null) {
                                    postDetailReplyListAdapter.notifyDataSetChanged();
                                }
                                dismissLoadingDialog();
                                post_detail_all_rl.setVisibility(View.VISIBLE);
                                line_iv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A result of 0 shows the page but hides the reply list and the divider
                        // line, and closes the loading dialog.
                        dismissLoadingDialog();
                        post_detail_all_rl.setVisibility(View.VISIBLE);
                        post_detail_reply_rv.setVisibility(View.GONE);
                        line_iv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    result = jsonObject.getInt("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // For pages after 0, a result of 1 appends the rows and refreshes the existing
                    // adapter. A null datalist or a missing adapter throws here and is caught
                    // below, leaving the list unchanged.
                    PostDetailReplyListBean postDetailReplyListBean = gson.fromJson((String) object, PostDetailReplyListBean.class);
                    if (result == 1) {
                        moreData = true;
                        for (int i = 0; i < postDetailReplyListBean.getDatalist().size(); i++) {
                            postDetailReplyListBeanList.add(postDetailReplyListBean.getDatalist().get(i));
                        }
                        if (postDetailReplyListBean.getResult() == 1) {
                            postDetailReplyListAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(this, Toast.LENGTH_SHORT, "未查询到数据");
                        }
                    } else {
                        // Any result other than 1 on a later page ends paging as far as the
                        // load-more toast is concerned.
                        moreData = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 5) {
            //删除贴子
            try {
                JSONObject jsonObject = new JSONObject((String) object);
                result = jsonObject.getInt("result");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a result of 1 leaves the screen. Any other answer leaves the user on the post
            // with no message.
            if (result == 1) {
                dismissLoadingDialog();
                // finishActivity() is called before startActivity, and the game library screen is
                // opened on its "forum" tab for the same package name.
                CloseActivity.finishActivity();
                Intent intent = new Intent(this, GameLibraryDetailActivity.class);
                intent.putExtra("fragment", "forum");
                intent.putExtra("packageName", getIntent().getStringExtra("packageName"));
                startActivity(intent);
            }
        } else if (type == 8) {
            //贴子基本数据
            postDetailDataBeanList = new ArrayList<>();
            try {
                PostDetailDataBean postDetailDataBean = gson.fromJson((String) object, PostDetailDataBean.class);
                postDetailDataBeanList.add(postDetailDataBean);
                // Edit and delete are offered only when the logged-in user's guid equals the
                // author's guid from the response. A null getData() throws and is caught, which
                // skips the whole header update.
                if (userguidv2.equals(postDetailDataBeanList.get(0).getData().getUserguid())) {
                    post_detail_overflow_ll.setVisibility(View.VISIBLE);
                } else {
                    post_detail_overflow_ll.setVisibility(View.GONE);
                }
                post_detail_title.setText(postDetailDataBeanList.get(0).getData().getTitle());
                // The tags are taken from the intent again, the same way as in initView, so the
                // title is built with the tags that the tag list shows.
                List<String> tags = new ArrayList<>();
                if (getIntent().getStringExtra("tagTypePosition").equals("top")) {
                    tags.add("置顶");
                } else {
                    tags = (List<String>) getIntent().getSerializableExtra("tag");
                }

                String postDetailTitleRegionText = "";
                // leng counts the characters of all tag names. For example, tags "ab" and "cde"
                // give the text "abcde" plus the title, with leng 5.
                int leng = 0;
                for (int i = 0; i < tags.size(); i++) {
                    postDetailTitleRegionText += (tags.get(i));
                    leng += tags.get(i).length();
                }
                String headContentText = postDetailTitleRegionText + post_detail_title.getText();
                SpannableStringBuilder highlight = new SpannableStringBuilder(headContentText);
                // The tag characters (from 0 up to leng) are coloured transparent, so they keep
                // their width at the start of the title without being visible.
                highlight.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, leng,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                post_detail_title.setText(highlight);

                // Loads the author's icon and crops it to a circle before setting it on the head
                // portrait view.
                Glide.with(this).load(postDetailDataBeanList.get(0).getData().getUsericon()).bitmapTransform(new CropCircleTransformation(this)).into(post_detail_head_portrait_iv);
                post_detail_user_name_tv.setText(postDetailDataBeanList.get(0).getData().getUsername());
                post_detail_time_tv.setText(postDetailDataBeanList.get(0).getData().getInputdate());
                post_detail_dot_praise_number_tv.setText("" + postDetailDataBeanList.get(0).getData().getPraisecount());
                post_detail_reply_number_tv.setText("" + postDetailDataBeanList.get(0).getData().getReplyforumcount());
                // Only the icon and colour follow the server's userispraise; isPraise and
                // praiseCount, which the next tap uses, still hold the intent values.
                if (postDetailDataBeanList.get(0).getData().getUserispraise() == 1) {
                    post_detail_dot_praise_iv.setBackgroundResource(R.drawable.post_detail_like);
                    post_detail_dot_praise_number_tv.setTextColor(Color.parseColor("#FFD910"));
                } else {
                    post_detail_dot_praise_number_tv.setTextColor(Color.parseColor("#919191"));
                    post_detail_dot_praise_iv.setBackgroundResource(R.drawable.post_detail_unlike);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String msg, int errorCode) {
        // Every request type shares this handler, so a failed praise, share or delete also closes
        // the loading dialog and shows the same network toast.
        dismissLoadingDialog();
        ToastUtil.showToast(PostDetailActivity.this, Toast.LENGTH_SHORT, "网络出现了问题");
    }

    //加载贴子详情文本内容
    private void loadPostDetailContent() {
        // A plain WebViewClient keeps link clicks inside this WebView instead of passing them to
        // another app.
        post_detail_content_wv.setWebViewClient(new WebViewClient());
        WebSettings mWebSettings = post_detail_content_wv.getSettings();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The wide viewport and overview mode together scale the page down to fit the view's
        // width.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        mWebSettings.setDisplayZoomControls(false);     //使缩放控件不显示
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(false);      //设置不可访问文件
        // Pinch zoom works, while the on-screen zoom buttons are switched off above.
        mWebSettings.setBuiltInZoomControls(true);      //设置支持缩放
        mWebSettings.setSupportZoom(true);
        int forumId = getIntent().getIntExtra("post_forumid", 0);
        // The post body comes from the server page for this forum id. A missing extra gives id 0.
        post_detail_content_wv.loadUrl("http://forum.example/dcssm/maxweb2.0/forumdetail.jsp?forumid=" + forumId);
    }

    //在贴子详情中的贴子标签适配器body内容
    private void initPostTypeAdapter(List<String> tags) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Tags are laid out in one horizontal row, with a SpaceLeftItemDecoration of 8 between
        // them.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        post_detail_tag_rv.setLayoutManager(linearLayoutManager);
        post_detail_tag_rv.addItemDecoration(new SpaceLeftItemDecoration(8));
        postDetailTagAdapter = new PostDetailTagAdapter(this, tags);
        post_detail_tag_rv.setAdapter(postDetailTagAdapter);
    }

    //帖子详情回帖列表适配器内容
    private void initPostDetailReplyAdapter(final List<PostDetailReplyListBean.DatalistBean> postDetailReplyListBean) {
        // This setup runs on every successful page 0 response, so each refresh adds one more
        // divider decoration to the list.
        post_detail_reply_rv.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        post_detail_reply_rv.setLayoutManager(linearLayoutManager);
        post_detail_reply_rv.setNestedScrollingEnabled(false);//禁止view滑动
        post_detail_reply_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // In the non-top case the "tag" extra must be present, because addAll on null throws; the
        // exception is caught in onSuccess and the list is then not shown.
        List<String> tags = new ArrayList<String>();
        if (getIntent().getStringExtra("tagTypePosition").equals("top")) {
            tags.add("置顶");
        } else {
            List<String> tagList = (List<String>) getIntent().getSerializableExtra("tag");
            tags.addAll(tagList);
        }
        // The adapter gets the "forumid" extra, which is a separate key from "post_forumid", along
        // with the position, tags, tag position and login id.
        postDetailReplyListAdapter = new PostDetailReplyListAdapter(this, postDetailReplyListBean, getIntent().getIntExtra("forumid", 0), getIntent().getStringExtra("position"), tags, getIntent().getStringExtra("tagTypePosition"), userguidv2);
        postDetailReplyListAdapter.setOnItemClick(new OnMyItemClickListner() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(PostDetailActivity.this, AllReplyLandlordListActivity.class);
                intent.putExtra("post_forumid", getIntent().getIntExtra("post_forumid", 0));
                // Only the first picture of the reply is passed on, and only when the reply has at
                // least one picture.
                if (postDetailReplyListBean.get(position).getPicarray().size() != 0) {
                    intent.putExtra("landlordReplyPic", postDetailReplyListBean.get(position).getPicarray().get(0));
                }
                intent.putExtra("packagename", getIntent().getStringExtra("packageName"));
                intent.putExtra("landlord_forumid", postDetailReplyListBean.get(position).getForumid());
                intent.putExtra("landlord_head", postDetailReplyListBean.get(position).getUsericon());
                intent.putExtra("landlord_name", postDetailReplyListBean.get(position).getUsername());
                intent.putExtra("landlord_inputdate", postDetailReplyListBean.get(position).getInputdate());
                intent.putExtra("landlord_praisecount", postDetailReplyListBean.get(position).getPraisecount());
                intent.putExtra("landlord_content", postDetailReplyListBean.get(position).getContent());
                intent.putExtra("landlord_userispraise", postDetailReplyListBean.get(position).getUserispraise());
                // The reply's child list is passed as a Serializable, so the list object returned
                // by getChildrenlist must be serializable.
                intent.putExtra("middlefloor_list", (Serializable) postDetailReplyListBean.get(position).getChildrenlist());
                intent.putExtra("landlord", position);
                intent.putExtra("forumid", getIntent().getIntExtra("forumid", 0));
                intent.putExtra("tag", getIntent().getSerializableExtra("tag"));
                intent.putExtra("tagTypePosition", getIntent().getStringExtra("tagTypePosition"));
                startActivity(intent);
            }
        });
        post_detail_reply_rv.setAdapter(postDetailReplyListAdapter);
        // Showing the page, the list and the divider and closing the loading dialog here completes
        // the page 0 success path.
        post_detail_all_rl.setVisibility(View.VISIBLE);
        post_detail_reply_rv.setVisibility(View.VISIBLE);
        line_iv.setVisibility(View.VISIBLE);
        dismissLoadingDialog();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is routed through BackFlow with the finish_task type instead of the
                // default back handling.
                BackFlow.builder(BackFlowType.finish_task, PostDetailActivity.this)
                        .create()
                        .request();
                break;
            default:
                break;
        }
        // Returning true for every key code marks all key presses as handled, so none of them
        // reach the default handling.
        return true;
    }
}

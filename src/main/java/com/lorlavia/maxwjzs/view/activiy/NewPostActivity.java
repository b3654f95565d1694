/*
 * Shows one forum post: its body in a WebView loaded by forum id, and a paged reply list under it
 * in a RecyclerView inside a pull-to-refresh layout. Replies and post details are requested
 * through HttpFactory POST calls, each tagged with a request type, and every response comes back
 * to onSuccess, which branches on that type and on the shared pageNo field. Type 1 covers the
 * first page, pull-to-refresh and load-more; type 2 is the refresh sent when Manager's handler
 * gets message 4. When pageNo is 0 the reply list is replaced, and any other page is appended. The
 * WebView reaching full progress hides the loading dialog and reveals the reply list.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.PostDetailReplyListAdapter;
import com.lorlavia.maxwjzs.bean.PostDetailDataBean;
import com.lorlavia.maxwjzs.bean.PostDetailReplyListBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CloseActivity;
import com.lorlavia.maxwjzs.util.DelayedTask;
import com.lorlavia.maxwjzs.util.DividerItemDecoration;
import com.lorlavia.maxwjzs.util.FullPostUrlUtil;
import com.lorlavia.maxwjzs.util.Manager;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.web.AndroidtoJs;
import com.lorlavia.maxwjzs.view.web.Html5WebView;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.IBottomView;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帖子用户视图界面
 */
public class NewPostActivity extends BaseActivity implements HttpCallback, View.OnClickListener {
    /**
     * Set in onCreate, so getActivity returns the most recently created instance; onClick uses it
     * to read preferences and to start the login screen.
     */
    public static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    String userguidv2;
    TwinklingRefreshLayout post_detail_reply_refreshLayout;
    RelativeLayout post_detail_content_wv;
    RecyclerView post_detail_reply_rv;
    TextView post_detail_reply_number_tv;
    //点赞
    LinearLayout post_detail_dot_praise_ll;
    //点赞次数
    TextView post_detail_dot_praise_number_tv;
    ImageView post_detail_only_landlord_sel;
    ImageView post_detail_reply_iv;

    List<PostDetailReplyListBean.DatalistBean> postDetailReplyListBeanList = new ArrayList<>();
    PostDetailReplyListAdapter postDetailReplyListAdapter;
    /**
     * Shared between the request methods and onSuccess. onSuccess reads the value held when a
     * response arrives, not the value the request was sent with, so that value picks between the
     * replace and append branches.
     */
    private int pageNo = 0;
    /**
     * Set to false by onSuccess when a later page comes back with a result other than 1; the
     * load-more delayed task reads it to decide whether to show the no-more-data toast.
     */
    private Boolean moreData = true;
    //评论
    LinearLayout post_detail_reply_ll;
    //返回按钮
    LinearLayout post_detail_back_ll;
    LinearLayout post_detail_reply_content_ll;
    RelativeLayout post_detail_all_rl;
    ImageView line_iv;
    /**
     * Holds only the latest DelayedTask; each refresh or load-more replaces it.
     */
    DelayedTask de;
    boolean isSuccess = false;
    boolean isError = false;

    /**
     * Registered with Manager in initView, which lets other code trigger a reply refresh. Only
     * message 4 is handled: it resets pageNo and asks for page 0 with request type 2. Any other
     * what value is ignored.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4: {
                    // The request is started on a new thread, so handleMessage returns right away
                    // and the response still goes to onSuccess as type 2.
                    new Thread(new Runnable() {//在新线程中连接
                        public void run() {
                            pageNo = 0;
                            getRefreshReplyListData("0", pageNo);
                        }
                    }).start();
                    Log.e("zxl", "pageNo更新ui");
                break;
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_news);
        // Assigned before anything else runs, so getActivity already returns this instance while
        // the views are being set up.
        activity = this;
        // Stays up until the WebView reports progress 100 in loadPostDetailContent.
        showLoadingDialog();
        initView();
        initData();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // Hands refreshHandler to Manager before anything can send it message 4.
        Manager.getInstance().setHandler(refreshHandler);
        post_detail_reply_refreshLayout = findViewById(R.id.post_detail_reply_refreshLayout);
        post_detail_all_rl = findViewById(R.id.post_detail_all_rl);
        line_iv = findViewById(R.id.line_iv);
        post_detail_back_ll = findViewById(R.id.post_detail_back_ll);
        post_detail_reply_content_ll = findViewById(R.id.post_detail_reply_content_ll);
        post_detail_content_wv = findViewById(R.id.post_detail_content_wv);
        post_detail_reply_rv = findViewById(R.id.post_detail_reply_rv);
        post_detail_reply_number_tv = findViewById(R.id.post_detail_reply_number_tv);
        post_detail_reply_iv = findViewById(R.id.post_detail_reply_iv);
        post_detail_dot_praise_ll = findViewById(R.id.post_detail_dot_praise_ll);
        post_detail_reply_ll = findViewById(R.id.post_detail_reply_ll);
    }

    /**
     * 控件数据填充
     */
    private void initData() {
        SharePreferenceUtil sp = new SharePreferenceUtil(NewPostActivity.this, "postDetail");
        // Stores the post id in the postDetail preferences; if the extra is missing it falls back
        // to 0, the same default used everywhere else in this class.
        sp.setPostForumId(getIntent().getIntExtra("post_forumid", 0));
        SharePreferenceUtil spLoginUser = new SharePreferenceUtil(NewPostActivity.this, "loginUser");
        userguidv2 = spLoginUser.getUserguidv2();
        // Order: refresh listeners first, then the WebView starts loading, then the detail request
        // (type 8), then reply page 0 (type 1). onSuccess has no branch for type 8, so the detail
        // response changes nothing here.
        initRefreshData();
        loadPostDetailContent();
        getPostDetailData();
        getPostDetailReplyListData("0", pageNo);
        //评论
        post_detail_reply_content_ll.setOnClickListener(this);
        post_detail_back_ll.setOnClickListener(this);
    }

    private void initRefreshData(){
        // Header and footer inflate the same refresh_layout, and every animation callback is
        // empty, so the pull indicator is a static view.
        post_detail_reply_refreshLayout.setHeaderView(new IHeaderView() {
            @Override
            public View getView() {
                return View.inflate(NewPostActivity.this, R.layout.refresh_layout, null);
            }

            @Override
            public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {

            }

            @Override
            public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {


            }

            @Override
            public void startAnim(float maxHeadHeight, float headHeight) {

            }

            @Override
            public void onFinish() {

            }
        });
        post_detail_reply_refreshLayout.setBottomView(new IBottomView() {

            @Override
            public View getView() {
                return View.inflate(NewPostActivity.this, R.layout.refresh_layout, null);
            }

            @Override
            public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {

            }

            @Override
            public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {

            }

            @Override
            public void startAnim(float maxBottomHeight, float bottomHeight) {

            }

            @Override
            public void onFinish() {

            }
        });
        post_detail_reply_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resets to page 0 so onSuccess replaces the list. finishRefreshing runs after a
                // fixed 3000 ms, whether or not the response has arrived by then.
                pageNo = 0;
                getPostDetailReplyListData("0", pageNo);
                de = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishRefreshing();
                    }
                };
                de.delayRun(3000L);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // pageNo goes up before the request is sent, and onError only logs, so a failed
                // load-more leaves pageNo on the page that failed; for example, going from 1 to 2
                // and failing means the next pull asks for 3.
                pageNo++;
                getPostDetailReplyListData("0", pageNo);
                de = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishLoadmore();
                        // moreData reflects only responses that arrived within the 3000 ms delay;
                        // a later reply cannot change a toast decision that has already been made.
                        if (!moreData){
                            ToastUtil.showToast(NewPostActivity.this, Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                de.delayRun(3000L);
            }
        });
    }

    /**
     * 获取帖子下方评论列表接口的参数
     * @return
     */
    public Map<String, Object> getInitPostBodyParameters() {
        // The forum id is sent as a string, for example 57 becomes "57"; a missing extra sends
        // "0".
        Map<String, Object> map = new HashMap<>();
        map.put("forumid", getIntent().getIntExtra("post_forumid", 0) + "");
        map.put("userguid", userguidv2);
        return map;
    }

    /**
     * 帖子回复列表接口的http请求
     * @param isLouzhu
     */
    private void getPostDetailReplyListData(String isLouzhu, int pageNo) {
        // Both branches assign the argument, so the net effect is this.pageNo = pageNo; for
        // example, an argument of 2 leaves the field at 2 before the map is built.
        if (pageNo == 0) {
            this.pageNo = 0;
        } else {
            this.pageNo = pageNo;
        }
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = getInitPostBodyParameters();
        map.put("islouzhu", isLouzhu);
        // pageno is put as an integer while pagesize is the string "20"; how each value is encoded
        // is left to the HttpInterface implementation.
        map.put("pageno", this.pageNo);
        map.put("pagesize", "20");
        map.put("order", "inputdate");
        // Request type 1 routes the response to the first branch of onSuccess.
        http.sendPost(new FullPostUrlUtil().getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/answerList"), map, PostDetailReplyListBean.class, 1, NewPostActivity.this);
    }

    /**
     * 评论信息
     * @param isLouzhu
     */
    private void getRefreshReplyListData(String isLouzhu, int pageNo) {
        if (pageNo == 0) {
            this.pageNo = 0;
        } else {
            this.pageNo = pageNo;
        }
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = getInitPostBodyParameters();
        map.put("islouzhu", isLouzhu);
        // Always sends page 0, whatever argument was passed, and tags the response as type 2 so
        // onSuccess runs the branch that closes the reply screen.
        map.put("pageno", 0);
        map.put("pagesize", "20");
        map.put("order", "inputdate");
        http.sendPost(new FullPostUrlUtil().getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/answerList"), map, PostDetailReplyListBean.class, 2, NewPostActivity.this);

    }

    /**
     * 获取帖子详情图文部分接口
     */
    private void getPostDetailData() {
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = getInitPostBodyParameters();
        // Request type 8 has no branch in onSuccess, so the parsed detail data is not used in this
        // class.
        http.sendPost(new FullPostUrlUtil().getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/getForumDetail"), map, PostDetailDataBean.class, 8, NewPostActivity.this);
    }

    private Html5WebView mWebView;

    /**
     * 加载帖子详情图文部分
     */
    private void loadPostDetailContent() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The WebView is built with the application context and added by code into the
        // RelativeLayout container at full size.
        mWebView = new Html5WebView(getApplicationContext());
        mWebView.setLayoutParams(param);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaches 100 again on each reload, such as the one in onResume, so this
                // block can run many times.
                if (newProgress == 100) {
                    dismissLoadingDialog();
                    post_detail_reply_rv.setVisibility(View.VISIBLE);
                    line_iv.setVisibility(View.VISIBLE);
                }
            }
        });

        // Page scripts reach the AndroidtoJs object under the name "android".
        mWebView.addJavascriptInterface(new AndroidtoJs(NewPostActivity.this, this), "android");
        post_detail_content_wv.addView(mWebView);
        int forumid = getIntent().getIntExtra("post_forumid", 0);
        Log.e("zxl", "forumid" + forumid);
        // The forum id goes into the query string; a missing extra loads forum_id=0.
        mWebView.loadUrl("https://forum.example/dcssm/maxweb2.0/4pc/articleDetail.jsp?forum_id=" + forumid);
    }

    /**
     * 初始化帖子回复列表
     * @param list
     */
    private void initPostDetailReplyAdapter(List<PostDetailReplyListBean.DatalistBean> list) {
        // Runs whenever a type 1 page-0 response has replies, building a new adapter over the
        // shared postDetailReplyListBeanList. Nested scrolling is turned off so the list scrolls
        // together with its parent instead of by itself.
        post_detail_reply_rv.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        post_detail_reply_rv.setLayoutManager(manager);
        post_detail_reply_rv.setNestedScrollingEnabled(false);
        post_detail_reply_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ArrayList<String> tags = new ArrayList<>();
        // The adapter gets the "forumid" extra, which is separate from "post_forumid", plus an
        // empty tag list.
        postDetailReplyListAdapter = new PostDetailReplyListAdapter(this, list, getIntent().getIntExtra("forumid", 0), getIntent().getStringExtra("position"), tags, getIntent().getStringExtra("tagTypePosition"), userguidv2);
        postDetailReplyListAdapter.setOnItemClick(new OnMyItemClickListner() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(NewPostActivity.this, AllReplyLandlordListActivity.class);
                intent.putExtra("post_forumid", getIntent().getIntExtra("post_forumid", 0));
                // The first picture is passed only when the reply has at least one, so the
                // landlordReplyPic extra is absent for replies without pictures.
                if (list.get(postion).getPicarray().size() != 0) {
                    intent.putExtra("landlordReplyPic", list.get(postion).getPicarray().get(0));
                }
                intent.putExtra("packagename", getIntent().getStringExtra("packageName"));
                intent.putExtra("landlord_forumid", list.get(postion).getForumid());
                intent.putExtra("landlord_head", list.get(postion).getUsericon());
                intent.putExtra("landlord_name", list.get(postion).getUsername());
                intent.putExtra("landlord_inputdate", list.get(postion).getInputdate());
                intent.putExtra("landlord_praisecount", list.get(postion).getPraisecount());
                intent.putExtra("landlord_content", list.get(postion).getContent());
                intent.putExtra("landlord_userispraise", list.get(postion).getUserispraise());
                // The cast to Serializable throws ClassCastException if the children list's
                // runtime type does not implement it.
                intent.putExtra("middlefloor_list", (Serializable) list.get(postion).getChildrenlist());
                // Passes the clicked position so the detail screen knows which reply it came from.
                intent.putExtra("landlord", postion);
                intent.putExtra("forumid", getIntent().getIntExtra("forumid", 0));
                intent.putExtra("tag", getIntent().getSerializableExtra("tag"));
                intent.putExtra("tagTypePosition", getIntent().getStringExtra("tagTypePosition"));
                startActivity(intent);

            }
        });
        setReplyListAdapter();
    }

    private void setReplyListAdapter() {
        post_detail_reply_rv.setAdapter(postDetailReplyListAdapter);
        // The whole post container stays hidden until an adapter is attached or an empty-state
        // branch in onSuccess shows it.
        post_detail_all_rl.setVisibility(View.VISIBLE);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_detail_back_ll: {
                CloseActivity.finishSingleActivity(this);
                break;
            }
            case R.id.post_detail_reply_content_ll: {
                // A logged-in user is one whose loginUser preferences hold "code" equal to "1"; a
                // missing key reads as "", which leads to the login screen with post set to 1.
                SharedPreferences preferences = getActivity().getSharedPreferences("loginUser", MODE_PRIVATE);
                String code = preferences.getString("code", "");
                if (code.equals("1")) {
                    Comment();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("post", 1);
                    getActivity().startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * position must be a valid index in the shared list, or remove throws. Notifying the range
     * from position to the end makes the rows after it rebind with their shifted positions.
     */
    public void removeList(int position) {
        postDetailReplyListBeanList.remove(position);
        postDetailReplyListAdapter.notifyItemRemoved(position);
        postDetailReplyListAdapter.notifyItemRangeChanged(position, postDetailReplyListAdapter
                .getItemCount());
    }

    public void Comment() {
        Intent intent = new Intent(NewPostActivity.this, ReplyLandlordActivity.class);
        // Forwards the post id, tag and tagTypePosition that this screen received, so the reply
        // screen targets the same post.
        intent.putExtra("post_forumid", getIntent().getIntExtra("post_forumid", 0));
        intent.putExtra("tag", getIntent().getSerializableExtra("tag"));
        intent.putExtra("tagTypePosition", getIntent().getStringExtra("tagTypePosition"));
        startActivity(intent);
    }

    @Override
    public void onSuccess(Object response, int requestType) {
        Gson gson = new Gson();
        PostDetailReplyListBean postDetailReplyListBean;
        // Request type 1 covers the first load, pull-to-refresh and load-more; pageNo then picks
        // replace (0) or append (any other value).
        if (requestType == 1) {
            Log.e("zxl", "pageNo == 0");
            if (pageNo == 0) {
                Log.e("zxl", "pageNo == 0");
                // result is read from the raw JSON apart from Gson; if parsing fails it stays 0,
                // which leads to the empty-state branch below.
                int result = 0;
                try {
                    JSONObject obj = new JSONObject((String) response);
                    result = obj.getInt("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (result != 0) {
                        postDetailReplyListBean = gson.fromJson((String) response, PostDetailReplyListBean.class);
                        // Cleared before filling, so a page-0 response replaces earlier replies
                        // instead of adding to them.
                        postDetailReplyListBeanList.clear();
                        if (postDetailReplyListBean != null) {
                            if (postDetailReplyListBean.getDatalist() != null) {
                                for (int i = 0; i < postDetailReplyListBean.getDatalist().size(); i++) {
                                    postDetailReplyListBeanList.add(postDetailReplyListBean.getDatalist().get(i));
                                    Log.e("zxl", "userguidv2:" + postDetailReplyListBeanList.get(i).getUserguid());
                                }
                            }
                            // The adapter is built only when result is 1 and at least one reply
                            // arrived. A nonzero result other than 1, or an empty list, shows the
                            // container without the divider line.
                            if (postDetailReplyListBean.getResult() == 1 && postDetailReplyListBeanList.size() != 0) {
                                initPostDetailReplyAdapter(postDetailReplyListBeanList);
                            } else {
                                post_detail_all_rl.setVisibility(View.VISIBLE);
                                line_iv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A result of 0 also hides the reply list itself, not only the line.
                        post_detail_all_rl.setVisibility(View.VISIBLE);
                        post_detail_reply_rv.setVisibility(View.GONE);
                        line_iv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("zxl", "pageNo == !0");
                int result = 0;
                try {
                    JSONObject obj = new JSONObject((String) response);
                    result = obj.getInt("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    postDetailReplyListBean = gson.fromJson((String) response, PostDetailReplyListBean.class);
                    // On a later page, result 1 appends the replies and keeps moreData true; any
                    // other result, including 0 from a failed parse, sets moreData false for the
                    // load-more toast.
                    if (result == 1) {
                        moreData = true;
                        for (int i = 0; i < postDetailReplyListBean.getDatalist().size(); i++) {
                            postDetailReplyListBeanList.add(postDetailReplyListBean.getDatalist().get(i));
                        }
                        if (postDetailReplyListBean.getResult() != 1) {
                            ToastUtil.showToast(NewPostActivity.this, Toast.LENGTH_SHORT, "未查询到数据");
                        } else {
                            // postDetailReplyListAdapter exists only if a page-0 response built
                            // it; otherwise this call throws, and the surrounding catch swallows
                            // the exception.
                            postDetailReplyListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        moreData = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Type 2 is the refresh triggered by handler message 4, which is sent with page 0, so this
        // branch acts only while pageNo is still 0.
        if (requestType == 2) {
            Log.e("zxl", "pageNo == 0");
            if (pageNo == 0) {
                Log.e("zxl", "pageNo == 0");
                int result = 0;
                try {
                    JSONObject obj = new JSONObject((String) response);
                    result = obj.getInt("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != 0) {
                    try {
                        postDetailReplyListBean = gson.fromJson((String) response, PostDetailReplyListBean.class);
                        postDetailReplyListBeanList.clear();
                        if (postDetailReplyListBean != null) {
                            if (postDetailReplyListBean.getDatalist() != null) {
                                for (int i = 0; i < postDetailReplyListBean.getDatalist().size(); i++) {
                                    postDetailReplyListBeanList.add(postDetailReplyListBean.getDatalist().get(i));
                                }
                            }

                            if (postDetailReplyListBean.getResult() == 1 && postDetailReplyListBeanList.size() != 0) {
                                // Builds the adapter lazily when no page-0 response has created
                                // one yet, for example when the post had no replies before.
                                if (postDetailReplyListAdapter == null) {
                                    initPostDetailReplyAdapter(postDetailReplyListBeanList);
                                }
                                postDetailReplyListAdapter.addData(postDetailReplyListBeanList);
                                postDetailReplyListAdapter.notifyDataSetChanged();
                                dismissFeedBackLoadingDialog();
                                // Once refreshed replies are shown, this closes the reply screen
                                // returned by ReplyLandlordActivity.getApp and the feedback
                                // loading dialog.
                                CloseActivity.finishSingleActivity(ReplyLandlordActivity.getApp());
                                post_detail_reply_rv.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    public void onError(String msg, int requestType) {
        // Failures only log, so the UI keeps its current state, including any page number already
        // advanced by load-more.
        Log.e("zxl", "httponError");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the post body on every return to this screen, such as after posting a reply,
        // which also runs the progress-100 block again.
        if (null != mWebView) {
            mWebView.onResume();
            mWebView.resumeTimers();
            mWebView.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mWebView) {
            mWebView.onPause();
            // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
            // process, not just this one, which is why onResume calls resumeTimers.
            mWebView.pauseTimers(); //小心这个！！！
        }
    }
}

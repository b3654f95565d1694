/*
 * Shows a game's forum: a pinned-post list, a horizontal strip of post types, and a paged post
 * list with pull-to-refresh and load-more. onCreateView reads the package name and user id, binds
 * the views, then sends three POST requests. Every answer comes back through onSuccess or onError,
 * and the request code tells them apart: 1 for pinned posts, 2 for the post list, 3 for the types.
 * The page number _pageNo, the chosen type id and the sort label in reply_time_tv are shared
 * state. Refresh, load-more, type taps and the sort menu each set them and then call
 * getClassificationPostData. That method builds its body from _pageNo at send time. A list gets
 * its adapter only when a successful, non-empty answer for it arrives.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.ClassificationPostAdapter;
import com.lorlavia.maxwjzs.adapter.PostTypeAdapter;
import com.lorlavia.maxwjzs.adapter.TopPostAdapter;
import com.lorlavia.maxwjzs.bean.ClassificationPostBean;
import com.lorlavia.maxwjzs.bean.PostTypeBean;
import com.lorlavia.maxwjzs.bean.TopPostBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.DelayedTask;
import com.lorlavia.maxwjzs.util.DividerItemDecoration;
import com.lorlavia.maxwjzs.util.RecyclerViewLayoutSetUtil;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.PostDetailActivity;
import com.lorlavia.maxwjzs.view.activiy.ReleaseNewPostActivity;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.IBottomView;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the network answers as the HttpCallback, and receives clicks on the two header tabs,
 * the sort row and the new-post button as the click listener.
 */
public class ForumFragment extends BaseFragment implements HttpCallback, View.OnClickListener {
    private View rootView;
    View contentView;
    private CustomPopWindow mCustomPopWindow;

    RelativeLayout forum_all_rl,reply_sort_type_rl,game_library_detail_rl,forum_rl;
    LinearLayout post_top_ll,game_library_detail_language_ll;
    TextView game_publisher_tv,game_library_detail_tv,
            game_english_name_tv,game_publisher_detail_tv,
            chinese_simplified_tv,chinese_traditional_tv,
            foreign_language_tv,forum_tv,reply_time_tv;
    ImageView game_score_iv,game_library_recharge_iv,
            game_icon_iv,game_big_icon_iv,
            game_score_number_iv,android_platform_iv,
            ios_platform_iv,game_library_detail_slide,
            forum_slide_iv,forum_release_post_iv;
    RecyclerView top_post_rl,classification_post_rv,post_classification_rv;
    TopPostAdapter topPostAdapter;
    ClassificationPostAdapter classificationPostAdapter;
    PostTypeAdapter postTypeAdapter;
    TwinklingRefreshLayout game_library_forum_classification_post_refreshLayout;
    /**
     * Holds each parsed pinned-post answer whole; only element 0 is ever read, and its datalist
     * holds the rows.
     */
    List<TopPostBean> topPostBeanList = new ArrayList<>();
    /**
     * Flat list of post rows across every loaded page. The adapter is given this same list, so
     * rows added or cleared here appear only after notifyDataSetChanged or a new adapter.
     */
    List<ClassificationPostBean.DatalistBean> classificationPostBeanList = new ArrayList<>();
    /**
     * Parsed post-type answers; as with pinned posts, only element 0 is read.
     */
    List<PostTypeBean> postTypeBeanList = new ArrayList<>();
    View game_library_line;
    private Activity currentActivity;
    /**
     * Zero-based page index, sent as "pageno" by getInitPostBodyParameters when a request is
     * built.
     */
    private int _pageNo = 0;
    /**
     * Id of the tapped post type, sent as "forumtagassid". It starts at 0, the same value the
     * first load sends as the literal "0".
     */
    private int postTypeForumtagassid = 0;
    /**
     * initData replaces this with the host activity's "packageName" extra, which is null when the
     * extra is absent.
     */
    private String packageName = "";
    private String userguidv2 = "";
    /**
     * Written by load-more answers and read by the load-more DelayedTask five seconds later, so
     * the toast reflects whatever answer had arrived by then.
     */
    private Boolean moreData = true;
    DelayedTask delayedTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 将布局文件转化为view对象
        rootView = inflater.inflate(R.layout.forum_fragment, container, false);
        // The loading dialog opened here is closed only by the first-page response of the post
        // list (request code 2), whether it succeeds, comes back empty or fails.
        showLoadingDialog();
        // initData must run first: initView passes currentActivity to RecyclerViewLayoutSetUtil,
        // and every request body needs packageName and userguidv2.
        initData();
        initView();
        getTopPostData();
        getClassificationPostData("answertime","0",_pageNo);
        getPostType();
        // Comes after initView because it uses the refresh layout found there.
        initRefreshData();
        return rootView;
    }

    private void initData() {
        // The package name comes from the host activity's intent, not from this fragment's
        // arguments.
        currentActivity = getActivity();
        packageName = currentActivity.getIntent().getStringExtra("packageName");

        SharePreferenceUtil loginUser = new SharePreferenceUtil(currentActivity,"loginUser");
        // The user id is read from the "loginUser" preferences and sent as "userguid" in each
        // paged request body.
        userguidv2 = loginUser.getUserguidv2();
    }

    @Override
    public void onClick(View view) {
        // Both header tabs replace the host's game_library_detail_fl container with a new fragment
        // and push it on the back stack.
        switch (view.getId()){
            case R.id.forum_rl:
                initForumFragment();
                break;
            case R.id.game_library_detail_rl:
                initDetailFragment();
                break;
            case R.id.reply_sort_type_rl:
                showPopMenu();
                break;
            case R.id.forum_release_post_iv:
                Intent releaseNewPostIntent = new Intent(currentActivity, ReleaseNewPostActivity.class);
                // The new-post screen gets the package under the lowercase key "packagename",
                // while the detail screens get "packageName".
                releaseNewPostIntent.putExtra("packagename",packageName);
                startActivity(releaseNewPostIntent);
                break;
            default:
                break;
        }
    }

    private void initView() {
        forum_all_rl = (RelativeLayout) rootView.findViewById(R.id.forum_all_rl);
        game_library_forum_classification_post_refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.game_library_forum_classification_post_refreshLayout);
        post_top_ll = (LinearLayout) rootView.findViewById(R.id.post_top_ll);
        game_library_line = rootView.findViewById(R.id.game_library_line);

        reply_sort_type_rl = (RelativeLayout) rootView.findViewById(R.id.reply_sort_type_rl);
        reply_time_tv = (TextView) rootView.findViewById(R.id.reply_time_tv);

        forum_release_post_iv = (ImageView) rootView.findViewById(R.id.forum_release_post_iv);

        game_library_detail_rl = (RelativeLayout) rootView.findViewById(R.id.game_library_detail_rl);
        game_library_detail_slide = (ImageView) rootView.findViewById(R.id.game_library_detail_slide);
        game_library_detail_tv = (TextView) rootView.findViewById(R.id.game_library_detail_tv);
        forum_slide_iv = (ImageView) rootView.findViewById(R.id.forum_slide_iv);
        forum_tv = (TextView) rootView.findViewById(R.id.forum_tv);
        forum_rl = (RelativeLayout) rootView.findViewById(R.id.forum_rl);
        game_publisher_tv = (TextView) rootView.findViewById(R.id.game_publisher_tv);
        game_library_detail_language_ll = (LinearLayout) rootView.findViewById(R.id.game_library_detail_language_ll);
        game_score_number_iv = (ImageView) rootView.findViewById(R.id.game_score_number_iv);
        game_big_icon_iv = (ImageView) rootView.findViewById(R.id.game_big_icon_iv);
        game_icon_iv = (ImageView) rootView.findViewById(R.id.game_icon_iv);
        android_platform_iv = (ImageView) rootView.findViewById(R.id.android_platform_iv);
        ios_platform_iv = (ImageView) rootView.findViewById(R.id.ios_platform_iv);
        game_score_iv = (ImageView) rootView.findViewById(R.id.game_score_iv);
        game_library_recharge_iv = (ImageView) rootView.findViewById(R.id.game_library_recharge_iv);
        game_english_name_tv = (TextView) rootView.findViewById(R.id.game_english_name_tv);
        game_publisher_detail_tv = (TextView) rootView.findViewById(R.id.game_publisher_detail_tv);
        chinese_simplified_tv = (TextView) rootView.findViewById(R.id.chinese_simplified_tv);
        chinese_traditional_tv = (TextView) rootView.findViewById(R.id.chinese_traditional_tv);
        foreign_language_tv = (TextView) rootView.findViewById(R.id.foreign_language_tv);
        top_post_rl = (RecyclerView) rootView.findViewById(R.id.top_post_rl);
        classification_post_rv = (RecyclerView) rootView.findViewById(R.id.classification_post_rv);
        post_classification_rv = (RecyclerView) rootView.findViewById(R.id.post_classification_rv);

        forum_rl.setOnClickListener(this);
        game_library_detail_rl.setOnClickListener(this);
        forum_release_post_iv.setOnClickListener(this);

        reply_sort_type_rl.setOnClickListener(this);

        // initClassificationPostAdapter later sets its own vertical LinearLayoutManager on this
        // same list.
        new RecyclerViewLayoutSetUtil(currentActivity,classification_post_rv, LinearLayoutManager.HORIZONTAL);
    }

    private void initRefreshData() {
        // The header and footer both inflate refresh_layout and leave every animation callback
        // empty, so they stay static while pulled.
        game_library_forum_classification_post_refreshLayout.setHeaderView(new IHeaderView() {
            @Override
            public View getView() {
                return View.inflate(getContext(),R.layout.refresh_layout,null);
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
        game_library_forum_classification_post_refreshLayout.setBottomView(new IBottomView() {
            @Override
            public View getView() {
                return View.inflate(getContext(),R.layout.refresh_layout,null);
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

        game_library_forum_classification_post_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts at page 0; the page-0 answer then clears and refills
                // the rows in onSuccess.
                _pageNo = 0;
                // The sort order is chosen by comparing the label text. These strings must match
                // exactly what handleLogic writes into reply_time_tv, or no request is sent.
                // Refresh only reloads when the first post-type response has come and holds at
                // least one type.
                if(reply_time_tv.getText().toString().equals("按回复时间排序") && !postTypeBeanList.isEmpty() && postTypeBeanList.get(0).getDatalist().size() != 0){
                    getClassificationPostData("answertime",postTypeForumtagassid+"",_pageNo);
                }else if(!postTypeBeanList.isEmpty() && postTypeBeanList.get(0).getDatalist().size() != 0 && reply_time_tv.getText().toString().equals("按发帖时间排序")){
                    getClassificationPostData("inputdate",postTypeForumtagassid+"",_pageNo);
                }
                // The spinner is closed by a fixed 5000 ms timer, not by the answer, so it closes
                // whether or not the request has finished. Each pull replaces the delayedTask
                // field with a new task.
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishRefreshing();
                    }
                };
                delayedTask.delayRun(5000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The page moves forward before the request is sent. After page 0, the first
                // load-more asks for pageno 1 and the next for 2. If the label matches neither
                // string, no request is sent but the page still advances. Unlike refresh, this
                // path does not check that post types have loaded.
                _pageNo ++;
                if(reply_time_tv.getText().toString().equals("按回复时间排序")){
                    getClassificationPostData("answertime",postTypeForumtagassid+"",_pageNo);
                }else if(reply_time_tv.getText().toString().equals("按发帖时间排序")){
                    getClassificationPostData("inputdate",postTypeForumtagassid+"",_pageNo);
                }
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishLoadmore();
                        // moreData is false only when the last paged answer had a result other
                        // than 1.
                        if(moreData == false){
                            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                delayedTask.delayRun(5000);
            }
        });
    }

    private void showPopMenu() {
        // A fresh view is inflated on every open, so handleLogic must bind its listeners again
        // each time.
        contentView = LayoutInflater.from(currentActivity).inflate(R.layout.pop_menu_sort_type, null);
        //处理popWindow 显示内容
        handleLogic(contentView);
        //创建并显示popWindow
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(currentActivity)
                .setView(contentView)
                .create()
                .showAsDropDown(reply_time_tv, 10, 0);

    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is set only once the window has been shown, and a menu item can be
                // clicked only after that, so a click normally finds it set.
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }
                switch (v.getId()) {

                    // Each choice writes a label that onRefresh, onLoadMore and the type taps
                    // later compare against. It then reloads from page 0 with the type chosen
                    // last.
                    case R.id.release_time_tv:
                        reply_time_tv.setText("按发帖时间排序");
                        _pageNo = 0;
                        getClassificationPostData("inputdate",postTypeForumtagassid+"",_pageNo);
                        break;

                    // This id belongs to the row inside the pop-up layout, not to the fragment's
                    // reply_time_tv field, which shares the same id name.
                    case R.id.reply_time_tv:
                        reply_time_tv.setText("按回复时间排序");
                        _pageNo = 0;
                        getClassificationPostData("answertime",postTypeForumtagassid+"",_pageNo);
                        break;

                    default:
                        break;
                }
            }
        };

        contentView.findViewById(R.id.release_time_tv).setOnClickListener(listener);
        contentView.findViewById(R.id.reply_time_tv).setOnClickListener(listener);

    }


    /**
     * The adapter gets the whole bean list, but clicks read rows from element 0's datalist.
     */
    private void initTopPostAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        top_post_rl.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(currentActivity,DividerItemDecoration.VERTICAL);
        top_post_rl.addItemDecoration(dividerItemDecoration);
        topPostAdapter = new TopPostAdapter(currentActivity,topPostBeanList);
        topPostAdapter.setOnMyItemClickListner(new OnMyItemClickListner(){
            @Override
            public void onItemClick(View view, int postion) {
                Intent postDetailIntent = new Intent(currentActivity, PostDetailActivity.class);
                postDetailIntent.putExtra("post_forumid", topPostBeanList.get(0).getDatalist().get(postion).getForumid());
                // Here "tag" carries a single tag name, while the classification list sends a
                // serializable tag array. "tagTypePosition" records which form was sent.
                postDetailIntent.putExtra("tag",topPostBeanList.get(0).getDatalist().get(postion).getTagname());
                postDetailIntent.putExtra("tagTypePosition", "top");
                postDetailIntent.putExtra("praisecount", topPostBeanList.get(0).getDatalist().get(postion).getPraisecount());
                postDetailIntent.putExtra("userispraise", topPostBeanList.get(0).getDatalist().get(postion).getUserispraise());
                postDetailIntent.putExtra("packageName", packageName);
                startActivity(postDetailIntent);
            }
        });
        top_post_rl.setAdapter(topPostAdapter);
    }

    private void initClassificationPostAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        classification_post_rv.setLayoutManager(layoutManager);
        // Called on every successful non-empty first page, so each such answer builds a new
        // adapter over the same row list.
        classificationPostAdapter = new ClassificationPostAdapter(currentActivity,classificationPostBeanList);
        classificationPostAdapter.setOnMyItemClickListner(new OnMyItemClickListner(){
            @Override
            public void onItemClick(View view, int postion) {
                Intent postDetailIntent = new Intent(currentActivity, PostDetailActivity.class);
                postDetailIntent.putExtra("post_forumid",classificationPostBeanList.get(postion).getForumid());
                postDetailIntent.putExtra("tag",(Serializable) classificationPostBeanList.get(postion).getTagarray());
                postDetailIntent.putExtra("tagTypePosition", "classification");
                postDetailIntent.putExtra("praisecount", classificationPostBeanList.get(postion).getPraisecount());
                postDetailIntent.putExtra("userispraise", classificationPostBeanList.get(postion).getUserispraise());
                postDetailIntent.putExtra("packageName", packageName);
                startActivity(postDetailIntent);
            }
        });
        classification_post_rv.setAdapter(classificationPostAdapter);
        // Closes the dialog and reveals the main layout only when rows exist; onSuccess checks
        // this before calling.
        if(classificationPostBeanList.size() != 0){
            dismissLoadingDialog();
            forum_all_rl.setVisibility(View.VISIBLE);
        }
    }

    private void initPostTypeAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        // Post types scroll sideways, in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        post_classification_rv.setLayoutManager(layoutManager);
        postTypeAdapter = new PostTypeAdapter(currentActivity,postTypeBeanList);
        postTypeAdapter.setOnMyItemClickListner(new OnMyItemClickListner(){
            @Override
            public void onItemClick(View view, int postion) {
                // The tapped type is saved so later refresh, load-more and sort choices reuse it.
                // If the label matches neither string, the type is still saved but nothing loads.
                postTypeForumtagassid = postTypeBeanList.get(0).getDatalist().get(postion).getForumtagassid();
                _pageNo = 0;
                if(reply_time_tv.getText().toString().equals("按回复时间排序") && postTypeBeanList.get(0).getDatalist().size() != 0){
                    getClassificationPostData("answertime",postTypeBeanList.get(0).getDatalist().get(postion).getForumtagassid()+"",_pageNo);
                }else if(postTypeBeanList.get(0).getDatalist().size() != 0 && reply_time_tv.getText().toString().equals("按发帖时间排序")){
                    getClassificationPostData("inputdate",postTypeBeanList.get(0).getDatalist().get(postion).getForumtagassid()+"",_pageNo);
                }
            }
        });
        post_classification_rv.setAdapter(postTypeAdapter);
    }

    @Override
    public void onSuccess(Object model, int requestCode) {
        // Each model is taken as a raw JSON string and parsed here into the bean for its request
        // code.
        Gson gson = new Gson();
        if(requestCode == 1){
            try {
                TopPostBean topPostBean = gson.fromJson((String) model, TopPostBean.class);
                topPostBeanList.add(topPostBean);

                // Pinned posts show only when result is 1 and the list is non-empty; otherwise the
                // whole pinned section and its divider line are hidden.
                if(topPostBeanList.get(0).getResult() == 1 && topPostBeanList.get(0).getDatalist().size() != 0){
                    initTopPostAdapter();
                }else{
                    post_top_ll.setVisibility(View.GONE);
                    game_library_line.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode == 2){
            // This branch uses the page number current when the answer arrives, which is the one
            // set by the last request sent.
            if(_pageNo == 0){
                try {
                    ClassificationPostBean classificationPostBean = gson.fromJson((String) model, ClassificationPostBean.class);
                    // The first page replaces all rows rather than adding to them, so refresh,
                    // type and sort changes start from an empty list.
                    classificationPostBeanList.clear();
                    for(int i = 0; i < classificationPostBean.getDatalist().size(); i++){
                        classificationPostBeanList.add(classificationPostBean.getDatalist().get(i));
                    }
                    // Rows were already copied above even when result is not 1; in that case the
                    // adapter is only told that the list changed.
                    if(classificationPostBean.getResult() == 1 && classificationPostBeanList.size() != 0){
                        initClassificationPostAdapter();
                    }else{
                        // The list shown (if any) is told that its rows are gone.
                        if(classificationPostAdapter != null){
                            classificationPostAdapter.notifyDataSetChanged();
                        }
                        dismissLoadingDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // The result code is read apart from the Gson parse. If that read fails, result
                // stays 0 and the answer counts as having no more data.
                int result = 0;
                try {
                    JSONObject jsonObject = new JSONObject((String) model);
                    result = jsonObject.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // On success each new page is appended: two pages of five give ten rows.
                    // classificationPostAdapter is set only after a successful first page.
                    if(result == 1){
                        moreData = true;
                        ClassificationPostBean classificationPostBean = gson.fromJson((String) model, ClassificationPostBean.class);
                        for(int i = 0; i < classificationPostBean.getDatalist().size(); i++){
                            classificationPostBeanList.add(classificationPostBean.getDatalist().get(i));
                        }
                        if(classificationPostBean.getResult() == 1){
                            classificationPostAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // _pageNo is left at the page that failed, so the next load-more asks for
                        // the page after it.
                        moreData = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if(requestCode == 3){
            PostTypeBean postTypeBean = gson.fromJson((String) model, PostTypeBean.class);
            postTypeBeanList.add(postTypeBean);
            // The type strip gets an adapter only for result 1 with at least one type.
            if(postTypeBeanList.get(0).getResult() == 1 && postTypeBeanList.get(0).getDatalist().size() != 0){
                initPostTypeAdapter();
            }
        }
    }

    /**
     * Only post-list failures are handled; failures for pinned posts or types leave those sections
     * unchanged.
     */
    @Override
    public void onError(String model, int requestCode) {
        // A failed post list: the dialog closes and what has come is shown, so the sort and the
        // types can ask again.
        if(requestCode == 2){
            dismissLoadingDialog();
            forum_all_rl.setVisibility(View.VISIBLE);
            ToastUtil.showToast(currentActivity, Toast.LENGTH_SHORT, "网络出现了问题");
        }
    }

    public Map<String, Object> getInitPostHeaderParameters() {
        // Returns a new map on each call, holding a single "userguid" entry.
        Map<String, Object> headerParameters = new HashMap<>();
        headerParameters.put("userguid","");
        return headerParameters;
    }

    /**
     * Shared by the pinned and paged requests. It reads _pageNo when called, so
     * getClassificationPostData sets the field before calling it. "pagesize" is sent as the string
     * "5" but "pageno" as an int.
     */
    public Map<String, Object> getInitPostBodyParameters() {
        Map<String, Object> bodyParameters = new HashMap<>();
        bodyParameters.put("packagename",packageName);
        bodyParameters.put("pageno",_pageNo);
        bodyParameters.put("pagesize","5");
        bodyParameters.put("userguid",userguidv2);
        return bodyParameters;
    }

    public String getFullPostURL(String apiUrl) {
        // The result is a plain join of the base and the path, so each apiUrl must start with "/".
        String API_SERVER_URL = "https://api.example";
        return API_SERVER_URL+apiUrl;
    }

    private void getTopPostData(){
        // Request code 1 routes the answer to the pinned branch of onSuccess. The body also
        // carries the current _pageNo, which is 0 when the fragment is created.
        HttpInterface httpInterface = HttpFactory.createHttp(this,HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> bodyParameters = getInitPostBodyParameters();
        httpInterface.sendPost(getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/getTopForumList"),  bodyParameters, TopPostBean.class, 1,currentActivity);
    }

    private void getClassificationPostData(String order, String postTypeForumtagassid, int _pageNo) {
        // The parameter hides the field, so the value is copied into this._pageNo before the body
        // is built. Both branches store the same number: onLoadMore passing 2 makes the field 2,
        // and the request sends pageno 2.
        if(_pageNo == 0){
            this._pageNo = 0;
        }else{
            this._pageNo = _pageNo;
        }
        HttpInterface httpInterface = HttpFactory.createHttp(this,HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> bodyParameters = getInitPostBodyParameters();
        bodyParameters.put("order",order);
        // The type id is sent as a string, because callers append "" to the int.
        bodyParameters.put("forumtagassid",postTypeForumtagassid);
        httpInterface.sendPost(getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/getForumList"),  bodyParameters, ClassificationPostBean.class, 2,currentActivity);
    }

    private void getPostType() {
        // Type lists are not paged: the body holds only the package name, and request code 3
        // routes the answer.
        HttpInterface httpInterface = HttpFactory.createHttp(this,HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> bodyParameters = new HashMap<>();
        bodyParameters.put("packagename",packageName);
        httpInterface.sendPost(getFullPostURL("/dcssm/maxweb2.0/Forum/Forum/getForumTypeList"),  bodyParameters, PostTypeBean.class, 3,currentActivity);
    }


    // 跳转游戏详情
    private void initDetailFragment() {
        // The detail fragment replaces the host container and is added to the back stack as
        // "gameLibraryDetail", so Back returns to the previous screen.
        GameLibraryDetailFragment gameLibraryDetailFragment = new GameLibraryDetailFragment();
        getFragmentManager().beginTransaction().replace(R.id.game_library_detail_fl,gameLibraryDetailFragment)
                .addToBackStack("gameLibraryDetail")
                .commit();
    }


    //跳转论坛
    private void initForumFragment() {
        // A new ForumFragment instance runs onCreateView again, which reloads all three lists and
        // shows the loading dialog again.
        ForumFragment forumFragment = new ForumFragment();
        getFragmentManager().beginTransaction().replace(R.id.game_library_detail_fl,forumFragment)
                .addToBackStack("forum")
                .commit();
    }
}

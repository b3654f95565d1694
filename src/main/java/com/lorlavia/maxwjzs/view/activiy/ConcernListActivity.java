/*
 * Shows a paged list of items fetched from a POST endpoint, in a RecyclerView wrapped by a
 * TwinklingRefreshLayout that supports pull-to-refresh and load-more. onCreate shows a loading
 * dialog, binds views, then requests page 0 through getConcernListData. Every response with tag 1
 * reaches onSuccess, which reads myStart when the response arrives: 0 means clear the list and
 * build a new adapter, anything higher means append and notify. Pull-to-refresh and load-more move
 * myStart and fire a new request. A DelayedTask closes each indicator after 3000 ms, whether or
 * not the response has come back.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.GameConcernListAdapter;
import com.lorlavia.maxwjzs.bean.ConcernListBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.DelayedTask;
import com.lorlavia.maxwjzs.util.DividerItemDecoration;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.IBottomView;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注 activity
 */
public class ConcernListActivity extends BaseActivity implements HttpCallback{

    TwinklingRefreshLayout my_concern_list_refreshLayout;
    RecyclerView my_concern_list_rv;
    DelayedTask delayedTask;
    private LinearLayout concern_list_back_ll;
    private GameConcernListAdapter gameConcernListAdapter;
    /**
     * Filled by onSuccess and handed to the adapter in initAdapter, and the item click handler
     * indexes into it by the clicked position.
     */
    private List<ConcernListBean.DataBean> concernList = new ArrayList<>();
    /**
     * Written by onSuccess for load-more responses and read 3 s later by the load-more DelayedTask
     * to decide whether to show the "no more data" toast.
     */
    private Boolean moreData = true;
    /**
     * Page counter sent as "start": 0 for the first page, raised by one on each load-more (taken
     * back when that load-more fails), and reset to 0 on refresh.
     */
    private int myStart = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initRefreshData dereferences the refresh
        // layout, and before the back listener below, which needs concern_list_back_ll.
        setContentView(R.layout.activity_concern_list);
        // Closed by initAdapter, by onError, or by the catch block for the first page.
        showLoadingDialog();
        initView();
        initData();
        concern_list_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        my_concern_list_refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.my_concern_list_refreshLayout);
        my_concern_list_rv = (RecyclerView) findViewById(R.id.my_concern_list_rv);
        concern_list_back_ll = (LinearLayout) findViewById(R.id.concern_list_back_ll);
    }
    private void initData() {
        getConcernListData(myStart);
        initRefreshData();
    }

    private void initRefreshData() {
        // The header and footer both inflate refresh_layout and leave every animation callback
        // empty, so each shows a static view.
        my_concern_list_refreshLayout.setHeaderView(new IHeaderView() {
            @Override
            public View getView() {
                return View.inflate(ConcernListActivity.this, R.layout.refresh_layout, null);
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
        my_concern_list_refreshLayout.setBottomView(new IBottomView() {
            @Override
            public View getView() {
                return View.inflate(ConcernListActivity.this, R.layout.refresh_layout, null);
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
        my_concern_list_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resetting to 0 makes onSuccess take its replace branch, which clears the list
                // and rebuilds the adapter.
                myStart = 0;
                getConcernListData(myStart);
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        //结束刷新
                        refreshLayout.finishRefreshing();
                    }
                };
                // The indicator stops after a fixed 3 s, tied to no request state.
                delayedTask.delayRun(3000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // For example, after the first page (myStart 0) the first load-more sends
                // "start"="1" and the next sends "2".
                myStart = myStart + 1;
                getConcernListData(myStart);
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        //结束加载
                        refreshLayout.finishLoadmore();
                        // This reflects only a load-more response that arrived within the 3 s
                        // delay; a later reply still leaves the previous value here.
                        if (moreData == false) {
                            ToastUtil.showToast(ConcernListActivity.this, Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                delayedTask.delayRun(3000);
            }
        });
    }

    @Override
    public void onSuccess(Object rs, int tag) {
        Gson gson = new Gson();
        if (tag == 1) {
            // 0 covers both the initial load and a refresh.
            if (myStart == 0) {
                try {
                    // If parsing throws, the catch only logs and closes the dialog, so concernList
                    // keeps its old contents.
                    ConcernListBean concernListBean = gson.fromJson((String) rs, ConcernListBean.class);
                    concernList.clear();
                    for (int i = 0; i < concernListBean.getData().size(); i++) {
                        concernList.add(concernListBean.getData().get(i));
                    }
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                }
            } else {
                // Starts at 0, so if the JSON can't be read the branch below treats the page as
                // having no more data.
                int result = 0;
                try {
                    JSONObject jsonObject = new JSONObject((String) rs);
                    result = jsonObject.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Only result 1 appends; the page's items go after the existing ones in
                    // concernList.
                    if (result == 1) {
                        moreData = true;
                        ConcernListBean concernListBean = gson.fromJson((String) rs, ConcernListBean.class);
                        for (int i = 0; i < concernListBean.getData().size(); i++) {
                            concernList.add(concernListBean.getData().get(i));
                        }
                        if (concernListBean.getResult() == 1) {
                            gameConcernListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Unlike onError, this does not step myStart back, so the next load-more
                        // asks for the following page.
                        moreData = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(String errorMessage, int tag) {
        dismissLoadingDialog();
        // The guard keeps the counter from going below 0; a failed first page or refresh leaves it
        // at 0.
        if (myStart > 0) {
            // The page did not arrive, so the next load-more asks for it again.
            myStart = myStart - 1;
        }
    }

    /**
     * Both branches store start into myStart, so callers may pass either a new page number or
     * myStart itself.
     */
    private void getConcernListData(int start) {
        if (start == 0) {
            myStart = 0;
        } else {
            myStart = start;
        }
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> params = new HashMap<>();
        // Sends myStart as a decimal string, with the page size fixed at "10".
        params.put("start", "" + myStart);
        params.put("length", "10");
        // Tag 1 is the only tag onSuccess handles. onSuccess casts the result to String and parses
        // it itself.
        hi.sendPost("http://api.example/dcssm/maxweb2.0/UserGameAss/userloveapps", params, ConcernListBean.class, 1, this);
    }

    /**
     * Runs after each successful page-0 response and replaces the adapter with a new one over the
     * same concernList.
     */
    private void initAdapter() {
        LinearLayoutManager recManager = new LinearLayoutManager(this);
        my_concern_list_rv.setLayoutManager(recManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        //添加自定义分隔线
        my_concern_list_rv.addItemDecoration(divider);
        gameConcernListAdapter = new GameConcernListAdapter(this, concernList);
        gameConcernListAdapter.setOnMyItemClickListner(new OnMyItemClickListner() {
            @Override
            public void onItemClick(View v, int position) {
                // The clicked position indexes concernList directly, so the adapter's order must
                // match the list's.
                String packageName = concernList.get(position).getPackagename();
                int moduleAccount = concernList.get(position).getModuleaccount();
                Intent intent = new Intent(ConcernListActivity.this, GameLibraryDetailActivity.class);
                intent.putExtra("packageName", packageName);
                intent.putExtra("moduleAccount", moduleAccount);
                startActivity(intent);
            }
        });
        my_concern_list_rv.setAdapter(gameConcernListAdapter);
        //关闭进度对话框
        dismissLoadingDialog();
    }
}

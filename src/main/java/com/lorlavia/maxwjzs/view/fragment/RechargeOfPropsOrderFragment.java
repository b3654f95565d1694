/*
 * Lists the user's recharge and props orders, with pull-to-refresh and load-more. All three
 * requests hit the same order-list endpoint, send the saved userguidv2 through sendHeaderPost and
 * name this fragment as the callback. Their tags route the answers in onSuccess: 1 is the first
 * load, 2 a refresh and 3 a load-more. Every answer adds rows to orderList, which MyOrderAdapter
 * holds by reference, so the list is changed first and the adapter notified afterwards. pageNo
 * drives the start value of load-more, refresh resets it, and moreData tells the load-more
 * completion whether to show the no-more-data toast.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.MyOrderAdapter;
import com.lorlavia.maxwjzs.bean.MyOrderBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.DelayedTask;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.SpaceItemDecoration;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.MyOrderDetailActivity;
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

public class RechargeOfPropsOrderFragment extends BaseFragment implements HttpCallback {
    TwinklingRefreshLayout my_order_refreshLayout;
    RecyclerView myOrder_rv;
    TextView no_order_tv;
    RelativeLayout recharge_of_props_order_list_rl;
    /**
     * Shared with MyOrderAdapter by reference; item clicks index it directly, so it must match
     * what the adapter shows.
     */
    List<MyOrderBean.DatalistBean> orderList = new ArrayList<>();
    MyOrderAdapter myOrderAdapter;
    /**
     * Replaced on every pull; each one only ends the refresh or load-more animation after its
     * delay.
     */
    DelayedTask delayedTask;
    /**
     * Set to false when a load-more reply has a result other than 1, and back to true when one
     * succeeds.
     */
    private Boolean moreData = true;
    /**
     * Counts load-more pulls. The start sent is pageNo + 1, so the first pull asks for start 2 and
     * the next for start 3.
     */
    private int pageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_of_props_order_layout, container, false);

        my_order_refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.my_order_refreshLayout);
        myOrder_rv = (RecyclerView) view.findViewById(R.id.myOrder_rv);
        no_order_tv = (TextView) view.findViewById(R.id.no_order_tv);
        recharge_of_props_order_list_rl = (RelativeLayout) view.findViewById(R.id.recharge_of_props_order_list_rl);

        // The first load runs before the refresh listeners are attached, and it shows the loading
        // dialog.
        getRechargeOfPropsOrderData();
        initRefreshData();
        return view;
    }

    private void initRefreshData() {
        // Header and footer both inflate refresh_layout. Their animation callbacks are empty, so
        // the layout stays static while pulling.
        my_order_refreshLayout.setHeaderView(new IHeaderView() {
            @Override
            public View getView() {
                return View.inflate(getContext(), R.layout.refresh_layout, null);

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

        my_order_refreshLayout.setBottomView(new IBottomView() {
            @Override
            public View getView() {
                return View.inflate(getContext(), R.layout.refresh_layout, null);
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

        my_order_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resetting to 1 makes the next load-more ask for start 2 again, right after the
                // refreshed first page.
                pageNo = 1;
                getRefreshOrderData();  //刷新
                // The spinner stops after a fixed 3000 ms, whether or not the type 2 reply has
                // arrived by then.
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        //结束刷新方法
                        refreshLayout.finishRefreshing();
                    }
                };
                delayedTask.delayRun(3000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // getMoreOrderData adds 1 to the value it gets. With pageNo 1 the request sends
                // start "2", and pageNo then becomes 2.
                getMoreOrderData(pageNo);   //加载更多
                pageNo++;
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishLoadmore();
                        // moreData is read 3000 ms after the pull, so it reflects this load-more
                        // only if its reply came back within that time.
                        if (!moreData) {
                            ToastUtil.showToast(refreshLayout.getContext(), Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                delayedTask.delayRun(3000);
            }
        });
    }

    private void getRechargeOfPropsOrderData() {
        showLoadingDialog();
        // The view may be made again (detached and attached); page one then starts the list again.
        orderList.clear();
        pageNo = 1;

        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        // The first page always starts at "1" with ten rows, which is why getMoreOrderData begins
        // at start 2.
        params.put("start", "1");
        params.put("limit", "10");

        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getContext(), "loginUser");
        String userGuidV2 = sharePreferenceUtil.getUserguidv2();
        // Tag 1 routes this reply to the first-load branch of onSuccess.
        httpInterface.sendHeaderPost("https://api.example/dcssm/maxweb2.0/orderList", params, MyOrderBean.class, 1, getActivity(), userGuidV2);
    }

    /**
     * Holds the start value last sent by load-more, always one more than the pageNo passed in.
     */
    private int mStart = 1;

    /**
     * Builds the adapter over orderList, dismisses the loading dialog, shows the list container
     * and hides the empty-list text. It runs from the first load, or from a refresh or load-more
     * that succeeds before any adapter exists.
     */
    public void initAdapter() {
        myOrderAdapter = new MyOrderAdapter(getContext(), orderList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        myOrder_rv.setLayoutManager(layoutManager);      //调用线性布局
        myOrder_rv.addItemDecoration(new SpaceItemDecoration(8));

        myOrderAdapter.setOnItemClick(new OnMyItemClickListner() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is looked up in orderList itself, and the order number and game id
                // go to MyOrderDetailActivity as extras.
                String orderNo = orderList.get(position).getOrderno();
                int gameID = orderList.get(position).getGameid();
                Intent intent = new Intent(getContext(), MyOrderDetailActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("gameID", gameID);
                startActivity(intent);
            }
        });

        myOrder_rv.setAdapter(myOrderAdapter);
        dismissLoadingDialog();
        recharge_of_props_order_list_rl.setVisibility(View.VISIBLE);
        no_order_tv.setVisibility(View.INVISIBLE);
    }

    private void getMoreOrderData(int start) {
        mStart = start + 1;
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        params.put("start", mStart + "");
        params.put("limit", "10");

        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getContext(), "loginUser");
        String userGuidV2 = sharePreferenceUtil.getUserguidv2();
        // Tag 3 routes this reply to the load-more branch, which sets moreData.
        httpInterface.sendHeaderPost("https://api.example/dcssm/maxweb2.0/orderList", params, MyOrderBean.class, 3, getActivity(), userGuidV2);
    }

    private void getRefreshOrderData() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        params.put("start", "1");
        params.put("limit", "10");

        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getContext(), "loginUser");
        String userGuidV2 = sharePreferenceUtil.getUserguidv2();
        // Tag 2 routes this reply to the refresh branch, which replaces the list instead of
        // appending.
        httpInterface.sendHeaderPost("https://api.example/dcssm/maxweb2.0/orderList", params, MyOrderBean.class, 2, getActivity(), userGuidV2);
    }

    @Override
    public void onSuccess(Object response, int requestType) {
        Gson gson = new Gson();
        if (requestType == 1) { // 加载数据
            // If the body is not JSON or has no int "result", result stays 0 and the empty-list
            // branch runs.
            int result = 0;
            try {
                JSONObject jsonObject = new JSONObject((String) response);
                result = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("props", "onSuccess: " + result);
            if (result == 1) {
                try {
                    MyOrderBean myOrderBean = gson.fromJson((String) response, MyOrderBean.class);
                    // A missing datalist throws here; the catch below logs it, and the list is not
                    // shown.
                    for (int i = 0; i < myOrderBean.getDatalist().size(); i++) {
                        orderList.add(myOrderBean.getDatalist().get(i));
                    }

                    if (myOrderBean.getResult() == 1) {
                        initAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any result other than 1 on the first load counts as no orders, so the container
                // and the no-order text are both shown.
                dismissLoadingDialog();
                recharge_of_props_order_list_rl.setVisibility(View.VISIBLE);
                no_order_tv.setVisibility(View.VISIBLE);
            }
        } else if (requestType == 2) {//刷新
            try {
                MyOrderBean myOrderBean = gson.fromJson((String) response, MyOrderBean.class);
                if (myOrderBean.getResult() == 1) {
                    // The list is cleared only on result 1; with any other result the new rows are
                    // appended to the existing ones.
                    orderList.clear();
                }
                for (int i = 0; i < myOrderBean.getDatalist().size(); i++) {
                    orderList.add(myOrderBean.getDatalist().get(i));
                }
                if (myOrderBean.getResult() == 1) {
                    // No adapter exists yet when the first load returned no orders, so a
                    // successful refresh builds one here.
                    if (myOrder_rv.getAdapter() == null) {
                        initAdapter();
                    } else {
                        myOrderAdapter.notifyDataSetChanged();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestType == 3) {//加载
            // A body that fails to parse leaves result at 0, which sets moreData to false below.
            int result = 0;
            try {
                JSONObject jsonObject = new JSONObject((String) response);
                result = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (result == 1) {
                    moreData = true;
                    MyOrderBean myOrderBean = gson.fromJson((String) response, MyOrderBean.class);
                    for (int i = 0; i < myOrderBean.getDatalist().size(); i++) {
                        orderList.add(myOrderBean.getDatalist().get(i));
                    }
                    if (myOrderBean.getResult() == 1) {
                        if (myOrder_rv.getAdapter() == null) {
                            initAdapter();
                        } else {
                            myOrderAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    moreData = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String error, int requestType) {
        // Any failed request, whatever its tag, dismisses the dialog and shows the container; the
        // empty-list text is left as it was.
        dismissLoadingDialog();
        recharge_of_props_order_list_rl.setVisibility(View.VISIBLE);
    }
}

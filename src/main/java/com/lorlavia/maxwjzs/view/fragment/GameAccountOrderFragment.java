/*
 * Shows the signed-in user's game-account orders as a paged list, five per page, with pull-down
 * refresh and pull-up load-more, and opens a detail screen for a tapped order. onCreateView
 * requests page one and wires up the refresh layout. Replies return to onSuccess, which tells the
 * first load (code 1), refresh (code 2) and load-more (code 3) apart. All three fill the same
 * gameAccountOrderList the adapter shows. Refresh and load-more build the adapter themselves if
 * the first load did not. When the first load reports no orders, a no-order text is shown instead
 * of the list. The login token comes from SharePreferenceUtil over the loginUser preferences.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.GameAccountOrderAdapter;
import com.lorlavia.maxwjzs.bean.GameAccountOrderBean;
import com.lorlavia.maxwjzs.bean.InitialNumberListBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.DelayedTask;
import com.lorlavia.maxwjzs.util.DividerItemDecoration;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.GameAccountOrderDetailActivity;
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

public class GameAccountOrderFragment extends BaseFragment implements HttpCallback {

    RecyclerView game_account_order_rv;

    TwinklingRefreshLayout game_account_order_refreshLayout;
    //刷新
    DelayedTask delayedTask;
    //刷新数据集合
    List<GameAccountOrderBean.DataBean> gameAccountOrderList = new ArrayList<>();

    /**
     * Created lazily by initGameAccountOrderAdapter over gameAccountOrderList. The reply branches
     * check game_account_order_rv.getAdapter() for null to tell whether it exists yet.
     */
    GameAccountOrderAdapter gameAccountOrderAdapter;

    /**
     * Set by each load-more reply, true for result 1 and false otherwise. It is read 3 seconds
     * after a pull-up to decide on the no-more-data toast. A refresh never resets it.
     */
    private Boolean moreData = true;
    /**
     * Page sent by the last load-more request. getGameAccountOrderData and pull-down refresh set
     * it to 1, and it rises before each load-more request, so successive pulls ask for pages 2, 3,
     * 4.
     */
    private int pageNo = 1;

    LinearLayout game_account_order_ll;
    /**
     * Holds the list. It is made visible on every first-load reply, on any adapter build and on
     * error.
     */
    RelativeLayout game_account_order_list_rl;

    /**
     * Shown only when the first load returns a result other than 1. It is hidden again whenever
     * the adapter is built.
     */
    TextView game_account_order_no_order_tv;
    /**
     * getGameAccountOrderData empties the list and resets pageNo before the refresh listeners are
     * wired, so every new view starts from page one.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_account_order_fragment, container, false);
        game_account_order_list_rl = view.findViewById(R.id.game_account_order_list_rl);
        game_account_order_ll = view.findViewById(R.id.game_account_order_ll);
        game_account_order_refreshLayout = view.findViewById(R.id.game_account_order_refreshLayout);
        game_account_order_rv = view.findViewById(R.id.game_account_order_rv);
        game_account_order_no_order_tv = view.findViewById(R.id.game_account_order_no_order_tv);
        getGameAccountOrderData();
        initRefreshData();
        return view;
    }

    /**
     * The header and footer inflate refresh_layout and ignore the pull and animation callbacks.
     * Pull-down reloads page one and pull-up fetches the next page.
     */
    private void initRefreshData() {
        //刷新
        game_account_order_refreshLayout.setHeaderView(new IHeaderView() {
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
        game_account_order_refreshLayout.setBottomView(new IBottomView() {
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
        game_account_order_refreshLayout.setBottomView(new IBottomView() {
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
        //刷新
        game_account_order_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Resetting to 1 here means the next load-more raises pageNo to 2 and sends start
                // 2.
                pageNo = 1;
                getRefreshGameAccountOrderData();
                // The spinner closes on a fixed 3-second timer, whether or not the reply has
                // arrived.
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishRefreshing();
                    }
                };
                delayedTask.delayRun(3000);

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Here pageNo is raised before the request and sent as it stands, unlike the game
                // list fragment. From 1, the first pull sends start 2.
                pageNo++;
                getMoreInitialNumberData();
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishLoadmore();
                        // moreData is whatever the latest load-more reply set by now. A reply
                        // arriving after the 3 seconds only affects the next pull's toast.
                        if (!moreData) {
                            ToastUtil.showToast(refreshLayout.getContext(), Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                delayedTask.delayRun(3000);
            }
        });
    }

    /**
     * 获取更多的数据
     */
    private void getMoreInitialNumberData() {
        // Reads pageNo from the field, so it must run after onLoadMore has raised it. Code 3 sends
        // the reply to the load-more branch.
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("start", pageNo + "");
        map.put("limit", "5");
        http.sendHeaderPost("https://shop.example/dcssm/initialAccount/app_Select_MyOrders_By_UserInfoID",
                map, InitialNumberListBean.class, 3, getActivity(), new SharePreferenceUtil(getContext(), "loginUser").getUserguidv2());
    }

    //下拉刷新数据
    private void getRefreshGameAccountOrderData() {
        // Requests page one again, with no loading dialog. Code 2 makes onSuccess replace the list
        // when the result is 1.
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start", "1");
        map.put("limit", "5");
        http.sendHeaderPost("https://shop.example/dcssm/initialAccount/app_Select_MyOrders_By_UserInfoID",
                map, InitialNumberListBean.class, 2, getActivity(), new SharePreferenceUtil(getContext(), "loginUser").getUserguidv2());
    }

    /**
     * Called from any successful branch that finds no adapter on the RecyclerView yet. Besides
     * setting up the list, it closes the loading dialog and swaps the no-order text for the list.
     */
    private void initGameAccountOrderAdapter() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        game_account_order_rv.setLayoutManager(llm);
        //添加分割线
        game_account_order_rv.addItemDecoration(new DividerItemDecoration(
                getContext(), DividerItemDecoration.VERTICAL));

        // The adapter is given the fragment's own list, so later clear and add calls followed by
        // notifyDataSetChanged update the screen.
        gameAccountOrderAdapter = new GameAccountOrderAdapter(getContext(), gameAccountOrderList);

        gameAccountOrderAdapter.setOnItemClick(new OnMyItemClickListner() {
            @Override
            public void onItemClick(View view, int position) {
                // Every field the detail screen shows travels as an extra, including the account
                // name and password. The icon is the item content of the first roleInfo entry, so
                // that list must hold at least one entry or get(0) throws.
                Intent intent = new Intent(getActivity(), GameAccountOrderDetailActivity.class);
                intent.putExtra("orderPosition", position);
                intent.putExtra("orderNo", gameAccountOrderList.get(position).getOrderNo());
                intent.putExtra("subOrderNo", gameAccountOrderList.get(position).getSubOrderNo());
                intent.putExtra("orderDate", gameAccountOrderList.get(position).getInputdate());
                intent.putExtra("orderPrice", gameAccountOrderList.get(position).getAmount());
                intent.putExtra("orderGameAccount", gameAccountOrderList.get(position).getUserAccountName());
                intent.putExtra("orderGamePsw", gameAccountOrderList.get(position).getUserAccountPwd());
                intent.putExtra("orderGameIcon", gameAccountOrderList.get(position).getRoleInfo().get(0).getItemContent());
                intent.putExtra("orderTitle", gameAccountOrderList.get(position).getAccountName());
                intent.putExtra("orderStatus", gameAccountOrderList.get(position).getDictText());

                startActivity(intent);
            }
        });

        game_account_order_rv.setAdapter(gameAccountOrderAdapter);
        dismissLoadingDialog();

        game_account_order_list_rl.setVisibility(View.VISIBLE);
        game_account_order_no_order_tv.setVisibility(View.INVISIBLE);

    }

    //获取我的订单信息
    private void getGameAccountOrderData() {
        // This dialog is closed by initGameAccountOrderAdapter, by the no-order branch of
        // onSuccess, or by onError.
        showLoadingDialog();
        // The view may be made again (detached and attached); page one then starts the list again.
        gameAccountOrderList.clear();
        pageNo = 1;
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start", "1");
        map.put("limit", "5");
        // Request code 1. The token is read from the loginUser preferences afresh for each
        // request.
        http.sendHeaderPost("https://shop.example/dcssm/initialAccount/app_Select_MyOrders_By_UserInfoID",
                map, GameAccountOrderBean.class, 1, getActivity(), new SharePreferenceUtil(getContext(), "loginUser").getUserguidv2());
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        Gson gson = new Gson();//创建解析json的对象
        if (requestCode == 1) {
            // Stays 0 if the body is not JSON or lacks an integer result. That is then handled the
            // same as having no orders.
            int resultCode = 0;
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                resultCode = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (resultCode == 1) {
                try {
                    GameAccountOrderBean gameAccountOrderBean = gson.fromJson((String) result, GameAccountOrderBean.class);//new出来对象，并使用Fromjson解析json数据
                    for (int i = 0; i < gameAccountOrderBean.getData().size(); i++) {
                        gameAccountOrderList.add(gameAccountOrderBean.getData().get(i));
                    }
                    // The adapter is built only when the parsed result is 1. A parse failure
                    // leaves the loading dialog open.
                    if (gameAccountOrderBean.getResult() == 1) {
                        //添加适配器和布局管理器
                        initGameAccountOrderAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Reached for a non-1 result or an unreadable body. The list area is shown
                // together with the no-order text.
                dismissLoadingDialog();
                game_account_order_list_rl.setVisibility(View.VISIBLE);
                game_account_order_no_order_tv.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 2) {//刷新
            try {
                GameAccountOrderBean gameAccountOrderBean = gson.fromJson((String) result, GameAccountOrderBean.class);//new出来对象，并使用Fromjson解析json数据
                // The list is cleared only on result 1, so a refresh with any other result keeps
                // the current orders. Any data in that reply is still appended below them.
                if (gameAccountOrderBean.getResult() == 1) {
                    gameAccountOrderList.clear();
                }
                //重写加载数据
                for (int i = 0; i < gameAccountOrderBean.getData().size(); i++) {
                    gameAccountOrderList.add(gameAccountOrderBean.getData().get(i));
                }
                if (gameAccountOrderBean.getResult() == 1) {
                    //刷新适配器
                    if (game_account_order_rv.getAdapter() == null) {
                        initGameAccountOrderAdapter();
                    } else {
                        gameAccountOrderAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 3) {//加载更多
            // Stays 0 for an unreadable body, which marks no more data.
            int resultCode = 0;
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                resultCode = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Example: a reply with result 1 and three items appends them after the orders
                // already shown and keeps moreData true.
                if (resultCode == 1) {
                    moreData = true;
                    GameAccountOrderBean gameAccountOrderBean = gson.fromJson((String) result, GameAccountOrderBean.class);//new出来对象，并使用Fromjson解析json数据
                    //读取分页的数据
                    for (int i = 0; i < gameAccountOrderBean.getData().size(); i++) {
                        gameAccountOrderList.add(gameAccountOrderBean.getData().get(i));
                    }
                    if (gameAccountOrderBean.getResult() == 1) {
                        if (game_account_order_rv.getAdapter() == null) {
                            initGameAccountOrderAdapter();
                        } else {
                            gameAccountOrderAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A non-1 result leaves the list as it is, and the pending timer shows the
                    // no-more-data toast.
                    moreData = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String result, int requestCode) {
        dismissLoadingDialog();
        game_account_order_list_rl.setVisibility(View.VISIBLE);
    }
}

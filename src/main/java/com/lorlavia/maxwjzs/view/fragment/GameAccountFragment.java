/*
 * Shows a paged list of games that have initial accounts for sale, five per page, and lets the
 * user open the sell screen for one game or go back to the shopping mall page. onCreateView sends
 * the first request and wires up the pull-to-refresh layout. Every request goes through the same
 * HTTP helper with this fragment as the callback, and onSuccess tells the replies apart by request
 * code: 1 for the first load, 2 for pull-down refresh and 3 for load-more. All three write into
 * the one list the adapter shows, so the first-load reply must build the adapter before a refresh
 * reply can notify it. The login token is read from the loginUser preferences for each request.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.InitialNumberAccountAdapter;
import com.lorlavia.maxwjzs.bean.InitialNumberListBean;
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

public class GameAccountFragment extends BaseFragment implements HttpCallback {

    RecyclerView game_account_list_rv;

    TwinklingRefreshLayout game_account_refreshLayout;
    //刷新
    DelayedTask delayedTask;
    //刷新数据集合
    List<InitialNumberListBean.DataBean> initialNumberListBeanList = new ArrayList<>();

    /**
     * Built once, by the first successful first-load reply, over initialNumberListBeanList. Later
     * replies change that same list object and then notify the adapter, so the list must be
     * changed in place and never replaced with a new one.
     */
    InitialNumberAccountAdapter initialNumberAccountAdapter;
    /**
     * Start value sent with the last load-more request. It is always one above the pageNo passed
     * in, and only getMoreInitialNumberData writes it.
     */
    private int mStart = 1;

    /**
     * Set by each load-more reply: true when the result is 1 and false otherwise. It is read 3
     * seconds after a pull-up to decide whether to show the no-more-data toast. A refresh never
     * resets it.
     */
    private Boolean moreData = true;
    /**
     * Load-more counter. A pull-down refresh sets it to 1, and it rises by one after each
     * load-more request, so successive pulls ask for start 2, 3, 4 and so on.
     */
    private int pageNo = 1;
    LinearLayout game_account_back_ll;
    /**
     * The first page is requested before the refresh listeners are wired. Its reply arrives later
     * through onSuccess with code 1, and that reply is what builds the adapter, so the
     * RecyclerView has no adapter until then.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_account, container, false);
        game_account_list_rv = view.findViewById(R.id.game_account_list_rv);
        game_account_refreshLayout = view.findViewById(R.id.game_account_refreshLayout);
        game_account_back_ll = view.findViewById(R.id.game_account_back_ll);
        getInitialNumberData();
        initRefreshData();
        game_account_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initShoppingMallFirstFragment();
            }
        });
        return view;
    }

    /**
     * 跳转到商城主页面
     */
    private void initShoppingMallFirstFragment() {
        // Replaces whatever fragment is in R.id.container and records the change on the back stack
        // under shoppingMall, so Back returns to this list.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ShoppingMallFirstFragment shoppingMallFirstFragment = new ShoppingMallFirstFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, shoppingMallFirstFragment).addToBackStack("shoppingMall").commit();
    }

    /**
     * Header and footer both inflate refresh_layout and ignore the pull and animation callbacks.
     * Pull-down reloads page one and pull-up fetches the next page.
     */
    private void initRefreshData() {
        //刷新
        game_account_refreshLayout.setHeaderView(new IHeaderView() {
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
        game_account_refreshLayout.setBottomView(new IBottomView() {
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
        game_account_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-down restarts paging, so the next load-more asks for start 2 again.
                pageNo = 1;
                getRefreshInitialNumberData();
                // The spinner closes on a fixed 3-second timer, not when the reply arrives. A slow
                // or failed reply still ends the spinner after 3 seconds.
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
                // The request uses pageNo before it is raised. With pageNo 1 it sends start 2
                // (mStart = pageNo + 1), and pageNo then becomes 2 for the next pull.
                getMoreInitialNumberData(pageNo);
                pageNo++;
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishLoadmore();

                        // moreData holds whatever the latest load-more reply set by this moment.
                        // If this pull's reply comes later than 3 seconds, the toast decision
                        // rests on the earlier value.
                        if (!moreData) {
                            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                delayedTask.delayRun(3000);
            }
        });
    }

    /**
     * Runs when the first-load reply carries result 1. It sets a vertical layout with a divider,
     * hooks up item clicks and closes the loading dialog that getInitialNumberData opened.
     */
    private void initGameAccountAdapter() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        game_account_list_rv.setLayoutManager(llm);
        //添加分割线
        game_account_list_rv.addItemDecoration(new DividerItemDecoration(
                getContext(), DividerItemDecoration.VERTICAL));

        // The adapter is given the fragment's own list. Adding to or clearing
        // initialNumberListBeanList, followed by notifyDataSetChanged, is what updates the screen.
        initialNumberAccountAdapter = new InitialNumberAccountAdapter(getContext(), initialNumberListBeanList);

        initialNumberAccountAdapter.setOnMyItemClickListner(new OnMyItemClickListner() {
            @Override
            public void onItemClick(View view, int position) {
                // The chosen game's package name and image reach SellGameAccountFragment through
                // the initialNumber preferences, not through fragment arguments. commit writes
                // them synchronously, so they are stored before the transaction below runs.
                SharedPreferences initialNumberPref = getContext().getSharedPreferences("initialNumber", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = initialNumberPref.edit();
                editor.putString("packageName", initialNumberListBeanList.get(position).getPackageName());
                editor.putString("gameImg", initialNumberListBeanList.get(position).getGameImg());
                editor.commit();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                SellGameAccountFragment sellGameAccountFragment = new SellGameAccountFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The back stack entry gameAccountFragment lets Back return to this list.
                transaction.replace(R.id.container, sellGameAccountFragment).addToBackStack("gameAccountFragment").commit();
            }
        });
        game_account_list_rv.setAdapter(initialNumberAccountAdapter);
        dismissLoadingDialog();
    }

    /**
     * 获取更多的数据
     */
    private void getMoreInitialNumberData(int pageNo) {
        // Example: a call with pageNo 3 sends start 4. The limit of 5 matches the first page.
        mStart = pageNo + 1;
        SharedPreferences loginUser = getContext().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        // A missing token is sent as an empty string and the request still goes out.
        String userguidv2 = loginUser.getString("userguidv2", "");
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("start", mStart + "");
        map.put("limit", "5");
        // Request code 3 sends the reply to the load-more branch of onSuccess.
        http.sendHeaderPost("https://shop.example/dcssm/initialAccount/app_Select_InitialAccountGameInfo_By_Game",
                map, InitialNumberListBean.class, 3, getActivity(), userguidv2);
    }


    //获取首页游戏列表信息
    private void getInitialNumberData() {
        // This dialog is closed by initGameAccountAdapter on success, by the non-1 and exception
        // paths of code 1, or by onError.
        showLoadingDialog();
        SharedPreferences loginUser = getContext().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        String userguidv2 = loginUser.getString("userguidv2", "");
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start", "1");
        map.put("limit", "5");
        http.sendHeaderPost("https://shop.example/dcssm/initialAccount/app_Select_InitialAccountGameInfo_By_Game",
                map, InitialNumberListBean.class, 1, getActivity(), userguidv2);
    }

    //下拉刷新数据
    private void getRefreshInitialNumberData() {
        // Same page-one request as the first load, but with no loading dialog because the refresh
        // header already shows progress. Code 2 makes onSuccess clear and refill the list.
        SharedPreferences loginUser = getContext().getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        String userguidv2 = loginUser.getString("userguidv2", "");
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start", "1");
        map.put("limit", "5");
        http.sendHeaderPost("https://shop.example/dcssm/initialAccount/app_Select_InitialAccountGameInfo_By_Game",
                map, InitialNumberListBean.class, 2, getActivity(), userguidv2);
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        Gson gson = new Gson();//创建解析json的对象
        if (requestCode == 1) {
            try {
                InitialNumberListBean initialNumberListBean = gson.fromJson((String) result, InitialNumberListBean.class);//new出来对象，并使用Fromjson解析json数据
                // Items are appended before the result flag is checked, so the list is filled even
                // when result is not 1. In that case no adapter is built to show them.
                for (int i = 0; i < initialNumberListBean.getData().size(); i++) {
                    initialNumberListBeanList.add(initialNumberListBean.getData().get(i));
                }
                if (initialNumberListBean.getResult() == 1) {
                    //添加适配器和布局管理器
                    initGameAccountAdapter();
                } else {
                    dismissLoadingDialog();
                }
            } catch (Exception e) {
                dismissLoadingDialog();
                e.printStackTrace();
            }
        } else if (requestCode == 2) {//刷新
            try {
                InitialNumberListBean initialNumberListBean = gson.fromJson((String) result, InitialNumberListBean.class);
                // Clearing before refilling leaves only page one in the list. The notify below
                // needs the adapter that the first-load reply built.
                initialNumberListBeanList.clear();
                //重写加载数据
                for (int i = 0; i < initialNumberListBean.getData().size(); i++) {
                    initialNumberListBeanList.add(initialNumberListBean.getData().get(i));
                }
                //刷新适配器
                initialNumberAccountAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 3) {//加载更多
            // Stays 0 if the body is not JSON or has no integer result field. That counts as no
            // more data.
            int resultCode = 0;
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                resultCode = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (resultCode == 1) {
                    moreData = true;
                    InitialNumberListBean initialNumberListBean = gson.fromJson((String) result, InitialNumberListBean.class);//new出来对象，并使用Fromjson解析json数据
                    //读取分页的数据
                    for (int i = 0; i < initialNumberListBean.getData().size(); i++) {
                        initialNumberListBeanList.add(initialNumberListBean.getData().get(i));
                    }
                    if (initialNumberListBean.getResult() == 1) {
                        initialNumberAccountAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-1 result leaves the list unchanged, and the pending load-more timer
                    // then shows the no-more-data toast.
                    moreData = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String result, int requestCode) {
        // Only the loading dialog is closed. The list, pageNo and moreData keep their values, and
        // any open spinner still closes on its 3-second timer.
        dismissLoadingDialog();
    }
}

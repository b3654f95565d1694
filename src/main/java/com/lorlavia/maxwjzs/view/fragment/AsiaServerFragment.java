/*
 * Shows a paged list of games in a three-column grid, with pull-to-refresh and pull-up load-more.
 * Each call to the same endpoint asks for 10 items and carries a type code that onSuccess switches
 * on. Type 1 is the first load, behind the loading dialog. Type 2 is a refresh that replaces the
 * list. Type 3 is load-more, which appends a page. The refresh animations are ended by a 3-second
 * DelayedTask, not by the reply. moreData, set from the load-more reply, decides whether the "no
 * more data" toast shows when that delay ends.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.GameLibraryAdapter;
import com.lorlavia.maxwjzs.bean.GameLibraryBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.DelayedTask;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.GameLibraryDetailActivity;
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

public class AsiaServerFragment extends BaseFragment implements HttpCallback {
    GameLibraryAdapter gameLibraryAdapter;
    RecyclerView asia_server_list_rv;
    DelayedTask delayedTask;
    TwinklingRefreshLayout game_library_asia_server_refreshLayout;
    /**
     * The single list that every reply fills and that the adapter and its click listener read by
     * position.
     */
    private final List<GameLibraryBean.DatalistBean> gameLibraryList = new ArrayList<>();
    /**
     * Sent as "start". Load-more adds one each time, a failed load-more takes that back and
     * refresh sets it to 0.
     */
    private int myStart = 0;
    /**
     * Stays true until a load-more reply whose result is not 1. The next successful load-more sets
     * it back to true.
     */
    private Boolean moreData = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.asia_server_list, container, false);
        asia_server_list_rv = view.findViewById(R.id.asia_server_list_rv);
        game_library_asia_server_refreshLayout = view.findViewById(R.id.game_library_asia_server_refreshLayout);
        // The first request goes out before the refresh layout is configured. Its reply comes
        // later through onSuccess.
        getGameLibraryData();
        initRefreshData();
        return view;

    }

    private void initRefreshData() {
        // Header and footer inflate the same refresh_layout, and their progress callbacks are
        // empty, so the layout shows no progress while pulling.
        game_library_asia_server_refreshLayout.setHeaderView(new IHeaderView() {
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
        game_library_asia_server_refreshLayout.setBottomView(new IBottomView() {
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

        game_library_asia_server_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh starts paging again from the first page.
                myStart = 0;
                getRefreshGameLibraryData();
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishRefreshing();
                    }
                };
                // Ends the refresh animation after 3000 ms, whether or not the reply has arrived.
                delayedTask.delayRun(3000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Moves to the next page before the request is sent. For example, after two
                // load-mores "start" is sent as "2".
                myStart++;
                getMoreGameLibraryData();
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishLoadmore();
                        // Reads moreData as it stands after 3 seconds. If the load-more reply is
                        // later than that, the toast reflects the previous reply.
                        if (!moreData) {
                            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                delayedTask.delayRun(3000);
            }

        });
    }

    //获取游戏列表更多数据（加载更多用）
    private void getMoreGameLibraryData() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);

        String url = "http://service.example/dcssm/maxweb2.0/GameList/GameZoneList/gameHotList";
        Map<String, Object> map = new HashMap<>();
        map.put("start", "" + myStart);
        map.put("length", "10");
        map.put("searchtext", "");
        map.put("tag", "96");
        // Type 3 routes the reply to the append branch in onSuccess.
        httpInterface.sendPost(url, map, GameLibraryBean.class, 3, getActivity());
    }

    /**
     * 获取游戏列表数据
     */
    private void getGameLibraryData() {
        showLoadingDialog();
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);

        String url = "http://service.example/dcssm/maxweb2.0/GameList/GameZoneList/gameHotList";
        Map<String, Object> map = new HashMap<>();
        map.put("start", "0");
        map.put("length", "10");
        map.put("searchtext", "");
        map.put("tag", "96");
        // Type 1 routes the reply to the branch that creates the adapter.
        httpInterface.sendPost(url, map, GameLibraryBean.class, 1, getActivity());
    }


    private void getRefreshGameLibraryData() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);

        String url = "http://service.example/dcssm/maxweb2.0/GameList/GameZoneList/gameHotList";
        Map<String, Object> map = new HashMap<>();
        map.put("start", "0");
        map.put("length", "10");
        map.put("searchtext", "");
        map.put("tag", "96");
        // Type 2 routes the reply to the branch that replaces the list contents.
        httpInterface.sendPost(url, map, GameLibraryBean.class, 2, getActivity());
    }


    @Override
    public void onSuccess(Object o, int type) {
        Gson gson = new Gson();
        // Stays 0 if "result" cannot be read, so a load-more reply without it is treated as "no
        // more data".
        int result = 0;
        switch (type) {
            case 1:
                try {
                    GameLibraryBean gameLibraryBean = gson.fromJson((String) o, GameLibraryBean.class);
                    // Appends to the shared list, which is then handed to the new adapter.
                    for (int b = 0; b < gameLibraryBean.getDatalist().size(); b++) {
                        gameLibraryList.add(gameLibraryBean.getDatalist().get(b));
                    }
                    initAdapter(gameLibraryList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On success the dialog is closed in initAdapter instead.
                    dismissLoadingDialog();
                }
                break;

            case 2:
                try {
                    GameLibraryBean gameLibraryBean = gson.fromJson((String) o, GameLibraryBean.class);
                    // Refresh drops every page loaded so far, so the list holds only the first
                    // page again.
                    gameLibraryList.clear();
                    for (int b = 0; b < gameLibraryBean.getDatalist().size(); b++) {
                        gameLibraryList.add(gameLibraryBean.getDatalist().get(b));
                    }
                    gameLibraryAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // Checks the reply's integer "result" before the full parse. Only result 1
                    // appends items.
                    result = new JSONObject((String) o).getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (result == 1) {
                    moreData = true;
                    GameLibraryBean moreGameLibraryBean = gson.fromJson((String) o, GameLibraryBean.class);

                    for (int j = 0; j < moreGameLibraryBean.getDatalist().size(); j++) {
                        gameLibraryList.add(moreGameLibraryBean.getDatalist().get(j));
                    }
                    // Second check, on the parsed bean's result string, before the adapter is told
                    // about the new items.
                    if (moreGameLibraryBean.getResult().equals("1")) {
                        // The notification is posted to the main thread, where RecyclerView
                        // adapters must be updated.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is null if a load-more reply arrives before the
                                // first load has built it.
                                if (gameLibraryAdapter != null) {
                                    gameLibraryAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }
                } else {
                    moreData = false;
                }

                break;
        }
    }

    @Override
    public void onError(String result, int type) {
        // Runs for every request type. For refresh and load-more no dialog was opened by them, and
        // dismissLoadingDialog does nothing while no dialog exists.
        dismissLoadingDialog();
        if (type == 3) {
            // The page did not arrive, so the next load-more asks for it again.
            myStart--;
        }
    }

    /**
     * The parameter is the same list as the field, passed in from the first-load branch.
     */
    private void initAdapter(List<GameLibraryBean.DatalistBean> gameLibraryList) {
        asia_server_list_rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        gameLibraryAdapter = new GameLibraryAdapter(getContext(), gameLibraryList);
        // a tap opens the game's page, as in the followed games
        gameLibraryAdapter.setOnMyItemClickListner((v, position) -> startActivity(new Intent(getContext(), GameLibraryDetailActivity.class)
                .putExtra("packageName", gameLibraryList.get(position).getPackagename())
                .putExtra("moduleAccount", gameLibraryList.get(position).getModuleaccount())));
        // Set after the click listener is attached, so taps work from the first frame.
        asia_server_list_rv.setAdapter(gameLibraryAdapter);
        dismissLoadingDialog();
    }

}

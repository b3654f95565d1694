/*
 * Shows a grid of games fetched page by page from a game-list service by POST, with pull-down
 * refresh and pull-up load-more. onCreateView sends the first request and sets up the refresh
 * layout. Each request carries a code that onSuccess and onError branch on: 1 for the first load,
 * 2 for refresh and 3 for load more. gameLibraryList and myStart are shared by these paths. The
 * first load and load-more append to the list, refresh clears and refills it, and myStart holds
 * the page index. The adapter is built once, by initAdapter after a first load whose result is
 * "1"; later replies only notify it.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.Intent;
import android.os.Bundle;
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

public class KoreanServerFragment extends BaseFragment implements HttpCallback {
    /**
     * Rows handed to the adapter; final, so this one list object is cleared and appended in place
     * rather than replaced.
     */
    private final List<GameLibraryBean.DatalistBean> gameLibraryList = new ArrayList<>();
    /**
     * Set by each load-more reply, false when its result is not 1; the load-more timer reads it to
     * decide on the "no more data" toast.
     */
    private Boolean moreData = true;

    /**
     * Page index sent as "start" on load-more; page 0 is what both the first load and refresh
     * request.
     */
    private int myStart = 0;

    RecyclerView korean_server_list_rv;

    TwinklingRefreshLayout game_library_korean_server_refreshLayout;

    DelayedTask delayedTask;

    GameLibraryAdapter gameLibraryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.korean_server_list, container, false);
        korean_server_list_rv = (RecyclerView) v.findViewById(R.id.korean_server_list_rv);
        game_library_korean_server_refreshLayout = (TwinklingRefreshLayout) v.findViewById(R.id.game_library_korean_server_refreshLayout);

        // The first request goes out before the listeners are attached; its reply arrives in
        // onSuccess under type 1.
        getGameLibraryData();
        initRefreshData();

        return v;
    }

    private void initRefreshData() {
        // Header and footer both inflate the same refresh_layout view and leave every pull
        // callback empty, so nothing here animates the pull.
        game_library_korean_server_refreshLayout.setHeaderView(new IHeaderView() {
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
        game_library_korean_server_refreshLayout.setBottomView(new IBottomView() {
            @Override
            public View getView() {
                return View.inflate(getContext(), R.layout.refresh_layout, null);
            }

            @Override
            public void onPullingUp(float fraction, float extendHeight, float headHeight) {

            }

            @Override
            public void onPullReleasing(float fraction, float extendHeight, float headHeight) {

            }

            @Override
            public void startAnim(float extendHeight, float headHeight) {

            }

            @Override
            public void onFinish() {

            }
        });
        game_library_korean_server_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Reset because refresh rebuilds the list from page 0, so the next pull-up must
                // ask for page 1 again.
                myStart = 0;
                getRefreshGameLibraryData();
                // The spinner stops on a fixed 3000 ms timer, not when the reply arrives, so it
                // ends even if the request fails or is slow.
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
                /**
                 *  每加载一次更多 页面+1
                 */
                myStart++;
                // For example, after the first load the first pull-up sends start "1" and the next
                // sends "2"; with length 10 these are rows 11 to 20 and 21 to 30 if start counts
                // pages.
                getMoreGameLibraryData();
                delayedTask = new DelayedTask() {

                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishLoadmore();
                        // moreData holds whatever the latest load-more reply set before this timer
                        // fired; a reply slower than 3 s is not reflected in this toast.
                        if (!moreData) {
                            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                delayedTask.delayRun(3000);
            }
        });
    }

    @Override
    public void onSuccess(Object o, int type) {
        Gson gson = new Gson();
        // Stays 0 if the load-more body cannot be parsed, and the type 3 branch then treats the
        // reply as having no more data.
        int result = 0;
        if (type == 1) {
            // The loading dialog shown by getGameLibraryData is dismissed on any reply.
            dismissLoadingDialog();
            try {
                // Items are appended whatever the result field says; only creating the adapter
                // depends on it being "1".
                GameLibraryBean gameLibraryBean = gson.fromJson((String) o, GameLibraryBean.class);
                for (int i = 0; i < gameLibraryBean.getDatalist().size(); i++) {
                    gameLibraryList.add(gameLibraryBean.getDatalist().get(i));
                }
                if (gameLibraryBean.getResult().equals("1")) {
                    initAdapter(gameLibraryList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 2) {
            /**
             * 下拉刷新
             */
            try {
                GameLibraryBean gameLibraryBean = gson.fromJson((String) o, GameLibraryBean.class);
                // Cleared only after the body has parsed, so a reply that fails to parse leaves
                // the old rows on screen.
                gameLibraryList.clear();
                for (int i = 0; i < gameLibraryBean.getDatalist().size(); i++) {
                    gameLibraryList.add(gameLibraryBean.getDatalist().get(i));
                }
                gameLibraryAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            /**
             * 加载更多
             */
            try {
                // Read here as an int to choose the branch below, while the bean's result is
                // compared further down as the string "1".
                JSONObject jsonObject = new JSONObject((String) o);
                result = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                //判断加载更多是否还有数据。还有数据result=1，没有数据 result=0
                if (result == 1) {
                    moreData = true;

                    GameLibraryBean gameLibraryBean = gson.fromJson((String) o, GameLibraryBean.class);
                    for (int i = 0; i < gameLibraryBean.getDatalist().size(); i++) {
                        gameLibraryList.add(gameLibraryBean.getDatalist().get(i));
                    }
                    if (gameLibraryBean.getResult().equals("1")) {
                        gameLibraryAdapter.notifyDataSetChanged();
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
    public void onError(String s, int type) {
        // Any failed request hides the loading dialog, including refresh and load-more, which
        // never show it.
        dismissLoadingDialog();
        if (type == 3) {
            // The page did not arrive, so the next load-more asks for it again.
            myStart--;
        }
    }

    private void getMoreGameLibraryData() {
        // Uses the same query fields as the first load, except that "start" carries myStart and
        // request code 3 routes the reply to the load-more branch.
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> mapMore = new HashMap<>();
        mapMore.put("start", myStart + "");
        mapMore.put("length", "10");
        mapMore.put("searchtext", "");
        mapMore.put("tag", "95");
        http.sendPost("http://api.example/dcssm/maxweb2.0/GameList/GameZoneList/gameHotList", mapMore, GameLibraryBean.class, 3, getActivity());
    }

    private void getGameLibraryData() {
        showLoadingDialog();
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        // A fixed start "0" and page size "10" always fetch the first page.
        map.put("start", "0");
        map.put("length", "10");
        map.put("searchtext", "");
        map.put("tag", "95");
        http.sendPost("http://api.example/dcssm/maxweb2.0/GameList/GameZoneList/gameHotList", map, GameLibraryBean.class, 1, getActivity());
    }

    /**
     * Sends the same request as getGameLibraryData but without the loading dialog; request code 2
     * makes onSuccess replace the list instead of appending to it.
     */
    private void getRefreshGameLibraryData() {
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        map.put("start", "0");
        map.put("length", "10");
        map.put("searchtext", "");
        map.put("tag", "95");
        http.sendPost("http://api.example/dcssm/maxweb2.0/GameList/GameZoneList/gameHotList", map, GameLibraryBean.class, 2, getActivity());
    }

    private void initAdapter(List<GameLibraryBean.DatalistBean> gameDataBeanList) {
        // Three columns per row.
        korean_server_list_rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // At its one call site gameDataBeanList is gameLibraryList, the same list that refresh and
        // load-more later change before notifying this adapter.
        gameLibraryAdapter = new GameLibraryAdapter(getContext(), gameDataBeanList);
        // a tap opens the game's page, as in the followed games
        gameLibraryAdapter.setOnMyItemClickListner((v, position) -> startActivity(new Intent(getContext(), GameLibraryDetailActivity.class)
                .putExtra("packageName", gameDataBeanList.get(position).getPackagename())
                .putExtra("moduleAccount", gameDataBeanList.get(position).getModuleaccount())));
        korean_server_list_rv.setAdapter(gameLibraryAdapter);
    }
}

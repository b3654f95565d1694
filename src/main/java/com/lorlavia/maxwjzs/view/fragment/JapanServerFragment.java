/*
 * Lists games with the tag value 93 in a three-column grid, fetched ten at a time from the game
 * list service. The first load (request 1) fills the list and builds the adapter, pull-to-refresh
 * (request 2) clears and refills it, and load-more (request 3) appends the page chosen by myStart.
 * Every reply returns to onSuccess, which branches on the request code, and onError undoes the
 * myStart step of a failed load-more. The refresh and load-more indicators are closed by a
 * 3-second DelayedTask, not by the replies.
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

public class JapanServerFragment extends BaseFragment implements HttpCallback {

    /**
     * The adapter is null until a first load with result "1" calls initAdapter.
     */
    GameLibraryAdapter gameLibraryAdapter;
    RecyclerView japan_server_list_rv;
    /**
     * All three request paths share this list: requests 1 and 3 append to it, and request 2 clears
     * and refills it.
     */
    private final List<GameLibraryBean.DatalistBean> gameLibraryList = new ArrayList();
    TwinklingRefreshLayout game_library_japan_server_refreshLayout;
    DelayedTask delayedTask;
    /**
     * Each load-more reply sets this: true when its result is 1, false otherwise; it is read when
     * that load-more's 3-second timer ends, to decide on the no-more toast.
     */
    private Boolean moreData = true;
    /**
     * The start value sent by load-more; it grows by 1 for each load-more, goes back by 1 when
     * that load-more fails and is 0 again after a refresh.
     */
    private int myStart = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.japan_server_list, container, false);
        japan_server_list_rv = view.findViewById(R.id.japan_server_list_rv);
        game_library_japan_server_refreshLayout = view.findViewById(R.id.game_library_japan_server_refreshLayout);
        // The first page is requested before the refresh layout is wired.
        getGameLibraryData();
        initRefreshData();
        return view;
    }

    private void initRefreshData() {
        // The header and the bottom view both inflate refresh_layout, and their animation
        // callbacks are left empty, so the view does not react to how far it is pulled.
        game_library_japan_server_refreshLayout.setHeaderView(new IHeaderView() {
            @Override
            public View getView() {
                return View.inflate(getContext(), R.layout.refresh_layout, null);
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
        game_library_japan_server_refreshLayout.setBottomView(new IBottomView() {
            @Override
            public View getView() {
                return View.inflate(getContext(), R.layout.refresh_layout, null);
            }

            @Override
            public void startAnim(float maxBottomHeight, float bottomHeight) {

            }

            @Override
            public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {

            }

            @Override
            public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {

            }

            @Override
            public void onFinish() {

            }
        });
        game_library_japan_server_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a refresh, the next load-more sends start 1 again.
                myStart = 0;
                getRefreshGameLibraryData();
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishRefreshing();
                    }
                };
                // The refresh indicator closes 3000 ms after the pull, whether or not the reply
                // has arrived.
                delayedTask.delayRun(3000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // For example, after the first page myStart is 0; the first load-more sends start
                // "1" and the second sends "2"; a failed one steps back, so the retry sends the
                // same value.
                myStart += 1;
                getMoreGameLibraryData();
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishLoadmore();
                        // moreData holds whatever the latest load-more reply set by this point; if
                        // this reply has not come yet, the earlier value is used.
                        if (!moreData) {
                            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                delayedTask.delayRun(3000);
            }
        });
    }

    private void getMoreGameLibraryData() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> initPostBodyParameters = new HashMap<>();
        // The body sends myStart as text, a page length of 10, an empty search text and the tag
        // value 93.
        initPostBodyParameters.put("start", "" + myStart);
        initPostBodyParameters.put("length", "10");
        initPostBodyParameters.put("searchtext", "");
        initPostBodyParameters.put("tag", "93");
        httpInterface.sendPost("http://backend.example/dcssm/maxweb2.0/GameList/GameZoneList/gameHotList", initPostBodyParameters, GameLibraryBean.class, 3, getActivity());
    }

    private void getRefreshGameLibraryData() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> initPostBodyParameters = new HashMap<>();
        initPostBodyParameters.put("start", "0");
        initPostBodyParameters.put("length", "10");
        initPostBodyParameters.put("searchtext", "");
        initPostBodyParameters.put("tag", "93");
        // The body matches the first load, but code 2 makes the reply replace the list instead of
        // being appended to it.
        httpInterface.sendPost("http://backend.example/dcssm/maxweb2.0/GameList/GameZoneList/gameHotList", initPostBodyParameters, GameLibraryBean.class, 2, getActivity());
    }

    private void getGameLibraryData() {
        showLoadingDialog();
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> initPostBodyParameters = new HashMap<>();
        initPostBodyParameters.put("start", "0");
        initPostBodyParameters.put("length", "10");
        initPostBodyParameters.put("searchtext", "");
        initPostBodyParameters.put("tag", "93");
        httpInterface.sendPost("http://backend.example/dcssm/maxweb2.0/GameList/GameZoneList/gameHotList", initPostBodyParameters, GameLibraryBean.class, 1, getActivity());
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        Gson gson;
        GameLibraryBean gameLibraryBean;
        if (requestCode == 1) {
            // The loading dialog shown by getGameLibraryData is dismissed on any reply.
            dismissLoadingDialog();
            try {
                gson = new Gson();
                gameLibraryBean = gson.fromJson((String) result, GameLibraryBean.class);
                // Items are appended before the result check, so they stay in the list even when
                // result is not "1"; the adapter is built only for "1".
                for (int i = 0; i < gameLibraryBean.getDatalist().size(); i++) {
                    gameLibraryList.add(gameLibraryBean.getDatalist().get(i));
                }
                if (gameLibraryBean.getResult().equals("1")) {
                    initAdapter(gameLibraryList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2) {
            try {
                gson = new Gson();
                gameLibraryBean = gson.fromJson((String) result, GameLibraryBean.class);
                // The list is cleared and refilled in place, and then the adapter built by request
                // 1 is told to redraw; any exception here is caught and printed.
                gameLibraryList.clear();
                for (int i = 0; i < gameLibraryBean.getDatalist().size(); i++) {
                    gameLibraryList.add(gameLibraryBean.getDatalist().get(i));
                }
                gameLibraryAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 3) {
            // resultCode stays 0 if the reply cannot be read, and that counts as no more data.
            int resultCode = 0;
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                resultCode = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (resultCode == 1) {
                moreData = true;
                gson = new Gson();
                gameLibraryBean = gson.fromJson((String) result, GameLibraryBean.class);
                for (int i = 0; i < gameLibraryBean.getDatalist().size(); i++) {
                    gameLibraryList.add(gameLibraryBean.getDatalist().get(i));
                }
                if (gameLibraryBean.getResult().equals("1")) {
                    // The grid update is posted to the UI thread with runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gameLibraryAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                // myStart is not stepped back here, so the next load-more asks for the following
                // value.
                moreData = false;
            }
        }

    }

    private void initAdapter(List<GameLibraryBean.DatalistBean> gameLibraryList) {
        // The grid shows three columns.
        japan_server_list_rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        gameLibraryAdapter = new GameLibraryAdapter(getContext(), gameLibraryList);
        // a tap opens the game's page, as in the followed games
        gameLibraryAdapter.setOnMyItemClickListner((v, position) -> startActivity(new Intent(getContext(), GameLibraryDetailActivity.class)
                .putExtra("packageName", gameLibraryList.get(position).getPackagename())
                .putExtra("moduleAccount", gameLibraryList.get(position).getModuleaccount())));
        japan_server_list_rv.setAdapter(gameLibraryAdapter);
        // For request 1, onSuccess has already dismissed the dialog before this call.
        dismissLoadingDialog();
    }


    @Override
    public void onError(String errorMsg, int requestCode) {
        // Any failure closes the loading dialog; a failed refresh leaves the current list as it
        // was.
        dismissLoadingDialog();
        if (requestCode == 3) {
            // The page did not arrive, so the next load-more asks for it again.
            myStart--;
        }
    }

}

/*
 * Fetches the full game list grouped by first letter, shows it in a vertical list with a letter
 * index bar, and opens a game list screen when an item is tapped. getSortGameData shows the
 * loading dialog and posts the request with type SORT_GAME. onSuccess parses the reply into
 * sourceDateList and calls initAdapter, which builds the list, wires both listeners and hides the
 * dialog. The index bar and getSortLettersFirstPosition both search that same list.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.GameLibraryAdapter;
import com.lorlavia.maxwjzs.adapter.RightAdapter;
import com.lorlavia.maxwjzs.bean.GameGroupBean;
import com.lorlavia.maxwjzs.bean.GameLibraryBean;
import com.lorlavia.maxwjzs.bean.GameRechargeSortBean;
import com.lorlavia.maxwjzs.callback.GroupedClickListner;
import com.lorlavia.maxwjzs.constant.Menu;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CharacterParser;
import com.lorlavia.maxwjzs.util.DelayedTask;
import com.lorlavia.maxwjzs.util.PinyinComparator;
import com.lorlavia.maxwjzs.view.widget.IndexBar;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllServerListFragment extends BaseFragment implements HttpCallback {
    private RightAdapter rightAdapter;
    private List<GameLibraryBean.DatalistBean> gameLibraryList = new ArrayList();
    RecyclerView game_library_list_rv;
    DelayedTask delayedTask;
    TwinklingRefreshLayout game_library_all_server_refreshLayout;
    private GameLibraryAdapter gameLibraryAdapter;
    private Boolean moreData = true;
    private int myStart = 0;
    FrameLayout game_library_all;

    /**
     * 设置字母栏
     */
    private IndexBar mIndexBar;

    private boolean mMoved;


    private List<String> list;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    private List<String> sortLettersList;
    /**
     * Shared by onSuccess (which fills it), the adapter (which displays it) and
     * getSortLettersFirstPosition (which searches it for the index bar).
     */
    private List<GameGroupBean.DataBean> sourceDateList = new ArrayList<>();
    /**
     * Request type code: it is passed to sendPost and matched in onSuccess, so the reply reaches
     * the right branch.
     */
    public static final int SORT_GAME = 0x02;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_server_list, container, false);
        game_library_list_rv = view.findViewById(R.id.game_library_list_rv);
        game_library_all = view.findViewById(R.id.game_library_all);
        mIndexBar = view.findViewById(R.id.indexBar);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        getSortGameData();

        return view;

    }

    /**
     * 获取手游排序游戏列表数据
     */
    private void getSortGameData() {
        showLoadingDialog();
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);

        String url = "https://service.example/dcssm/maxweb2.0/select_Games_GroupBy_FirstLetterForApp";
        Map<String, Object> map = new HashMap<>();
        // The body is empty, so the server returns the whole grouped list in one reply.
        httpInterface.sendPost(url, map, GameRechargeSortBean.class, SORT_GAME, getActivity());
    }


    private void initAdapter() {
        rightAdapter = new RightAdapter(getActivity());
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        game_library_list_rv.setLayoutManager(linearLayoutManager);
        game_library_list_rv.setAdapter(rightAdapter);
        // The adapter gets sourceDateList, which onSuccess has already filled before it calls this
        // method.
        rightAdapter.setList(sourceDateList);

        rightAdapter.setGroupedClickListner(new GroupedClickListner() {
            @Override
            public void onItemClick(View v, int position) {

                Menu.check = true;
                GameLibraryFragment.isgameGoBack();
                Bundle bundle = new Bundle();
                bundle.putInt("gameID", position);
                GamelistFragment gamelistFragment = new GamelistFragment();
                gamelistFragment.setArguments(bundle);
                // Puts the game list screen into the game_library_list_fl container and adds it to
                // the back stack as "alone", so Back returns to this list.
                getFragmentManager().beginTransaction().replace(R.id.game_library_list_fl, gamelistFragment).addToBackStack("alone").commit();
            }
        });

        //abc 字母栏 联系人侧拉快速栏
        mIndexBar.setOnIndexLetterChangedListener(new IndexBar.OnIndexLetterChangedListener() {
            @Override
            public void onLetterChanged(CharSequence letter, final int position, float y) {
                // Index of the first group whose start word matches the touched letter, or -1 when
                // no group starts with it.
                int last = getSortLettersFirstPosition(String.valueOf(letter));

                // A letter with no group (-1) leaves the list where it is.
                if (last != -1) {
                    int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                    // The target is at or above the top of the screen, and scrollToPosition brings
                    // it into view at the top edge.
                    if (last <= firstItem) {
                        game_library_list_rv.scrollToPosition(last);

                    } else if (last <= lastItem) {
                        // Offset of the target among the attached children. For example, with
                        // firstItem 4 and last 7, n is 3, and scrolling by that child's top moves
                        // it to the top of the list.
                        int n = last - firstItem;
                        int top = game_library_list_rv.getChildAt(n).getTop();
                        game_library_list_rv.scrollBy(0, top);
                    } else {
                        // The target is below the screen, and scrollToPosition only scrolls far
                        // enough to bring it in at the bottom edge.
                        game_library_list_rv.scrollToPosition(last);
                        mMoved = true;
                    }

                }
            }

            @Override
            public void onTouched(boolean touched) {

            }
        });
        // Closes the dialog opened in getSortGameData once the list is set up.
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess(Object o, int type) {
        Gson gson = new Gson();
        switch (type) {
            case SORT_GAME:
                try {
                    // A cast or parse failure lands in the catch below, so the list and adapter
                    // stay as they were.
                    GameGroupBean gameGroupBean = gson.fromJson((String) o, GameGroupBean.class);
                    // The fragment keeps sourceDateList when its view is recreated, so a new
                    // reply replaces what an earlier one brought.
                    sourceDateList.clear();
                    for (int j = 0; j < gameGroupBean.getData().size(); j++) {
                        sourceDateList.add(gameGroupBean.getData().get(j));
                    }
                    // Runs on each successful reply, so each reply builds a new adapter and sets
                    // new listeners.
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void onError(String result, int type) {
        // A failed request only hides the dialog. The list keeps whatever it showed before.
        dismissLoadingDialog();
    }

    /**
     * 获取字母栏item
     */
    public int getSortLettersFirstPosition(String str) {

        // With no data yet, the index bar finds nothing to scroll to.
        if (sourceDateList == null || sourceDateList.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < sourceDateList.size(); i++) {

            // Exact, case-sensitive match. The first matching group wins, in the order the server
            // sent them.
            if (sourceDateList.get(i).getStartWord().equals(str)) {
                return i;
            }
        }
        return -1;
    }

}

/*
 * Hosts the game library list and its four server tabs. Each onCreateView resets Menu.check and,
 * from it, hides the back bar. It then writes a marker to the "heroRoleDetail" preferences and
 * puts AllServerListFragment into game_library_list_fl. A tab tap replaces that container with its
 * own list fragment and marks only that tab as selected. The back bar is held in a static field,
 * so the static isgameGoBack acts on the bar from the most recent onCreateView.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.constant.Menu;

public class GameLibraryFragment extends BaseFragment implements View.OnClickListener {
    KeyEvent keyEvent;
    FrameLayout game_library_list_fl;
    RelativeLayout all_server_rl;
    RelativeLayout asia_server_rl;
    RelativeLayout japan_server_rl;
    RelativeLayout korean_server_rl;
    TextView all_server_tv;
    TextView asia_server_tv;
    TextView japan_server_tv;
    TextView korean_server_tv;
    View all_server_line_sel;
    View asia_server_line_sel;
    View japan_server_line_sel;
    View korean_server_line_sel;
    /**
     * This static field is shared by every instance of the class and is overwritten by each
     * onCreateView.
     */
    static LinearLayout game_library_back_ll;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_library, container, false);
        game_library_list_fl = (FrameLayout) view.findViewById(R.id.game_library_list_fl);
        // Clearing the flag before isgameGoBack means the back bar starts INVISIBLE each time the
        // view is created.
        Menu.check = false;
        game_library_back_ll = (LinearLayout) view.findViewById(R.id.game_library_back_ll);
        isgameGoBack();
        game_library_back_ll.setOnClickListener(this);
        all_server_rl = (RelativeLayout) view.findViewById(R.id.all_server_rl);
        asia_server_rl = (RelativeLayout) view.findViewById(R.id.asia_server_rl);
        japan_server_rl = (RelativeLayout) view.findViewById(R.id.japan_server_rl);
        korean_server_rl = (RelativeLayout) view.findViewById(R.id.korean_server_rl);
        all_server_tv = (TextView) view.findViewById(R.id.all_server_tv);
        asia_server_tv = (TextView) view.findViewById(R.id.asia_server_tv);
        japan_server_tv = (TextView) view.findViewById(R.id.japan_server_tv);
        korean_server_tv = (TextView) view.findViewById(R.id.korean_server_tv);
        all_server_line_sel = view.findViewById(R.id.all_server_line_sel);
        asia_server_line_sel = view.findViewById(R.id.asia_server_line_sel);
        japan_server_line_sel = view.findViewById(R.id.japan_server_line_sel);
        korean_server_line_sel = view.findViewById(R.id.korean_server_line_sel);
        all_server_rl.setOnClickListener(this);
        asia_server_rl.setOnClickListener(this);
        japan_server_rl.setOnClickListener(this);
        korean_server_rl.setOnClickListener(this);
        initFragment();
        initHeroRoleDetail();
        return view;
    }

    /**
     * Must run only after onCreateView has set game_library_back_ll. The bar is VISIBLE when
     * Menu.check is true and INVISIBLE when it is false.
     */
    public static void isgameGoBack(){
        if (Menu.check){
            game_library_back_ll.setVisibility(View.VISIBLE);
        } else {
            game_library_back_ll.setVisibility(View.INVISIBLE);
        }
    }

    //记录未进入英雄角色详情页面
    private void initHeroRoleDetail() {
        SharedPreferences preferencesHeroAssistant = getContext().getSharedPreferences("heroRoleDetail", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencesHeroAssistant.edit();
        editor.putString("into", "noHeroRoleDetailFragment");
        // commit writes to disk synchronously, so the marker is stored before the list fragment is
        // placed.
        editor.commit();
    }

    //切换至游戏列表
    private void initFragment() {
        FragmentManager gameLibraryManager = getFragmentManager();
        // The first list is put on the back stack under "allServer", like the later tab switches.
        gameLibraryManager.beginTransaction().replace(R.id.game_library_list_fl, new AllServerListFragment()).addToBackStack("allServer").commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.game_library_back_ll:
                // Back is simulated by calling the activity's onKeyDown with KEYCODE_BACK and this
                // fragment's keyEvent field. The bar is then removed with GONE, not made
                // INVISIBLE.
                getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                game_library_back_ll.setVisibility(View.GONE);
                break;
            case R.id.all_server_rl:
                switchServer(new AllServerListFragment(), "allServer", all_server_tv, all_server_line_sel);
                break;
            case R.id.asia_server_rl:
                switchServer(new AsiaServerFragment(), "asiaServer", asia_server_tv, asia_server_line_sel);
                break;
            case R.id.japan_server_rl:
                switchServer(new JapanServerFragment(), "japanServer", japan_server_tv, japan_server_line_sel);
                break;
            case R.id.korean_server_rl:
                switchServer(new KoreanServerFragment(), "koreanServer", korean_server_tv, korean_server_line_sel);
                break;
        }
    }

    //切换服务器列表,标记所选的标签
    private void switchServer(Fragment fragment, String name, TextView tv, View line) {
        // Every tap adds a back stack entry, even when the tapped tab is already selected.
        // Clearing Menu.check hides the back bar again.
        getFragmentManager().beginTransaction().replace(R.id.game_library_list_fl, fragment).addToBackStack(name).commit();
        Menu.check = false;
        isgameGoBack();
        for (TextView text : new TextView[]{all_server_tv, asia_server_tv, japan_server_tv, korean_server_tv}) {
            // Tapping Japan, for example, turns japan_server_tv opaque orange (0xffff8800) and the
            // other three gray (0xff666666), and only japan_server_line_sel stays visible.
            text.setTextColor(text == tv ? 0xffff8800 : 0xff666666);
        }
        for (View sel : new View[]{all_server_line_sel, asia_server_line_sel, japan_server_line_sel, korean_server_line_sel}) {
            sel.setVisibility(sel == line ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static int getStateBarHeight(Activity ctx) {
        int height = 0;
        //  读取系统 dimen 资源 status_bar_height 获取手机的状态栏高度
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so the method then returns 0
        // instead of a height.
        if (id > 0) {
            height = ctx.getResources().getDimensionPixelSize(id);
        }
        return height;
    }
}

/*
 * Shows the game picker for recharging, with three server-fed sections: hot games, the last games
 * recharged and the full game list sorted by pinyin initial. Each request is sent from onCreate,
 * and every reply comes back through onSuccess, which tells them apart by request code, fills the
 * matching list and builds its adapter. Picking an enabled game stores its name and id, then
 * requests that game's account types. That reply opens a bottom popup whose button moves on to
 * AddShoppingCartActivity. Two layouts are kept, picked by SDK level, so most view steps come in a
 * normal form and a "Second" form.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.HotGameAdapter;
import com.lorlavia.maxwjzs.adapter.LastRechargeGameAdapter;
import com.lorlavia.maxwjzs.adapter.SelectGameAccountTypeAdapter;
import com.lorlavia.maxwjzs.adapter.SortAdapter;
import com.lorlavia.maxwjzs.bean.GameRechargeSortBean;
import com.lorlavia.maxwjzs.bean.HotGameBean;
import com.lorlavia.maxwjzs.bean.LastRechargeBean;
import com.lorlavia.maxwjzs.bean.SubmitOrderAccountTypeBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CharacterParser;
import com.lorlavia.maxwjzs.util.MyListView;
import com.lorlavia.maxwjzs.util.PinyinComparator;
import com.lorlavia.maxwjzs.util.SideBar;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * @Description 充值排序界面
 */
public class RechargeSortActivity extends BaseActivity implements HttpCallback{
    /**
     * Request codes passed with each HTTP call and handed back to onSuccess and onError, so one
     * callback can tell the four replies apart.
     */
    public static final int HOT_GAME=1;
    public static final int SORT_GAME=2;
    public static final int LAST_RECHARGE=3;
    public static final int ACCOUNT_TYPE=4;
    private SortAdapter adapter;//A-Z排序结果展示适配器
    private LinearLayout recharge_sort_back_ll;//返回布局
    private MyListView recharge_sort_game_list;//A-Z排序结果展示
    /**
     * Filled from the sort reply, then sorted in place; SortAdapter shows this same list, so click
     * positions index straight into it.
     */
    private List<GameRechargeSortBean.DataBean> sourceDateList =new ArrayList<>();//A-Z排序结果数据
    private FrameLayout game_recharge_rl;//右能点
    private SideBar sidebar;//右能点快速查找游戏名字
    private CharacterParser characterParser;//汉字转为拼音
    private PinyinComparator pinyinComparator;//按拼音排序
    private RecyclerView hot_game_rv;//热门游戏
    private RecyclerView last_recharge_game_rv;//上次充值游戏
    private List<HotGameBean.DataBean> hotGameList =new ArrayList<>();//热门游戏数据
    private List<LastRechargeBean.DataBean> lastRechargeList=new ArrayList<>();//上次充值游戏数据
    /**
     * Set by whichever list item was clicked last and read when the account-type reply opens the
     * popup.
     */
    private String gameName="";//游戏名称
    private PopupWindow popupWindow;
    private LinearLayout pop_supported_account_types_ll;
    private RecyclerView pop_supported_account_types_rv;
    /**
     * Kept so showGamePlatformDialog can check the reply's result code after onSuccess has copied
     * its data into submitOrderAccountTypeList.
     */
    private SubmitOrderAccountTypeBean submitOrderAccountTypeBean;
    private View contentView;
    /**
     * Game id of the last enabled item clicked; it is sent in the account-type request and passed
     * on to AddShoppingCartActivity. It stays 0 until an item is clicked.
     */
    private int gameId=0;
    /**
     * Cleared and refilled on each account-type reply and shown by the popup's account-type
     * adapter.
     */
    private List<SubmitOrderAccountTypeBean.DataBean> submitOrderAccountTypeList=new ArrayList<>();
    private LinearLayout last_recharge_game_list_ll;
    private LinearLayout hot_game_ll;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;//顶部游戏列表

    private RecyclerView hot_game_second_rv;
    private RecyclerView last_recharge_second_game_rv;
    private LinearLayout recharge_sort_second_back_ll;
    private MyListView recharge_sort_second_country_list;//A-Z排序结果展示
    private LinearLayout last_recharge_second_game_list_ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices at API 22 or above get the collapsing-header layout with the letter side bar;
        // older ones get the plain layout, and the view fields of the other layout stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setContentView(R.layout.activity_recharge_sort);
            // The loading dialog stays up until the sorted list is shown or a request fails.
            showLoadingDialog();
            // Requests go out before initViews binds the views, so onSuccess relies on replies
            // being delivered after onCreate returns, because it touches those view fields.
            initData();
            initViews();

        } else {
            setContentView(R.layout.activity_recharge_sort_second);
            showLoadingDialog();
            initSecondViews();
            initData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The three requests are independent and their replies may come in any order; each
        // onSuccess branch only builds its own section.
        getHotGameData();//热门游戏
        getSortGameData();//A-Z排序游戏
        getLastRechargeData();//上次充值游戏
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The parser and comparator are needed later by filledData and the sort in onSuccess.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        game_recharge_rl = (FrameLayout) findViewById(R.id.game_recharge_rl);
        hot_game_ll = (LinearLayout) findViewById(R.id.hot_game_ll);
        recharge_sort_back_ll = (LinearLayout) findViewById(R.id.recharge_sort_back_ll);
        last_recharge_game_list_ll=(LinearLayout)findViewById(R.id.last_recharge_game_list_ll);
        appBarLayout=(AppBarLayout)findViewById(R.id.appBarLayout);
        hot_game_rv = (RecyclerView) findViewById(R.id.hot_game_rv);
        last_recharge_game_rv = (RecyclerView) findViewById(R.id.last_recharge_game_rv);
        recharge_sort_game_list = (MyListView) findViewById(R.id.recharge_sort_country_list);
        recharge_sort_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    /**
     * 初始化控件
     */
    private void initSecondViews() {
        // Binds only the views of the older-device layout; the collapsing header, side bar frame
        // and app bar fields are not bound on this path.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        recharge_sort_second_back_ll = (LinearLayout) findViewById(R.id.recharge_sort_second_back_ll);
        hot_game_second_rv = (RecyclerView) findViewById(R.id.hot_game_second_rv);
        last_recharge_second_game_rv = (RecyclerView) findViewById(R.id.last_recharge_second_game_rv);
        last_recharge_second_game_list_ll=(LinearLayout)findViewById(R.id.last_recharge_second_game_list_ll);
        recharge_sort_second_country_list = (MyListView) findViewById(R.id.recharge_sort_second_country_list);
        recharge_sort_second_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    /**
     * 请求网络成功后的界面更新
     * @param o
     * @param requestCode
     */
    @Override
    public void onSuccess(Object o, int requestCode) {
        // The reply object is cast to String and parsed with Gson, so each handler expects raw
        // JSON text. Any parse or cast error is caught in its branch and only printed.
        Gson gson = new Gson();
        if(requestCode==HOT_GAME){//热门游戏

            try {
                HotGameBean hotGameBean = gson.fromJson((String) o, HotGameBean.class);
                // Items are appended and the list is never cleared, so a repeated reply would add
                // duplicates.
                for (int i = 0; i < hotGameBean.getData().size(); i++) {
                    hotGameList.add(hotGameBean.getData().get(i));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                  initHotGameAdapter();
                }else {
                    initSecondHotGameAdapter();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode==SORT_GAME){//A-Z排序游戏
            try {
                GameRechargeSortBean gameRechargeSortBean = gson.fromJson((String) o, GameRechargeSortBean.class);
                for (int i = 0; i < gameRechargeSortBean.getData().size(); i++) {
                    sourceDateList.add(gameRechargeSortBean.getData().get(i));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    //==================获取右能点筛选游戏信息=======================
                    filledData();
                    // 根据a-z进行排序源数据
                    Collections.sort(sourceDateList, pinyinComparator);
                    List<String> stringList=new ArrayList<>();
                    for (int i=0;i<sourceDateList.size();i++){
                        stringList.add(sourceDateList.get(i).getSortLetters());
                    }
                    // Reduces one letter per game to the distinct letters, for example A, A, B, #
                    // gives three letters, in HashSet iteration order rather than sorted order.
                    List<String> letterList = removeDuplicate(stringList);
                    String[] menus=letterList.toArray(new String[0]);
                    setSidBar(menus);
                    //==================获取右能点筛选游戏信息=======================
                  initSortAdapter();
                }else {
                 // Older devices skip the side bar; initSecondSortAdapter does its own letter
                 // filling and sorting.
                 initSecondSortAdapter();
                }



            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode==LAST_RECHARGE){//上次充值游戏
            try {
                LastRechargeBean lastRechargeBean = gson.fromJson((String) o, LastRechargeBean.class);
                // A result of 0 hides the whole last-recharge section, but the data loop below
                // still runs.
                if(lastRechargeBean.getResult()==0){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        last_recharge_game_list_ll.setVisibility(View.GONE);
                    } else {
                        last_recharge_second_game_list_ll.setVisibility(View.GONE);
                    }
                }
                // At most the first three entries are kept. With five entries, indices 0, 1 and 2
                // are added and 3 and 4 are skipped. This matches the three-column grid on older
                // devices.
                int num=3;
                for (int i = 0; i < lastRechargeBean.getData().size(); i++) {
                    if(i<num){
                        lastRechargeList.add(lastRechargeBean.getData().get(i));
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // The adapter is built only when at least one entry survived, so an empty
                    // reply leaves the section without an adapter.
                    if(lastRechargeList!=null&&lastRechargeList.size()>0){
                        initLastRechargeGameAdapter();
                    }
                }else {
                    if(lastRechargeList!=null&&lastRechargeList.size()>0){
                        initSecondLastRechargeGameAdapter();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode==ACCOUNT_TYPE){//账户类型数据
            try {
               submitOrderAccountTypeBean = gson.fromJson((String) o, SubmitOrderAccountTypeBean.class);
                // Cleared first so the popup shows only the game just clicked and not types left
                // from an earlier one.
                submitOrderAccountTypeList.clear();
                if(submitOrderAccountTypeBean.getData()!=null&&submitOrderAccountTypeBean.getData().size()!=0){
                    for (int i = 0; i <submitOrderAccountTypeBean.getData().size(); i++) {
                        submitOrderAccountTypeList.add(submitOrderAccountTypeBean.getData().get(i));
                    }
                }
                // The popup opens on every account-type reply; whether the type row is shown is
                // decided inside it from the bean's result code.
                showGamePlatformDialog(gameName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
    /**
     * 设置A-Z字母快速定位
     */
    private void setSidBar(String[] menus){
        // The side bar is created in code from the letters actually present and added to the right
        // edge of the list's frame, so it only shows letters that have games.
        sidebar = new SideBar(this, menus);
        //FrameLayout.LayoutParams布局参数定位
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(45,700);
        lp.gravity= Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.rightMargin=30;
        game_recharge_rl.addView(sidebar, lp);//添加到布局中
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener(){
            @Override
            public void onTouchingLetterChanged(String s) {
                // Collapses the app bar fully by offsetting it by its measured height, so the list
                // area takes the screen before jumping to the letter.
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                if (behavior instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                    appBarLayoutBehavior.setTopAndBottomOffset(-appBarLayout.getMeasuredHeight());
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    recharge_sort_game_list.setSelection(position);
                }
            }
        });
    }

    /**
     * 根据Game_ID获取账户类型
     */
    private void getAccountTypeData(int game_id){
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> map = new HashMap<>();
        // The game id is sent as a decimal string under the Game_ID key; the reply comes back to
        // onSuccess under ACCOUNT_TYPE.
        map.put("Game_ID",game_id+"");
        httpInterface.sendHeaderPost("http://backend.example/dcssm/maxweb2.0/select_GameAccountType_All_ByGameID", map, SubmitOrderAccountTypeBean.class, ACCOUNT_TYPE, RechargeSortActivity.this,"");
    }
    /**
     * A-Z排序游戏列表展示
     */
    private void initSecondSortAdapter(){
        //=========================获取游戏=======================
        filledData();
        // 根据a-z进行排序源数据
        Collections.sort(sourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, sourceDateList);
        adapter.setOnItemClickCallBack(new SortAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                // Only items whose isShow equals 1 can be picked; any other value shows the item's
                // alert message as a toast and sends no request.
                if (sourceDateList.get(position).getIsShow()==1){
                    gameName=sourceDateList.get(position).getGameName();
                    gameId=sourceDateList.get(position).getGame_ID(); 
                    showLoadingDialog();
                    getAccountTypeData(gameId);
                }else {
                    ToastUtil.showToast(RechargeSortActivity.this, Toast.LENGTH_SHORT,sourceDateList.get(position).getAlertMessage());
                }

            }
        });
        recharge_sort_second_country_list.setAdapter(adapter);
        // Showing the sorted list ends the initial loading state and reveals the main container.
        dismissLoadingDialog();
        coordinatorLayout.setVisibility(View.VISIBLE);

    }
    /**
     * 热门游戏展示
     */
    private void initSecondHotGameAdapter(){
        // Hot games scroll in one horizontal row, in server order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hot_game_second_rv.setLayoutManager(layoutManager);
        HotGameAdapter hotGameAdapter = new HotGameAdapter(this, hotGameList);
        hotGameAdapter.setOnItemClickCallBack(new HotGameAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                if (hotGameList.get(position).getIsShow()==1){
                    gameName=hotGameList.get(position).getGameName();
                    gameId=hotGameList.get(position).getGame_ID();
                    showLoadingDialog();
                    getAccountTypeData(gameId);
                }else {
                    ToastUtil.showToast(RechargeSortActivity.this, Toast.LENGTH_SHORT,hotGameList.get(position).getAlertMessage());
                }

            }
        });
        hot_game_second_rv.setAdapter(hotGameAdapter);

    }
    /**
     * 上次充值游戏展示
     */
    private void initSecondLastRechargeGameAdapter(){
        // Three columns, so the at most three last-recharge games fit in one row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        last_recharge_second_game_rv.setLayoutManager(gridLayoutManager);
        LastRechargeGameAdapter lastRechargeGameAdapter=new LastRechargeGameAdapter(this,lastRechargeList);
        lastRechargeGameAdapter.setOnItemClickCallBack(new LastRechargeGameAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                if (lastRechargeList.get(position).getIsShow()==1){
                    gameName=lastRechargeList.get(position).getGameName();
                    gameId=lastRechargeList.get(position).getGame_ID();
                    showLoadingDialog();
                    getAccountTypeData(gameId);
                }else {
                    ToastUtil.showToast(RechargeSortActivity.this, Toast.LENGTH_SHORT,lastRechargeList.get(position).getAlertMessage());
                }

            }
        });
        last_recharge_second_game_rv.setAdapter(lastRechargeGameAdapter);
    }
    /**
     * A-Z排序游戏列表展示
     */
    private void initSortAdapter(){
        //=========================获取游戏=======================
        adapter = new SortAdapter(this, sourceDateList);
        adapter.setOnItemClickCallBack(new SortAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                if (sourceDateList.get(position).getIsShow()==1){
                    gameName=sourceDateList.get(position).getGameName();
                    gameId=sourceDateList.get(position).getGame_ID();
                    showLoadingDialog();
                    getAccountTypeData(gameId);
                }else {
                    ToastUtil.showToast(RechargeSortActivity.this, Toast.LENGTH_SHORT,sourceDateList.get(position).getAlertMessage());
                }

            }
        });
        recharge_sort_game_list.setAdapter(adapter);
        // Only the sort reply dismisses the initial loading dialog and reveals the coordinator
        // layout; the hot and last-recharge replies do neither.
        dismissLoadingDialog();
        coordinatorLayout.setVisibility(View.VISIBLE);

    }

    //删除List中重复元素
    public static List removeDuplicate(List list) {
        // Changes the list passed in and returns that same instance, now holding one copy of each
        // element in HashSet iteration order.
        HashSet set = new HashSet(list);
        list.clear();
        list.addAll(set);
        return list;
    }
    /**
     * 热门游戏展示
     */
    private void initHotGameAdapter(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hot_game_rv.setLayoutManager(layoutManager);
        HotGameAdapter hotGameAdapter = new HotGameAdapter(this, hotGameList);
        hotGameAdapter.setOnItemClickCallBack(new HotGameAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                if (hotGameList.get(position).getIsShow()==1){
                    gameName=hotGameList.get(position).getGameName();
                    gameId=hotGameList.get(position).getGame_ID();
                    showLoadingDialog();
                    getAccountTypeData(gameId);
                }else {
                    ToastUtil.showToast(RechargeSortActivity.this, Toast.LENGTH_SHORT,hotGameList.get(position).getAlertMessage());
                }

            }
        });
        hot_game_rv.setAdapter(hotGameAdapter);

    }
    /**
     * 上次充值游戏展示
     */
    private void initLastRechargeGameAdapter(){
        // On newer devices the last-recharge games use a horizontal row instead of the grid used
        // on older ones.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        last_recharge_game_rv.setLayoutManager(linearLayoutManager);
        LastRechargeGameAdapter lastRechargeGameAdapter = new LastRechargeGameAdapter(this, lastRechargeList);
        lastRechargeGameAdapter.setOnItemClickCallBack(new LastRechargeGameAdapter.OnItemClick() {
            @Override
            public void onClick(int position) {
                if (lastRechargeList.get(position).getIsShow()==1){
                    gameName=lastRechargeList.get(position).getGameName();
                    gameId=lastRechargeList.get(position).getGame_ID();
                    showLoadingDialog();
                    getAccountTypeData(gameId);
                }else {
                    ToastUtil.showToast(RechargeSortActivity.this, Toast.LENGTH_SHORT,lastRechargeList.get(position).getAlertMessage());
                }

            }
        });
        last_recharge_game_rv.setAdapter(lastRechargeGameAdapter);

    }

    /**
     * 上次充值游戏列表数据
     */
    private void getLastRechargeData(){
        // Sent with an empty parameter map; the reply is handled under LAST_RECHARGE.
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> map = new HashMap<>();
        httpInterface.sendPost("http://backend.example/dcssm/maxweb2.0/select_Games_LastReCharge", map, LastRechargeBean.class, LAST_RECHARGE, this);
    }
    /**
     * A-Z排序游戏列表数据
     */
    private void getSortGameData(){
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> map = new HashMap<>();
        // Fetches the full game list, which is lettered and ordered on the device.
        httpInterface.sendPost("http://backend.example/dcssm/maxweb2.0/select_Games_GroupBy_FirstLetterNoOrder", map, GameRechargeSortBean.class, SORT_GAME, this);
    }
    /**
     * 热门游戏列表数据
     */
    private void getHotGameData(){
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> map = new HashMap<>();
        httpInterface.sendPost("http://backend.example/dcssm/maxweb2.0/select_HotGames", map, HotGameBean.class, HOT_GAME, this);
    }
    /**
     * 网络请求失败后的界面更新
     * @param s
     * @param requestCode
     */
    @Override
    public void onError(String s, int requestCode) {
        // Any failed request only dismisses the loading dialog; its section stays empty and
        // nothing is retried or shown to the user.
        dismissLoadingDialog();
    }
    /**
     * 显示游戏平台弹窗
     */
    private void showGamePlatformDialog(final String gameName){
        // A new content view is inflated on each call, so the popup view fields always point at
        // the newest popup.
        contentView = LayoutInflater.from(this).inflate(R.layout.select_game_platform_pop,null);
        TextView game_name_Tv=(TextView)contentView.findViewById(R.id.pop_game_name_tv);
        pop_supported_account_types_rv=(RecyclerView)contentView.findViewById(R.id.pop_supported_account_types_rv);
        pop_supported_account_types_ll=(LinearLayout)contentView.findViewById(R.id.pop_supported_account_types_ll);
        TextView start_recharge_tv=(TextView)contentView.findViewById(R.id.start_recharge_tv);
       // Result 1 fills the account-type row, and that step dismisses the loading dialog.
       // Otherwise the loading dialog is dismissed here and the row is hidden.
       if (submitOrderAccountTypeBean!=null&&submitOrderAccountTypeBean.getResult()==1){
           initAccountTypeAdapter();
       }else {
          dismissLoadingDialog();
           pop_supported_account_types_ll.setVisibility(View.GONE);
       }
        // Uses the parameter, which hides the field of the same name, though both hold the same
        // value when called from onSuccess.
        game_name_Tv.setText(gameName);
        start_recharge_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the gameId field and the popup's game name. The popup is closed
                // afterwards, which also restores the window dimming.
                Intent intent = new Intent(RechargeSortActivity.this, AddShoppingCartActivity.class);
                intent.putExtra("gameID",gameId);
                intent.putExtra("gameName",gameName);
                startActivity(intent);
                // popupWindow is assigned below, before the popup is shown, so it is set by the
                // time this click can happen.
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // The background drawable is set along with outside-touchable so that touches outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击外部关闭。
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        //显示在底部
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        //设置背景颜色变暗
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims the activity window behind the popup; the dismiss listener sets alpha back to 1
        // whichever way the popup closes.
        layoutParams.alpha = 0.4f;
        getWindow().setAttributes(layoutParams);

        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams layoutParams = getWindow()
                                .getAttributes();
                        layoutParams.alpha = 1f;
                        getWindow().setAttributes(layoutParams);
                    }
                });
    }

    /**
     * Account types scroll in one horizontal row inside the popup; this step also ends the loading
     * dialog started by the item click.
     */
    private void initAccountTypeAdapter(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pop_supported_account_types_rv.setLayoutManager(layoutManager);
        SelectGameAccountTypeAdapter selectGameAccountTypeAdapter = new SelectGameAccountTypeAdapter(this, submitOrderAccountTypeList);
        pop_supported_account_types_rv.setAdapter(selectGameAccountTypeAdapter);
        dismissLoadingDialog();
    }
    /**
     * 为ListView填充数据
     */
    private void filledData() {
        for (int i = 0; i < sourceDateList.size(); i++) {

            // Each game name is turned into pinyin, and only its first character decides the
            // group. An empty pinyin string makes substring throw, and the caller's catch absorbs
            // it.
            String pinyin = characterParser.getSelling(sourceDateList.get(i).getGameName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sourceDateList.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                sourceDateList.get(i).setSortLetters("#");
            }
        }

    }
}

/*
 * Shows a paged list of game accounts for sale, fetched for one package name with the stored user
 * guid. The user can sort the list by price, return to the unsorted order, or filter it by role,
 * type and tag in a side popup. Every request goes through HttpFactory with this fragment as the
 * HttpCallback, and onSuccess routes each reply by its request code: 1 and 7 rebuild the list
 * adapter, 2 replaces the rows in place, 3 appends a page, and 5 and 6 fill the filter grids. All
 * list replies share sellGameAccountList, which the list adapter reads directly, while pageNo and
 * screeningMap decide whether load-more continues the plain listing or the filtered one.
 */
package com.lorlavia.maxwjzs.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.ScreeningHeroRoleIconListAdapter;
import com.lorlavia.maxwjzs.adapter.ScreeningInitialNumberTagListAdapter;
import com.lorlavia.maxwjzs.adapter.ScreeningInitialNumberTypeListAdapter;
import com.lorlavia.maxwjzs.adapter.SellInitialNumberListAdapter;
import com.lorlavia.maxwjzs.bean.GameAllTypeBean;
import com.lorlavia.maxwjzs.bean.HeroRoleScreeningIconDetailBean;
import com.lorlavia.maxwjzs.bean.SellGameAccountListBean;
import com.lorlavia.maxwjzs.bean.StockBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.DelayedTask;
import com.lorlavia.maxwjzs.util.DividerItemDecoration;
import com.lorlavia.maxwjzs.util.SpaceTopItemDecoration;
import com.lorlavia.maxwjzs.util.SpaceTopItemTagDecoration;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.lorlavia.maxwjzs.view.activiy.HeroRoleScreeningActivity;
import com.lorlavia.maxwjzs.view.activiy.InitialNumberBuyDetailActivity;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.IBottomView;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HTTP callback for its own requests and as the check listener for the type and tag
 * grids in the filter popup, so the grid adapters report taps back into gameAllTypeBeanList and
 * gameAllTagBeanList held here.
 */
public class SellGameAccountFragment extends BaseFragment implements View.OnClickListener,ScreeningInitialNumberTypeListAdapter.CheckInterface,
        ScreeningInitialNumberTagListAdapter.TagCheckInterface,HttpCallback {

    RecyclerView sell_game_account_list_rv;
    LinearLayout sell_game_account_back_ll;
    RelativeLayout screening_rl, account_number_price_rl;
    TwinklingRefreshLayout sell_initial_number_account_refreshLayout;

    ImageView screening_close_iv;
    RelativeLayout game_role_screening_rl;
    RecyclerView hero_role_selection_icon_rv,screening_type_rv,screening_tag_rv;
    LinearLayout hero_role_screening_ll,screening_reset_ll,screening_confirm_ll;
    private PopupWindow popupWindow;
    private View contentView;
    DelayedTask delayedTask;

    ImageView imageView;
    TextView comprehensive_tv,paixujiage,shaixuan;
    ImageView no_price_sort,low_price_sort,high_price_sort;

    SellInitialNumberListAdapter sellInitialNumberListAdapter;
    SharedPreferences priceSortPref;
    SharedPreferences heroRoleDetailPref;

    String userguidv2,packageName;
    /**
     * Backing list shared by reference with SellInitialNumberListAdapter; replies clear and refill
     * it or append to it, and item clicks index into it by adapter position, so it must be changed
     * before the adapter is notified or rebuilt.
     */
    List<SellGameAccountListBean.DataBean> sellGameAccountList = new ArrayList<>();
    LinearLayout comprehensive_ll;

    /**
     * Current sort order ("noOrder", "asc" or "desc"), reused by pull-to-refresh and load-more so
     * later pages keep the order the user last picked.
     */
    String priceSort = "noOrder";

    /**
     * Filter entries shown in the popup, where entry 0 acts as the catch-all choice (see
     * getTypeTagIdList); both lists are filled by replies 5 and 6 and toggled by checkGroup and
     * tagCheckGroup.
     */
    List<GameAllTypeBean.DataBean> gameAllTypeBeanList = new ArrayList<>();
    List<GameAllTypeBean.DataBean> gameAllTagBeanList = new ArrayList<>();
    ScreeningInitialNumberTypeListAdapter screeningInitialNumberTypeListAdapter;
    ScreeningInitialNumberTagListAdapter screeningInitialNumberTagListAdapter;
    static int stock;
    int stockPosition = 0;


    List<HeroRoleScreeningIconDetailBean.DataBean> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_zhlb, container, false);

        imageView = (ImageView)view.findViewById(R.id.imageView);
        comprehensive_tv = (TextView)view.findViewById(R.id.comprehensive_tv);
        paixujiage = (TextView)view.findViewById(R.id.paixujiage);
        shaixuan = (TextView)view.findViewById(R.id.shaixuan);

        no_price_sort = (ImageView)view.findViewById(R.id.no_price_sort);
        low_price_sort = (ImageView)view.findViewById(R.id.low_price_sort);
        high_price_sort = (ImageView)view.findViewById(R.id.high_price_sort);

        sell_game_account_list_rv = (RecyclerView) view.findViewById(R.id.sell_game_account_list_rv);
        screening_rl = (RelativeLayout) view.findViewById(R.id.screening_rl);
        account_number_price_rl = (RelativeLayout) view.findViewById(R.id.account_number_price_rl);
        sell_game_account_back_ll = (LinearLayout) view.findViewById(R.id.sell_game_account_back_ll);
        comprehensive_ll = (LinearLayout)view.findViewById(R.id.comprehensive_ll);
        sell_initial_number_account_refreshLayout = (TwinklingRefreshLayout)view.findViewById(R.id.sell_initial_number_account_refreshLayout);
        // Both values are sent with every request, the guid as a header argument and the package
        // name as the game selector; an empty string is used when nothing was stored.
        userguidv2 = getContext().getSharedPreferences("loginUser", Context.MODE_PRIVATE).getString("userguidv2", "");
        packageName = getContext().getSharedPreferences("initialNumber", Context.MODE_PRIVATE).getString("packageName", "");
        priceSortPref = getContext().getSharedPreferences("sellInitialNumber", Context.MODE_PRIVATE);

        // Seeding "low" makes the first tap on the price header sort ascending; each later tap
        // flips the stored value, see onClick.
        SharedPreferences.Editor editor = priceSortPref.edit();
        editor.putString("priceSort", "low");
        editor.commit();

        sell_game_account_list_rv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The first page is requested unsorted; its code 1 reply builds the adapter, so the list
        // stays empty until then.
        getSellInitialNumberData("noOrder");

        initRefreshData();

        screening_rl.setOnClickListener(this);
        sell_game_account_back_ll.setOnClickListener(this);
        comprehensive_ll.setOnClickListener(this);
        account_number_price_rl.setOnClickListener(this);

        heroRoleDetailPref = getContext().getSharedPreferences("heroRoleDetail", Context.MODE_PRIVATE);
        // When the fragment opens again after the hero role picker (the stored "into" flag) and
        // not from a buy flow, the header is drawn in the unsorted state and the filter popup is
        // reopened. The 10 ms delay through the handler makes showPop run after onCreateView has
        // returned and the view is attached.
        if (heroRoleDetailPref.getString("into", "").equals("heroRoleDetailFragment") &&
                getActivity().getIntent().getStringExtra("initialNumberBuy")== null){
            no_price_sort.setVisibility(View.VISIBLE);

            paixujiage.setTextColor(Color.parseColor("#919191"));
            comprehensive_tv.setTextColor(Color.parseColor("#919191"));
            shaixuan.setTextColor(Color.parseColor("#919191"));
            showPopWindowHandler.sendEmptyMessageDelayed(0,10);

        }


        return view;
    }



    /**
     * Gives the pull-down header and pull-up footer the same static layout with no animation, then
     * maps pull-down to reloading page one and pull-up to fetching the next page.
     */
    private void initRefreshData(){
        sell_initial_number_account_refreshLayout.setHeaderView(new IHeaderView() {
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
        sell_initial_number_account_refreshLayout.setBottomView(new IBottomView() {
            @Override
            public View getView() {
                return View.inflate(getContext(), R.layout.refresh_layout, null);
            }

            @Override
            public void startAnim(float maxHeadHeight, float headHeight) {

            }

            @Override
            public void onPullingUp(float fraction, float maxHeadHeight, float headHeight) {

            }

            @Override
            public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

            }

            @Override
            public void onFinish() {

            }
        });
        sell_initial_number_account_refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The spinner is closed by a fixed 3 second timer, not by the reply, so it stops
                // after 3 seconds whether or not the data has arrived.
                getRefreshSellInitialNumberData(priceSort);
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
                // The current pageNo is passed in and getMoreSellInitialNumberData asks for pageNo
                // + 1 before pageNo moves forward: starting from 1, the first pull-up requests
                // start 2, the next start 3, and so on.
                getMoreSellInitialNumberData(pageNo, priceSort);
                pageNo++;
                delayedTask = new DelayedTask() {
                    @Override
                    public void onPostExecute() {
                        refreshLayout.finishLoadmore();
                        // moreData is set by the code 3 reply, so this toast reflects whatever
                        // reply arrived within the 3 second wait; a reply arriving later is only
                        // seen on the next pull.
                        if (!(moreData)) {
                            ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "没有更多数据了");
                        }
                    }
                };
                delayedTask.delayRun(3000);
            }
        });
    }

    /**
     * Builds a fresh linear adapter over sellGameAccountList each time a first page arrives (codes
     * 1 and 7). It then ends the loading state by dismissing the dialog and making the list
     * visible again after the sort and filter handlers hid it.
     */
    private void initSellInitialNumberAdapter() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        sell_game_account_list_rv.setLayoutManager(layoutManager);
        sellInitialNumberListAdapter = new SellInitialNumberListAdapter(getContext(),sellGameAccountList);
        sellInitialNumberListAdapter.setOnItemClick(new OnMyItemClickListner() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail screen receives the row's ids, name, description, price and image
                // info; the image info is cast to Serializable so it can travel as an intent
                // extra.
                Intent intent = new Intent(getActivity(), InitialNumberBuyDetailActivity.class);
                intent.putExtra("InitialAccount_ClientID", sellGameAccountList.get(position).getInitialAccount_ClientID());
                intent.putExtra("OrderTaskNo", sellGameAccountList.get(position).getOrderTaskNo());
                intent.putExtra("initialNumberDetail_id",sellGameAccountList.get(position).getInitialAccount_ID());
                intent.putExtra("initialNumberDetail_name", sellGameAccountList.get(position).getAccountName());
                intent.putExtra("initialNumberDetail_describe",sellGameAccountList.get(position).getAccountDescribe());
                intent.putExtra("initialNumberDetail_price",sellGameAccountList.get(position).getAmount());
                intent.putExtra("initialNumberDetail_imgsDetailInfo", (Serializable) sellGameAccountList.get(position).getImgsDetailInfo());
                startActivity(intent);
            }
        });
        sell_game_account_list_rv.setAdapter(sellInitialNumberListAdapter);
        dismissLoadingDialog();
        sell_game_account_list_rv.setVisibility(View.VISIBLE);
    }
    /**
     * Only message 0 is handled. It opens the filter popup and, when the launching intent carries
     * a "selectHeroIcon" list from the hero picker, shows the hero row inside that fresh popup and
     * fills its icon grid. hero_role_screening_ll must be read after showPop, because showPop
     * inflates a new popup view and rebinds that field.
     */
    private Handler showPopWindowHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                showPop();
                if (getActivity().getIntent().getSerializableExtra("selectHeroIcon") != null){
                    hero_role_screening_ll.setVisibility(View.VISIBLE);
                    initHeroRoleSelectionAdapter();
                }
            }
        }
    };
    @Override
    public void onSuccess(Object object, int requestCode) {
        // Dispatches by requestCode; every branch reads object as the JSON string of the reply.
        Gson gson = new Gson();
        // Code 1 covers the first page after load, a sort change or the comprehensive reset. The
        // rows are replaced before result is checked, and only result 1 builds the adapter; any
        // other result or a parse failure only closes the dialog and shows the no-data toast.
        if (requestCode == 1) {
            SellGameAccountListBean sellGameAccountListBean;
            try {
                sellGameAccountListBean = gson.fromJson((String) object,SellGameAccountListBean.class);
                sellGameAccountList.clear();
                for (int i = 0; i<sellGameAccountListBean.getData().size();i++){
                    sellGameAccountList.add(sellGameAccountListBean.getData().get(i));
                }

                if (sellGameAccountListBean.getResult() == 1){
                    initSellInitialNumberAdapter();
                }else {
                    dismissLoadingDialog();
                    ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "未查询到数据");
                }

            } catch (Exception e) {
                dismissLoadingDialog();
                ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "未查询到数据");
                e.printStackTrace();
            }
        }else if (requestCode == 2){
            // Code 2, pull-to-refresh: replaces the rows and notifies the existing adapter, so it
            // relies on an adapter built by an earlier code 1 or 7 reply; failures are only
            // logged.
            SellGameAccountListBean sellGameAccountListBean;
            try {
                sellGameAccountListBean = gson.fromJson((String) object,SellGameAccountListBean.class);
                sellGameAccountList.clear();
                for (int i = 0; i<sellGameAccountListBean.getData().size();i++){
                    sellGameAccountList.add(sellGameAccountListBean.getData().get(i));
                }

                if (sellGameAccountListBean.getResult() == 1){
                    sellInitialNumberListAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode ==3){
            // Code 3, load-more. result is read with JSONObject first and stays 0 if that parse
            // fails, which sets moreData to false. With result 1 the new page is appended after
            // the current rows, for example 5 shown plus 5 received gives 10, and the adapter is
            // notified.
            int result = 0;
            try {

                JSONObject jsonObject = new JSONObject((String) object);
                result = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SellGameAccountListBean sellGameAccountListBean;

            try {
                if (result == 1) {
                    moreData = true;
                    sellGameAccountListBean = gson.fromJson((String) object,SellGameAccountListBean.class);
                    for (int i = 0; i<sellGameAccountListBean.getData().size();i++){
                        sellGameAccountList.add(sellGameAccountListBean.getData().get(i));
                    }
                    if (sellGameAccountListBean.getResult() == 1){
                        sellInitialNumberListAdapter.notifyDataSetChanged();
                    }else {
                        dismissLoadingDialog();
                        ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "未查询到数据");
                    }
                } else {
                    moreData = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode == 4){
            StockBean bean;
            try {
                bean = gson.fromJson((String) object, StockBean.class);
                if (bean.getAccountNum() == 0) {
                    ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "库存不足");
                } else {
                    Intent intent = new Intent(getActivity(), InitialNumberBuyDetailActivity.class);
                    intent.putExtra("OrderTaskNo", sellGameAccountList.get(stockPosition).getOrderTaskNo());
                    intent.putExtra("initialNumberDetail_id", sellGameAccountList.get(stockPosition).getInitialAccount_ID());
                    intent.putExtra("initialNumberDetail_name", sellGameAccountList.get(stockPosition).getAccountName());
                    intent.putExtra("initialNumberDetail_describe", sellGameAccountList.get(stockPosition).getAccountDescribe());
                    intent.putExtra("initialNumberDetail_price", sellGameAccountList.get(stockPosition).getAmount());
                    intent.putExtra("initialNumberDetail_imgsDetailInfo", (Serializable) sellGameAccountList.get(stockPosition).getImgsDetailInfo());
                    startActivity(intent);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode ==5){
            // Code 5, filter types. The list is rebuilt from the reply and entry 0 is marked
            // chosen, so the popup opens with the catch-all type selected. An empty data list
            // makes get(0) throw and the catch skips building the grid. Result is compared here as
            // the string "1", unlike the list replies.
            GameAllTypeBean bean;

            try {
                bean = gson.fromJson((String) object, GameAllTypeBean.class);
                gameAllTypeBeanList.clear();
                for (int i = 0; i<bean.getData().size();i++){
                    gameAllTypeBeanList.add(bean.getData().get(i));
                }
                gameAllTypeBeanList.get(0).setChoosed(true);
                if (bean.getResult().equals("1")) {
                    initPopupWindowTypeAdapter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode ==6){
            // Code 6, filter tags: same handling as code 5, applied to gameAllTagBeanList and the
            // tag grid.
            GameAllTypeBean bean;

            try {
                bean = gson.fromJson((String) object, GameAllTypeBean.class);
                gameAllTagBeanList.clear();
                for (int i = 0; i<bean.getData().size();i++){
                    gameAllTagBeanList.add(bean.getData().get(i));
                }
                gameAllTagBeanList.get(0).setChoosed(true);
                if (bean.getResult().equals("1")) {
                    initPopupWindowTagAdapter();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == 7) {
            // Code 7, first page of a filtered listing sent by screeningAllTypeConfirm: replaces
            // the rows and, on result 1, rebuilds the adapter, which also dismisses the loading
            // dialog and shows the list.
            SellGameAccountListBean sellGameAccountListBean;
            try {
                sellGameAccountListBean = gson.fromJson((String) object,SellGameAccountListBean.class);

                sellGameAccountList.clear();
                for (int i = 0; i<sellGameAccountListBean.getData().size();i++){
                    sellGameAccountList.add(sellGameAccountListBean.getData().get(i));
                }

                if (sellGameAccountListBean.getResult() == 1){
                    initSellInitialNumberAdapter();
                }

            } catch (Exception e) {
                dismissLoadingDialog();
                ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, "未查询到数据");
                e.printStackTrace();
            }
        }else if (requestCode == 8) {
            SellGameAccountListBean sellGameAccountListBean;
            try {
                sellGameAccountListBean = gson.fromJson((String) object,SellGameAccountListBean.class);

                sellGameAccountList.clear();
                for (int i = 0; i<sellGameAccountListBean.getData().size();i++){
                    sellGameAccountList.add(sellGameAccountListBean.getData().get(i));
                }

                if (sellGameAccountListBean.getResult() == 1){
                    dismissLoadingDialog();
                    sellInitialNumberListAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Any failed request only closes the loading dialog; the list keeps its last rows and
     * visibility.
     */
    @Override
    public void onError(String msg, int requestCode) {
        dismissLoadingDialog();
    }
    /**
     * Handles the four header taps; each sort tab sets the highlight colour on its own label and
     * grey on the others before it acts.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sell_game_account_back_ll:
                // Back replaces this fragment in the activity container and records the change on
                // the back stack under "sellGameAccountFragment".
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new GameAccountFragment())
                        .addToBackStack("sellGameAccountFragment").commit();
                break;
            case R.id.account_number_price_rl:
                no_price_sort.setVisibility(View.INVISIBLE);
                paixujiage.setTextColor(Color.parseColor("#F2B20B"));
                comprehensive_tv.setTextColor(Color.parseColor("#919191"));
                shaixuan.setTextColor(Color.parseColor("#919191"));
                imageView.setBackgroundResource(R.drawable.sweep2);
                // The stored value alternates on each tap: "low" requests ascending and stores
                // "high", while "high" or any other value requests descending and stores "low".
                // Starting from the seeded "low", successive taps give asc, desc, asc. The list
                // stays hidden until the code 1 reply rebuilds the adapter.
                if (priceSortPref.getString("priceSort","").equals("low")){
                    low_price_sort.setVisibility(View.VISIBLE);
                    high_price_sort.setVisibility(View.INVISIBLE);
                    priceSortPref = getContext().getSharedPreferences("sellInitialNumber", Context.MODE_PRIVATE);

                    SharedPreferences.Editor edit = priceSortPref.edit();
                    edit.putString("priceSort", "high");
                    edit.commit();
                    priceSort = "asc";
                    /**
                     *  展示进度条，隐藏数据，向服务器请求数据(升序)
                     */
                    sell_game_account_list_rv.setVisibility(View.INVISIBLE);
                    getSellInitialNumberData("asc");

                }else {
                    low_price_sort.setVisibility(View.INVISIBLE);
                    high_price_sort.setVisibility(View.VISIBLE);
                    priceSortPref = getContext().getSharedPreferences("sellInitialNumber", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = priceSortPref.edit();
                    edit.putString("priceSort", "low");
                    edit.commit();
                    priceSort = "desc";
                    /**
                     *  展示进度条，隐藏数据，向服务器请求数据(降序)
                     */
                    sell_game_account_list_rv.setVisibility(View.INVISIBLE);
                    getSellInitialNumberData("desc");
                }
                break;
            case R.id.comprehensive_ll:
                // Comprehensive returns to the unsorted listing but leaves the stored price toggle
                // as it was, so the next price tap continues the alternation.
                no_price_sort.setVisibility(View.VISIBLE);
                paixujiage.setTextColor(Color.parseColor("#919191"));
                comprehensive_tv.setTextColor(Color.parseColor("#F2B20B"));
                shaixuan.setTextColor(Color.parseColor("#919191"));
                imageView.setBackgroundResource(R.drawable.sweep2);

                priceSort = "noOrder";
                /**
                 *  展示进度条，隐藏数据，向服务器请求数据(忽略升降序)
                 */
                sell_game_account_list_rv.setVisibility(View.INVISIBLE);

                // getSellInitialNumberData also clears screeningMap, so a filter applied earlier
                // stops applying to later load-more pages.
                getSellInitialNumberData("noOrder");
                break;
            case R.id.screening_rl:
                // The filter tab greys the sort labels and opens the popup; the filter label's own
                // colour is settled only when the popup's confirm button is pressed.
                no_price_sort.setVisibility(View.VISIBLE);
                paixujiage.setTextColor(Color.parseColor("#919191"));
                comprehensive_tv.setTextColor(Color.parseColor("#919191"));
                showPop();
                break;
        }
    }
    /**
     * Inflates a new popup view on every call, rebinds the popup fields to it and fires fresh type
     * and tag requests, so the grids are refilled from the replies each time the popup opens. The
     * popup is anchored to the right edge and fills the height. The activity window is dimmed to
     * 40% opacity while the popup shows and restored to full opacity on dismiss, whatever closed
     * it.
     */
    private void showPop() {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_zhlbsx, null);
        initPopupWindow();
        popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup on platform versions that require one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimationLeftFade);
        popupWindow.showAtLocation(contentView, Gravity.RIGHT, 0, 500);
        WindowManager.LayoutParams param = getActivity().getWindow().getAttributes();
        param.alpha = 0.4f;
        getActivity().getWindow().setAttributes(param);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams param = getActivity().getWindow().getAttributes();
                param.alpha = 1f;
                getActivity().getWindow().setAttributes(param);
            }
        });

    }

    /**
     * Binds the popup's views from contentView, so it must run after contentView is inflated and
     * before any of those fields are used. It also starts the type and tag requests whose replies
     * (codes 5 and 6) build the two grids.
     */
    private void initPopupWindow() {

        hero_role_screening_ll = (LinearLayout)contentView.findViewById(R.id.hero_role_screening_ll);
        screening_close_iv = (ImageView) contentView.findViewById(R.id.screening_close_iv);
        game_role_screening_rl = (RelativeLayout) contentView.findViewById(R.id.game_role_screening_rl);
        hero_role_selection_icon_rv = (RecyclerView)contentView.findViewById(R.id.hero_role_selection_icon_rv);
        screening_type_rv = (RecyclerView)contentView.findViewById(R.id.screening_type_rv);
        screening_tag_rv = (RecyclerView)contentView.findViewById(R.id.screening_tag_rv);
        screening_reset_ll = (LinearLayout)contentView.findViewById(R.id.screening_reset_ll);
        screening_confirm_ll = (LinearLayout)contentView.findViewById(R.id.screening_confirm_ll);

        getGameAllType();
        getGameAllTag();
        screening_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });

        game_role_screening_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the hero role picker; the picked heroes come back through the
                // "selectHeroIcon" extra and the stored "into" flag read in onCreateView.
                startActivity(new Intent(getActivity(), HeroRoleScreeningActivity.class));
            }
        });
        /**
         *  重置按钮
         */
        screening_reset_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //界面全部清空
                if (gameAllTagBeanList.size() != 0){
                    // Reset makes entry 0 the only choice in each list and hides the hero row.
                    // Hiding the row also makes screeningAllTypeConfirm send an empty RoleArray,
                    // even though the picked heroes are still in the intent. Each list is skipped
                    // when empty, so no grid adapter is touched before its reply has arrived.
                    gameAllTagBeanList.get(0).setChoosed(true);
                    for (int i =1;i < gameAllTagBeanList.size();i++){
                        gameAllTagBeanList.get(i).setChoosed(false);
                    }
                    screeningInitialNumberTagListAdapter.notifyDataSetChanged();
                }
                if (gameAllTypeBeanList.size() != 0){
                    gameAllTypeBeanList.get(0).setChoosed(true);
                    for (int i =1;i < gameAllTypeBeanList.size();i++){
                        gameAllTypeBeanList.get(i).setChoosed(false);
                    }
                    screeningInitialNumberTypeListAdapter.notifyDataSetChanged();
                }
                hero_role_screening_ll.setVisibility(View.GONE);
            }
        });
        /**
         *  确定按钮
         */
        screening_confirm_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //筛选后的数据立即更新展示
                popupWindow.dismiss();
                // The rows are cleared and the list hidden before the filtered request goes out;
                // the code 7 reply refills the rows and shows the list.
                sellGameAccountList.clear();
                sell_game_account_list_rv.setVisibility(View.INVISIBLE);
                screeningAllTypeConfirm( );
                no_price_sort.setVisibility(View.VISIBLE);
                paixujiage.setTextColor(Color.parseColor("#919191"));
                comprehensive_tv.setTextColor(Color.parseColor("#919191"));
                // The filter label is highlighted when any filter is active: the hero row is
                // shown, the tag catch-all is not chosen, or the type catch-all is not chosen.
                // When the tag list is empty only the hero row and type checks apply, and if
                // neither holds, the label keeps its current colour.
                if (gameAllTagBeanList.size() != 0){
                   if (hero_role_screening_ll.getVisibility()==View.VISIBLE ||
                           !gameAllTagBeanList.get(0).isChoosed() ||
                           (gameAllTypeBeanList.size() != 0 && !gameAllTypeBeanList.get(0).isChoosed())
                           ) {
                    shaixuan.setTextColor(Color.parseColor("#F2B20B"));
                    imageView.setBackgroundResource(R.drawable.sweep3);
                }else {
                       shaixuan.setTextColor(Color.parseColor("#919191"));
                       imageView.setBackgroundResource(R.drawable.sweep2);
                   }


                }else if (gameAllTagBeanList.size() == 0 &&
                        (hero_role_screening_ll.getVisibility()==View.VISIBLE ||
                                (gameAllTypeBeanList.size() != 0 && !gameAllTypeBeanList.get(0).isChoosed())
                         )) {
                    shaixuan.setTextColor(Color.parseColor("#F2B20B"));
                    imageView.setBackgroundResource(R.drawable.sweep3);
                }

            }
        });
    }

    /**
     * Scratch lists rebuilt on each confirm by getTypeTagIdList; they hold copies of the selected
     * entries, not the entries themselves.
     */
    List<GameAllTypeBean.DataBean> typeList = new ArrayList<>();
    List<GameAllTypeBean.DataBean> tagList = new ArrayList<>();
    /**
     * Turns the popup choices into the entries whose ids are sent. When entry 0 is chosen, every
     * other entry is copied whether chosen or not, so the catch-all expands to the full list;
     * otherwise only chosen entries are copied. Types [all, A, B, C] with all chosen give [A, B,
     * C]; with only B chosen they give [B]; with nothing chosen, an empty list. Copies keep id,
     * name and chosen flag, so later taps in the popup do not change them.
     */
    private void getTypeTagIdList(){
        typeList.clear();
        tagList.clear();
        if (gameAllTypeBeanList.size() != 0){
            if (gameAllTypeBeanList.get(0).isChoosed()){
                for (int i = 1;i < gameAllTypeBeanList.size();i++){
                    GameAllTypeBean.DataBean dataBean = gameAllTypeBeanList.get(i);
                    GameAllTypeBean.DataBean copy = new GameAllTypeBean.DataBean();
                    copy.setChoosed(dataBean.isChoosed());
                    copy.setGameDic_ID(dataBean.getGameDic_ID());
                    copy.setTypeName(dataBean.getTypeName());
                    typeList.add(copy);
                }
            }else {
                for (int i = 0;i < gameAllTypeBeanList.size();i++){
                    GameAllTypeBean.DataBean dataBean = gameAllTypeBeanList.get(i);
                    if (dataBean.isChoosed()){
                        GameAllTypeBean.DataBean copy = new GameAllTypeBean.DataBean();
                        copy.setChoosed(dataBean.isChoosed());
                        copy.setGameDic_ID(dataBean.getGameDic_ID());
                        copy.setTypeName(dataBean.getTypeName());
                        typeList.add(copy);
                    }
                }
            }
        }
        if (gameAllTagBeanList.size() != 0){
            if (gameAllTagBeanList.get(0).isChoosed()){
                for (int i = 1;i < gameAllTagBeanList.size();i++){
                    GameAllTypeBean.DataBean dataBean = gameAllTagBeanList.get(i);
                    GameAllTypeBean.DataBean copy = new GameAllTypeBean.DataBean();
                    copy.setChoosed(dataBean.isChoosed());
                    copy.setGameDic_ID(dataBean.getGameDic_ID());
                    copy.setTypeName(dataBean.getTypeName());
                    tagList.add(copy);
                }
            }else {
                for (int i = 0;i < gameAllTagBeanList.size();i++){
                    GameAllTypeBean.DataBean dataBean = gameAllTagBeanList.get(i);
                    if (dataBean.isChoosed()){
                        GameAllTypeBean.DataBean copy = new GameAllTypeBean.DataBean();
                        copy.setChoosed(dataBean.isChoosed());
                        copy.setGameDic_ID(dataBean.getGameDic_ID());
                        copy.setTypeName(dataBean.getTypeName());
                        tagList.add(copy);
                    }

                }
            }
        }

    }

    /**
     * Sends the first filtered page (start 1, limit 5, unsorted) with role, tag and type ids
     * joined by listToString; each array is an empty string when there is nothing to send. The map
     * is kept in screeningMap with pageNo back at 1, so load-more pages reuse the same filter, and
     * the reply arrives as code 7.
     */
    private void screeningAllTypeConfirm() {

            showLoadingDialog();

            // Role ids come from the "selectHeroIcon" intent extra; a missing extra leaves
            // roleIdList empty.
            List<HeroRoleScreeningIconDetailBean.DataBean> selectedHeroIcons = (List<HeroRoleScreeningIconDetailBean.DataBean>)getActivity().getIntent().getSerializableExtra("selectHeroIcon");
            List<String> roleIdList = new ArrayList<>();
            if(selectedHeroIcons !=null){
                for (int i = 0;i < selectedHeroIcons.size();i++){
                    roleIdList.add(""+selectedHeroIcons.get(i).getGameDic_ID());
                }
            }
            getTypeTagIdList();
            List<String> typeIdList = new ArrayList();
            if(typeList.size()!=0){
                for (int i = 0;i < typeList.size();i++){
                    typeIdList.add(""+typeList.get(i).getGameDic_ID());
                }
            }
            List<String> tagIdList = new ArrayList();

            if(tagList.size()!=0){
                for (int i = 0;i < tagList.size();i++){
                    tagIdList.add(""+tagList.get(i).getGameDic_ID());
                }
            }
            HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);

            Map<String, Object> map = new HashMap<String, Object>();
                map.put("start", "1");
                map.put("limit", "5");
                map.put("packageName", packageName);
                map.put("AmountOrder", "noOrder");
            // Picked roles are only sent while the hero row is visible, so after a reset they are
            // ignored.
            if (hero_role_screening_ll.getVisibility() == View.VISIBLE) {
                map.put("RoleArray", listToString(roleIdList));
            }else {
                map.put("RoleArray", "");
            }
            if (tagIdList.size() != 0){
                map.put("TagArray", listToString(tagIdList));
            }else {
                map.put("TagArray", "");
            }
            if (typeIdList.size() != 0){
                map.put("TypeArray", listToString(typeIdList));
            }else {
                map.put("TypeArray", "");
            }
            pageNo = 1;
            screeningMap = map;
            hi.sendHeaderPost("http://api.example/dcssm/initialAccount/app_Select_InitialAccount_By_RoleTagType", map, SellGameAccountListBean.class, 7, getActivity(), userguidv2);

    }
    /**
     * Joins the strings with "@" between items and none after the last: ["3", "7", "9"] gives
     * "3@7@9", a single item gives itself, and a null or empty list gives an empty string.
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list!=null&& list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i) + "@");
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }
    /**
     * Shows the hero icons picked in HeroRoleScreeningActivity, read from the launching intent, in
     * a five-column grid with spacing 12. It is called only after showPop, when the grid view
     * belongs to the current popup.
     */
    private void initHeroRoleSelectionAdapter(){
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        hero_role_selection_icon_rv.setLayoutManager(layoutManager);
        hero_role_selection_icon_rv.addItemDecoration(new SpaceTopItemDecoration(12));
        List<HeroRoleScreeningIconDetailBean.DataBean> selectedHeroIcons = (List<HeroRoleScreeningIconDetailBean.DataBean>)getActivity().getIntent().getSerializableExtra("selectHeroIcon");
        ScreeningHeroRoleIconListAdapter screeningHeroRoleIconListAdapter = new ScreeningHeroRoleIconListAdapter(getContext(),selectedHeroIcons);
        hero_role_selection_icon_rv.setAdapter(screeningHeroRoleIconListAdapter);

    }

    /**
     * Called by the type grid adapter on a tap; it stores the flag on the shared entry and redraws
     * the whole grid. Nothing here unsets other entries, so any such rule lives in the adapter.
     */
    @Override
    public void checkGroup( int position, boolean isChecked) {
        gameAllTypeBeanList.get(position).setChoosed(isChecked);
        screeningInitialNumberTypeListAdapter.notifyDataSetChanged();
    }
    /**
     * Same as checkGroup, for the tag grid and gameAllTagBeanList.
     */
    @Override
    public void tagCheckGroup( int position, boolean isChecked) {
        gameAllTagBeanList.get(position).setChoosed(isChecked);
        screeningInitialNumberTagListAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the tag choices for the current package; the reply is handled as code 6.
     */
    private void getGameAllTag() {
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("packageName",packageName);
        hi.sendHeaderPost("http://api.example/dcssm/initialAccount/app_Select_InitialAccountTag_By_Game", map, GameAllTypeBean.class, 6, getActivity(), userguidv2);

    }

    /**
     * Requests the type choices for the current package; the reply is handled as code 5.
     */
    private void getGameAllType() {
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("packageName",packageName);

        hi.sendHeaderPost("http://api.example/dcssm/initialAccount/app_Select_InitialAccountType_By_Game", map, GameAllTypeBean.class, 5, getActivity(), userguidv2);
    }
    /**
     * Builds a three-column grid over gameAllTypeBeanList with this fragment as the check
     * listener, so taps land in checkGroup. Each popup opening makes one type request, so each
     * freshly inflated grid gets one decoration.
     */
    private void initPopupWindowTypeAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        screening_type_rv.setLayoutManager(layoutManager);
        screening_type_rv.addItemDecoration(new SpaceTopItemTagDecoration(12));
        screeningInitialNumberTypeListAdapter = new ScreeningInitialNumberTypeListAdapter(getContext(), gameAllTypeBeanList);
        screeningInitialNumberTypeListAdapter.setCheckInterface(this);//set监听
        screening_type_rv.setAdapter(screeningInitialNumberTypeListAdapter);
    }
    /**
     * Tag counterpart of initPopupWindowTypeAdapter, with taps landing in tagCheckGroup.
     */
    private void initPopupWindowTagAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        screening_tag_rv.setLayoutManager(layoutManager);
        screening_tag_rv.addItemDecoration(new SpaceTopItemTagDecoration(12));
        screeningInitialNumberTagListAdapter = new ScreeningInitialNumberTagListAdapter(getContext(), gameAllTagBeanList);
        screeningInitialNumberTagListAdapter.setTagCheckInterface(this);//set监听
        screening_tag_rv.setAdapter(screeningInitialNumberTagListAdapter);
    }
    /**
     * Set by each code 3 reply, true when that page came back with result 1 and false otherwise;
     * read by the load-more timer to decide on the no-more-data toast.
     */
    private Boolean moreData = true;
    /**
     * Number of the last page loaded; every first-page request resets it to 1, so load-more
     * restarts at page 2.
     */
    private int pageNo = 1;
    /**
     * Page number sent by the most recent load-more request.
     */
    private int mStart = 1;
    //筛选后列表的查询条件，未筛选时为null
    private Map<String, Object> screeningMap;

    /**
     * Asks for page start + 1 with 5 rows. With an active filter, the saved screeningMap is reused
     * with only its start changed, so role, tag and type ids and the unsorted order carry over.
     * Otherwise the plain listing is used with amountOrder. Both replies arrive as code 3 and are
     * appended.
     */
    private void getMoreSellInitialNumberData(int start,String amountOrder) {
        mStart = start + 1;
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start", mStart+"");
        map.put("limit", "5");
        map.put("packageName", packageName);
        map.put("AmountOrder",amountOrder);
        if (screeningMap != null) {
            //筛选后的列表按同一筛选条件加载下一页
            screeningMap.put("start", mStart+"");
            hi.sendHeaderPost("http://api.example/dcssm/initialAccount/app_Select_InitialAccount_By_RoleTagType", screeningMap, SellGameAccountListBean.class, 3, getActivity(), userguidv2);
            return;
        }

        hi.sendHeaderPost("http://api.example/dcssm/initialAccount/app_Select_InitialAccountInfo_By_Game", map, SellGameAccountListBean.class, 3, getActivity(), userguidv2);
    }

    private void getOtherSellInitialNumberData(String amountOrder) {
        showLoadingDialog();
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start", "1");
        map.put("limit", "5");
        map.put("packageName", packageName);
        map.put("AmountOrder",amountOrder);

        hi.sendHeaderPost("http://api.example/dcssm/initialAccount/app_Select_InitialAccountInfo_By_Game", map, SellGameAccountListBean.class, 8, getActivity(), userguidv2);
    }

    /**
     * 卖号刷新
     */
    private void getRefreshSellInitialNumberData(String amountOrder) {
        // Refresh reloads page one of the plain listing in the current order and drops any filter,
        // so later load-more pages are unfiltered too. The reply is code 2 and updates rows in
        // place without showing the loading dialog.
        pageNo = 1;
        screeningMap = null;
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start", "1");
        map.put("limit", "5");
        map.put("packageName", packageName);
        map.put("AmountOrder",amountOrder);

        hi.sendHeaderPost("http://api.example/dcssm/initialAccount/app_Select_InitialAccountInfo_By_Game", map, SellGameAccountListBean.class, 2, getActivity(), userguidv2);
    }

    /**
     * 查询小号当前是否有库存
     */
    private void getStock(String orderTaskNo,int position) {
        stockPosition = position;
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("OrderTaskNo",orderTaskNo);

        hi.sendHeaderPost("http://api.example/dcssm/initialAccount/app_Select_InitialAccountNum_By_InitID", map, StockBean.class, 4, getActivity(), userguidv2);
    }

    /**
     * 卖号展示数据第一页
     */
    private void getSellInitialNumberData(String amountOrder) {
        // Resets paging, drops any filter, shows the loading dialog and asks for page one with 5
        // rows in the given order; the code 1 reply rebuilds the adapter, which closes the dialog.
        pageNo = 1;
        screeningMap = null;
        showLoadingDialog();
        HttpInterface hi = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("start", "1");
        map.put("limit", "5");
        map.put("packageName", packageName);
        map.put("AmountOrder", amountOrder);

        hi.sendHeaderPost("http://api.example/dcssm/initialAccount/app_Select_InitialAccountInfo_By_Game", map, SellGameAccountListBean.class, 1, getActivity(), userguidv2);
    }
}

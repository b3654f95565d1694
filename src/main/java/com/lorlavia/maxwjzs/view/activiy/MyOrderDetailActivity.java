/*
 * Shows one order's details and lets the user replace the game account on a sub-order that is in
 * status 12. initData fires three independent requests: order detail, game info with its server
 * list and account remark, and account types. Each reply comes back through onSuccess, keyed by
 * its request code, and the replies can arrive in any order. The server and account-type lists
 * filled by those replies feed the two bottom popups. The choices made in the popups sit in string
 * fields until the save button checks them and posts the change. A successful save hides the edit
 * section and fetches the order again.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.AccountTypeAdapter;
import com.lorlavia.maxwjzs.adapter.GameServerAdapter;
import com.lorlavia.maxwjzs.adapter.MyOrderDetailAdapter;
import com.lorlavia.maxwjzs.bean.AccountFormatBean;
import com.lorlavia.maxwjzs.bean.AccountFormatServersBean;
import com.lorlavia.maxwjzs.bean.CurrencyBean;
import com.lorlavia.maxwjzs.bean.MyNewOrderDetailBean;
import com.lorlavia.maxwjzs.bean.SubmitOrderAccountTypeBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.util.DividerItemDecoration;
import com.lorlavia.maxwjzs.util.SecondSpaceLeftItemDecoration;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

    private LinearLayout my_order_detail_back_ll;
    private RecyclerView mysuborder_rv;
    private MyOrderDetailAdapter myOrderDetailAdapter;
    private TextView orderno_tv,order_detail_date,order_detail_price,order_detail_gamename,order_detail_gameuser,order_detail_gamepsw,order_detail_account_format_tv;
    private LinearLayout order_detail_sel_servername_ll;
    private LinearLayout change_account_ll;
    private Button order_detail_save_account_btn;
    private EditText order_detail_game_user_id_et,order_detail_submit_user_psw_et;
    private EditText my_order_detail_buyers_message_et;
    /**
     * Holds the sub-order numbers, as strings, of every sub-order whose status is 12, not the
     * statuses themselves. A non-empty list shows the account-change section, and saveAccountData
     * sends only its first entry.
     */
    private List<String> subOrderStatusList = new ArrayList<>();
    private MyNewOrderDetailBean myNewOrderDetailBean;
    /**
     * The sub-order rows handed to MyOrderDetailAdapter. Each order-detail reply clears and
     * refills this list.
     */
    private List<MyNewOrderDetailBean.DatalistBean.OrderdetaillistBean> moSecondDetailList = new ArrayList<>();
    private ImageView my_order_detail_kefu_ll;
    private TextView order_detail_account_type,order_detail_game_server;
    private RelativeLayout order_detail_game_server_rl,my_order_detail_all_rl;
    private LinearLayout my_order_detail_select_account_type_ll;
    /**
     * Request codes passed to the HTTP layer and handed back to onSuccess and onError, which
     * branch on them to pick the parser.
     */
    public static final int SAVE_ACCOUNT_DATA = 1;
    public static final int ORDER_ACCOUNT_FORMAT = 2;
    public static final int ORDER_DETAIL = 3;
    private TextView order_detail_select_account_type_tv,order_detail_select_game_server_tv;
    public static final int ACCOUNT_TYPE = 4;
    private List<SubmitOrderAccountTypeBean.DataBean> submitOrderAccountTypeList = new ArrayList<>();
    private List<AccountFormatServersBean.DatalistBean.GameserversBean> accountFormatServersList = new ArrayList<>();
    /**
     * accountFormatServersNameList and gameServerIdList are filled in the same loop order as
     * accountFormatServersList. Position i in each therefore refers to the same server, and the
     * game-server popup relies on that when it maps a tapped row to its code.
     */
    private List<String> accountFormatServersNameList = new ArrayList<>();
    private List<String> gameServerIdList = new ArrayList<>();
    private AccountFormatServersBean serversBean;
    private AccountFormatBean accountFormatBean;
    private View contentView,gameServerContentView;
    private PopupWindow popupWindow,gameServerPopupWindow;
    private RecyclerView select_account_type_pop_rv, select_game_server_pop_rv;
    /**
     * An empty string marks "not chosen yet". The save validation tests length() == 0 on
     * sel_serverId and accountType_ID rather than null.
     */
    private String accountType = "",sel_servername = "",sel_serverId = "",accountType_ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading dialog shown here stays up until initAdapter runs on the first order-detail
        // reply, or until onError or a failed order parse dismisses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail);

        showLoadingDialog();

        initView();
        initData();

        CacheActivity.addActivity(this);
    }

    /**
     * Binds every view and routes the five clickable views to the single onClick switch. The
     * account and password text views are made selectable so the user can copy them.
     */
    private void initView(){
        my_order_detail_select_account_type_ll = (LinearLayout) findViewById(R.id.my_order_detail_select_account_type_ll);
        order_detail_game_server_rl = (RelativeLayout) findViewById(R.id.order_detail_game_server_rl);
        my_order_detail_buyers_message_et = (EditText) findViewById(R.id.my_order_detail_buyers_message_et);
        order_detail_select_account_type_tv = (TextView) findViewById(R.id.order_detail_select_account_type_tv);
        order_detail_select_game_server_tv = (TextView) findViewById(R.id.order_detail_select_game_server_tv);
        order_detail_account_type = (TextView) findViewById(R.id.order_detail_account_type);
        order_detail_game_server = (TextView) findViewById(R.id.order_detail_game_server);
        my_order_detail_all_rl = (RelativeLayout) findViewById(R.id.my_order_detail_all_rl);
        my_order_detail_kefu_ll = (ImageView) findViewById(R.id.my_order_detail_kefu_ll);
        change_account_ll = (LinearLayout) findViewById(R.id.change_account_ll);
        order_detail_save_account_btn = (Button) findViewById(R.id.order_detail_save_account_btn);
        order_detail_game_user_id_et = (EditText) findViewById(R.id.order_detail_game_user_id_et);
        order_detail_submit_user_psw_et = (EditText) findViewById(R.id.order_detail_submit_user_psw_et);
        order_detail_account_format_tv = (TextView) findViewById(R.id.order_detail_account_format_tv);
        order_detail_sel_servername_ll = (LinearLayout) findViewById(R.id.order_detail_sel_servername_ll);
        mysuborder_rv = (RecyclerView) findViewById(R.id.mysuborder_rv);
        orderno_tv = (TextView) findViewById(R.id.orderno);
        order_detail_date = (TextView) findViewById(R.id.order_detail_date);
        order_detail_price = (TextView) findViewById(R.id.order_detail_price);
        order_detail_gamename = (TextView) findViewById(R.id.order_detail_gamename);
        order_detail_gameuser = (TextView) findViewById(R.id.order_detail_gameuser);
        order_detail_gamepsw = (TextView) findViewById(R.id.order_detail_gamepsw);
        my_order_detail_back_ll = (LinearLayout) findViewById(R.id.my_order_detail_back_ll);

        my_order_detail_kefu_ll.setOnClickListener(this);
        my_order_detail_back_ll.setOnClickListener(this);
        order_detail_save_account_btn.setOnClickListener(this);
        order_detail_select_account_type_tv.setOnClickListener(this);
        order_detail_select_game_server_tv.setOnClickListener(this);
        order_detail_gameuser.setTextIsSelectable(true);
        order_detail_gamepsw.setTextIsSelectable(true);
    }
    
    /**
     * The three requests are sent back to back without waiting on one another. The order number
     * comes from the "orderNo" extra, and the game id from the int extra "gameID", which becomes 0
     * when absent.
     */
    private void initData(){
        getOrderDetail(getIntent().getStringExtra("orderNo"));
        getAccountFormat();
        getAccountTypeData();
    }

    private void setOrderDetailData(){

        // The date getters follow java.util.Date: getYear counts from 1900 and getMonth is
        // zero-based, hence the added 1900 and 1. No field is zero-padded, so a month value of 0
        // prints as "1" and a minute of 5 prints as "5".
        String date = myNewOrderDetailBean.getDatalist().getOrderinfo().getInputdate().getYear() + 1900 + "";
        date += "-" + (myNewOrderDetailBean.getDatalist().getOrderinfo().getInputdate().getMonth() + 1);
        date += "-" + (myNewOrderDetailBean.getDatalist().getOrderinfo().getInputdate().getDate() + 0);
        date += " " + (myNewOrderDetailBean.getDatalist().getOrderinfo().getInputdate().getHours() + 0);
        date += ":" + (myNewOrderDetailBean.getDatalist().getOrderinfo().getInputdate().getMinutes() + 0);
        date += ":" + (myNewOrderDetailBean.getDatalist().getOrderinfo().getInputdate().getSeconds() + 0);

        order_detail_date.setText(date);
        orderno_tv.setText(myNewOrderDetailBean.getDatalist().getOrderinfo().getOrderno());
        order_detail_gamename.setText(myNewOrderDetailBean.getDatalist().getGameinfo().getGamename());
        order_detail_gameuser.setText(myNewOrderDetailBean.getDatalist().getOrderinfo().getUsergameid());
        order_detail_gamepsw.setText(myNewOrderDetailBean.getDatalist().getOrderinfo().getUsergamepwd());
        order_detail_price.setText(myNewOrderDetailBean.getDatalist().getOrderinfo().getAmount() + "元");
        order_detail_account_type.setText(myNewOrderDetailBean.getDatalist().getOrderinfo().getAccountTypeName());

        // Matches the order's server code against the servers loaded from the game-info reply. If
        // that reply has not arrived yet, the list is empty and no name is set here.
        for (int i = 0; i < accountFormatServersList.size(); i++) {
            if (myNewOrderDetailBean.getDatalist().getOrderinfo().getGameserver() != null && myNewOrderDetailBean.getDatalist().getOrderinfo().getGameserver().length() != 0 && myNewOrderDetailBean.getDatalist().getOrderinfo().getGameserver().equals(accountFormatServersList.get(i).getServercode())) {
                order_detail_game_server.setText(accountFormatServersList.get(i).getServername());
            }
        }

        // An order with no server code hides the whole server row, whether or not a server list
        // exists.
        if (myNewOrderDetailBean.getDatalist().getOrderinfo().getGameserver() == null || myNewOrderDetailBean.getDatalist().getOrderinfo().getGameserver().length() == 0){
            order_detail_game_server_rl.setVisibility(View.GONE);
        }

        // Depends on onSuccess having already set change_account_ll visibility for this order. The
        // buyer message is copied into the editable field only when the change section is showing.
        if (change_account_ll.getVisibility() == View.VISIBLE){
            my_order_detail_buyers_message_et.setText(myNewOrderDetailBean.getDatalist().getOrderinfo().getBuyerMessage());
        }
    }

    /**
     * Runs on every order-detail reply: it builds a fresh adapter over moSecondDetailList, closes
     * the loading dialog, and reveals the main layout, which stays hidden until then.
     */
    private void initAdapter(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mysuborder_rv.setLayoutManager(linearLayoutManager);
        mysuborder_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        myOrderDetailAdapter = new MyOrderDetailAdapter(this, moSecondDetailList);
        mysuborder_rv.setAdapter(myOrderDetailAdapter);

        dismissLoadingDialog();
        my_order_detail_all_rl.setVisibility(View.VISIBLE);
    }

    /**
     * The server popup lists server names. A tap stores the code and name at the same index, marks
     * the selector text as chosen, and closes the popup.
     */
    private void initGameServerAdapter(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        select_game_server_pop_rv.setLayoutManager(linearLayoutManager);
        select_game_server_pop_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        GameServerAdapter gameServerAdapter = new GameServerAdapter(this,accountFormatServersNameList);
        gameServerAdapter.setOnItemClickCallBack(new GameServerAdapter.OnItemClick() {
            @Override
            public void onClick(int index) {
                // The index comes from the names list and is used on gameServerIdList, which is
                // valid because both were filled in the same order.
                sel_serverId = gameServerIdList.get(index);
                sel_servername = accountFormatServersNameList.get(index);
                order_detail_select_game_server_tv.setText(accountFormatServersNameList.get(index));
                order_detail_select_game_server_tv.setTextColor(Color.parseColor("#FF000000"));
                order_detail_select_game_server_tv.setBackgroundResource(R.drawable.select_account_type_border_sel);
                gameServerPopupWindow.dismiss();
            }
        });
        select_game_server_pop_rv.setAdapter(gameServerAdapter);
    }
    
    /**
     * Account types are laid out two per row. A tap records the type's name and its id, converted
     * to a string, for the save request.
     */
    private void initAccountTypeAdapter(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        select_account_type_pop_rv.setLayoutManager(gridLayoutManager);
        select_account_type_pop_rv.addItemDecoration(new SecondSpaceLeftItemDecoration(62));
        AccountTypeAdapter accountTypeAdapter = new AccountTypeAdapter(this,submitOrderAccountTypeList);
        accountTypeAdapter.setOnItemClickCallBack(new AccountTypeAdapter.OnItemClick() {
            @Override
            public void onClick(int index) {
                accountType = submitOrderAccountTypeList.get(index).getAccountTypeName();
                accountType_ID = submitOrderAccountTypeList.get(index).getAccountType_ID() + "";
                // A type with an empty or null name still sets accountType_ID, but it leaves the
                // selector text and style unchanged.
                if (accountType != null && accountType.length() != 0) {
                    order_detail_select_account_type_tv.setText(accountType);
                    order_detail_select_account_type_tv.setTextColor(Color.parseColor("#FF000000"));
                    order_detail_select_account_type_tv.setBackgroundResource(R.drawable.select_account_type_border_sel);
                }
                popupWindow.dismiss();
            }
        });
        select_account_type_pop_rv.setAdapter(accountTypeAdapter);
    }

    /**
     * Every reply lands here with the raw response string in data. Each branch parses it itself
     * with Gson or JSONObject and swallows parse errors after printing them.
     */
    @Override
    public void onSuccess(Object data, int requestCode) {

        String status = "";
        Gson gson = new Gson();

        // The save reply is read as plain JSON. Only a "result" of "0" counts as success; anything
        // else, including a reply that fails to parse and leaves status empty, shows the failure
        // toast.
        if (requestCode == SAVE_ACCOUNT_DATA){

            Log.d("detail", "onSuccess: " + data);
            try {
                JSONObject jsonObject = new JSONObject((String) data);
                status = jsonObject.getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("jack", "onSuccess: " + status);
            if (status != null) {
                // The loading dialog that was opened before saveAccountData is closed here, before
                // the result is checked.
                dismissLoadingDialog();
            }

            if (status.equals("0")){
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "修改成功");
                String orderNo = getIntent().getStringExtra("orderNo");
                // showLoadingDialog is skipped once the activity is finishing, since a dialog
                // cannot be shown on a closing window.
                if (!isFinishing()){
                    showLoadingDialog();
                }
                // Hiding the edit section before refetching, then refilling the list through
                // getOrderDetail, makes the screen show the order as the server now has it.
                change_account_ll.setVisibility(View.GONE);
                moSecondDetailList.clear();
                getOrderDetail(orderNo);
            }else{
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "修改失败");
            }

        }else if (requestCode == ORDER_ACCOUNT_FORMAT){
            try {
                // Only the first datalist entry is read. The same string is parsed a second time
                // as AccountFormatServersBean only when that entry has servers, so the server row
                // stays hidden for games without servers.
                accountFormatBean = gson.fromJson((String) data, AccountFormatBean.class);
                if (accountFormatBean != null){

                    if (accountFormatBean.getDatalist().get(0).getGameservers().size() != 0){
                        serversBean = gson.fromJson((String) data, AccountFormatServersBean.class);
                        if (serversBean != null) {
                            // The three lists are appended without being cleared, which holds up
                            // because this request is sent only once, from initData.
                            for (int i = 0; i < serversBean.getDatalist().get(0).getGameservers().size(); i++) {
                                accountFormatServersList.add(serversBean.getDatalist().get(0).getGameservers().get(i));
                            }
                            for (int i = 0; i < serversBean.getDatalist().get(0).getGameservers().size(); i++) {
                                accountFormatServersNameList.add(serversBean.getDatalist().get(0).getGameservers().get(i).getServername());
                            }
                            for (int i = 0; i < serversBean.getDatalist().get(0).getGameservers().size(); i++) {
                                gameServerIdList.add(serversBean.getDatalist().get(0).getGameservers().get(i).getServercode() + "");
                            }
                            order_detail_sel_servername_ll.setVisibility(View.VISIBLE);
                            // The order may have come first; show its server name now that the servers are known.
                            if (myNewOrderDetailBean != null) setOrderDetailData();
                        }
                    }
                    
                    // An empty account remark hides its text view instead of leaving a blank line.
                    if (accountFormatBean.getDatalist().get(0).getGameaccountremark().length() != 0) {
                        order_detail_account_format_tv.setText(accountFormatBean.getDatalist().get(0).getGameaccountremark());
                    }else{
                        order_detail_account_format_tv.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == ORDER_DETAIL){
            // The response carries the game account password, so it is not logged
            Log.d("order", "onSuccess");
            try {
                // A reply whose datalist or orderdetaillist is missing throws inside this try and
                // reaches the catch below.
                myNewOrderDetailBean = gson.fromJson((String) data, MyNewOrderDetailBean.class);

                moSecondDetailList.clear();
                subOrderStatusList.clear();

                for (int i = 0; i < myNewOrderDetailBean.getDatalist().getOrderdetaillist().size(); i++) {
                    moSecondDetailList.add(myNewOrderDetailBean.getDatalist().getOrderdetaillist().get(i));
                }
                initAdapter();
                // Status 12 marks a sub-order whose account can be changed. The visibility chosen
                // from this list must be set before setOrderDetailData, which reads it.
                for (int i = 0; i < moSecondDetailList.size(); i++) {
                    if (moSecondDetailList.get(i).getSuborderstatus() == 12) {
                        subOrderStatusList.add(moSecondDetailList.get(i).getSuborderno() + "");
                    }
                }

                if (subOrderStatusList.size() > 0){
                    change_account_ll.setVisibility(View.VISIBLE);
                }else{
                    change_account_ll.setVisibility(View.GONE);
                }
                setOrderDetailData();
            } catch (Exception e) {
                e.printStackTrace();
                // A reply without the order (e.g. 订单不存在) must not leave the screen blocked.
                dismissLoadingDialog();
            }
        }else if (requestCode == ACCOUNT_TYPE){
           try {
                // A result of 0 hides the account-type row, but the returned types are still
                // loaded, so the validation in onClick may still require one to be chosen.
                SubmitOrderAccountTypeBean bean = gson.fromJson((String) data,SubmitOrderAccountTypeBean.class);
                if (bean.getResult() == 0){
                    my_order_detail_select_account_type_ll.setVisibility(View.GONE);
                }
                for (int i = 0; i < bean.getData().size(); i++) {
                    submitOrderAccountTypeList.add(bean.getData().get(i));
                }
                // With exactly one type there is nothing to choose, so it is preselected and its
                // id stored, and the save check then passes without opening the popup.
                if (submitOrderAccountTypeList.size() == 1){
                    order_detail_select_account_type_tv.setText(submitOrderAccountTypeList.get(0).getAccountTypeName());
                    order_detail_select_account_type_tv.setTextColor(Color.parseColor("#FF000000"));
                    order_detail_select_account_type_tv.setBackgroundResource(R.drawable.select_account_type_border_sel);
                    accountType_ID = submitOrderAccountTypeList.get(0).getAccountType_ID() + "";
                }
            }catch (Exception e){
               e.printStackTrace();
           }
        }
    }

    /**
     * Any failed request closes the loading dialog, but only a failed save tells the user.
     */
    @Override
    public void onError(String error, int requestCode) {
        dismissLoadingDialog();
        if (requestCode == SAVE_ACCOUNT_DATA) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, "修改失败");
        }
    }

    /**
     * Builds the change request from the edit fields and the popup choices. The server field
     * carries the chosen server code, or an empty string when none was picked.
     */
    private void saveAccountData(){
        String serverId = sel_serverId;
        String gameUserServerId = "";
        if (serverId != null) {
            gameUserServerId = serverId;
        }else{
            gameUserServerId = "";
        }

        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String,String> map = new HashMap<>();
        // Only the first status-12 sub-order is changed, even when the order holds several.
        Log.d("saveAccount", subOrderStatusList.get(0));
        map.put("suborderno",subOrderStatusList.get(0));
        map.put("servername",gameUserServerId);
        map.put("gameuserid",order_detail_game_user_id_et.getText().toString());
        map.put("gameuserpwd",order_detail_submit_user_psw_et.getText().toString());
        map.put("buyerMessage",my_order_detail_buyers_message_et.getText().toString());
        // accountType_ID stays an empty string when no type was chosen and none was preselected.
        map.put("accountType","" + accountType_ID);
        // Sent with the user guid read from the "loginUser" preferences as the header value. The
        // reply is handled under SAVE_ACCOUNT_DATA.
        httpInterface.sendHeaderPost("http://api.example/dcssm/maxweb2.0/changeOrderGameAccount", map, CurrencyBean.class, SAVE_ACCOUNT_DATA,
                this, new SharePreferenceUtil(this,"loginUser").getUserguidv2());

    }

    /**
     * Fetches the game's info for the id in the intent. The reply supplies both the server list
     * and the account-format remark.
     */
    private void getAccountFormat(){
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String,String> map = new HashMap<>();
        map.put("gameid",getIntent().getIntExtra("gameID",0) + "");
        httpInterface.sendPost("http://api.example/dcssm/maxweb2.0/getOneGameInfo", map, AccountFormatBean.class, ORDER_ACCOUNT_FORMAT,
                this);
    }

    /**
     * The order number is appended to the query string and the body map is empty. The call carries
     * the same user guid header as the save request.
     */
    private void getOrderDetail(String orderNo){
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        HashMap<String, String> map = new HashMap<>();
        httpInterface.sendHeaderPost("http://api.example/dcssm/maxweb2.0/getDCOrderDetail?orderno=" + orderNo,
                map, MyNewOrderDetailBean.class, ORDER_DETAIL, this,
                new SharePreferenceUtil(this,"loginUser").getUserguidv2());
    }
    
    private void getAccountTypeData(){
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String,String> map = new HashMap<>();
        map.put("Game_ID",getIntent().getIntExtra("gameID",0) + "");
        // Unlike the other header posts, this one passes an empty string as the header value.
        httpInterface.sendHeaderPost("http://api.example/dcssm/maxweb2.0/select_GameAccountType_All_ByGameID", map, SubmitOrderAccountTypeBean.class, ACCOUNT_TYPE, this, "");
    }

    // 服务器范围选择
    private void showGameServerDialog(){
        // Each opening inflates a new view and builds a new adapter and PopupWindow, so the popup
        // always reflects the current name list.
        gameServerContentView = LayoutInflater.from(this).inflate(R.layout.select_game_server_pop, null);
        select_game_server_pop_rv = (RecyclerView) gameServerContentView.findViewById(R.id.select_game_server_pop_rv);

        initGameServerAdapter();

        // Focusable, a background drawable and outside-touchable together let a touch outside the
        // popup close it. The popup is anchored to the bottom of the screen.
        gameServerPopupWindow = new PopupWindow(gameServerContentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        gameServerPopupWindow.setFocusable(true);
        gameServerPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        gameServerPopupWindow.setOutsideTouchable(true);
        gameServerPopupWindow.setTouchable(true);
        gameServerPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        gameServerPopupWindow.showAtLocation(gameServerContentView, Gravity.BOTTOM, 0, 0);

        // Dims the activity window to 40% while the popup is open. The dismiss listener below
        // restores full opacity however the popup closes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);

        gameServerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }
    
    /**
     * Same construction as the server popup, but over the account-type list. The popupWindow field
     * must be set before a tap, because the adapter callback dismisses it.
     */
    private void showAccountTypeDialog(){
        contentView = LayoutInflater.from(this).inflate(R.layout.select_account_type_pop, null);

        select_account_type_pop_rv = (RecyclerView) contentView.findViewById(R.id.select_account_type_pop_rv);
        
        initAccountTypeAdapter();

        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The save button checks its inputs in order and shows the first problem found; a request
        // is sent only when every check passes.
        switch (v.getId()){
            case R.id.my_order_detail_back_ll:
                onBackPressed();
                break;
            case R.id.my_order_detail_kefu_ll:
                Intent intent = new Intent(this,KeFuActivity.class);
                intent.putExtra("data","orderDetail");
                startActivity(intent);
                break;
            case R.id.order_detail_save_account_btn:
                // An empty account field is reported first, whether or not the password is filled;
                // a filled account with an empty password reports the password.
                if (order_detail_game_user_id_et.getText().toString().length() == 0 && order_detail_submit_user_psw_et.getText().toString().length() == 0){
                    Toast.makeText(this,"账号不能为空",Toast.LENGTH_SHORT).show();
                }else if(order_detail_game_user_id_et.getText().toString().length() > 0 && order_detail_submit_user_psw_et.getText().toString().length() == 0){
                    Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                }else if(order_detail_game_user_id_et.getText().toString().length() == 0 && order_detail_submit_user_psw_et.getText().toString().length() > 0){
                    Toast.makeText(this,"账号不能为空",Toast.LENGTH_SHORT).show();
                }else if(order_detail_game_user_id_et.getText().toString().length() > 0 && order_detail_submit_user_psw_et.getText().toString().length() > 0 && order_detail_sel_servername_ll.getVisibility() == View.VISIBLE && sel_serverId.length() == 0){
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "选择游戏服务器");
                }else if(order_detail_game_user_id_et.getText().toString().length() > 0 && order_detail_submit_user_psw_et.getText().toString().length() > 0 && order_detail_sel_servername_ll.getVisibility() == View.VISIBLE
                        && sel_serverId.length() > 0 && submitOrderAccountTypeList.size() != 0 && accountType_ID.length() == 0){
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "选择账号类型");
                }else if(order_detail_game_user_id_et.getText().toString().length() > 0 && order_detail_submit_user_psw_et.getText().toString().length() > 0 && order_detail_sel_servername_ll.getVisibility() == View.GONE
                        && submitOrderAccountTypeList.size() != 0 && accountType_ID.length() == 0){
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "选择账号类型");
                }
                else{
                    // The dialog opened here is closed by onSuccess or onError for
                    // SAVE_ACCOUNT_DATA.
                    showLoadingDialog();
                    saveAccountData();
                }
                break;
            case R.id.order_detail_select_account_type_tv:
                // Taps on either selector do nothing until the matching list has been loaded, so
                // an empty popup is never shown.
                if (submitOrderAccountTypeList.size() != 0){
                    showAccountTypeDialog();
                }
                break;
            case R.id.order_detail_select_game_server_tv:
                if (accountFormatServersNameList.size() != 0) {
                    showGameServerDialog();
                }
                break;
        }
    }
}

/*
 * Shows one purchased game account order. Values passed in the launching Intent are written
 * straight into the header views, and then a POST keyed by the sub-order number fetches the order
 * detail. The first entry of that detail supplies the image, the status text and the trade status.
 * When the trade status is "12", a form lets the user submit a new account name and password,
 * which is posted back along with the order and sub-order numbers. Both requests report to this
 * activity's onSuccess/onError, which tell them apart by request code: 1 for the detail and 2 for
 * the update. A loading dialog is shown before each request and closed in those callbacks.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.GameAccountOrderBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.util.DelayedTask;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAccountOrderDetailActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

    LinearLayout
            game_account_order_detail_back_ll,
            game_account_order_detail_kefu_ll,
            game_account_order_change_account_ll,
            game_account_order_detail_sel_servername_ll;
    RelativeLayout
            game_account_order_detail_all_rl;
    TextView
            game_account_order_detail_title_tv,
            game_account_order_detail_price_icon_tv,
            game_account_order_detail_orderstatustext_tv,
            game_account_order_detail_account_format_tv,
            game_account_order_orderno,
            game_account_order_detail_date,
            game_account_order_detail_price,
            game_account_order_detail_gamename,
            game_account_order_detail_gameuser,
            game_account_order_detail_gamepsw;
    Button
            game_account_order_detail_save_account_btn;
    EditText
            game_account_order_detail_game_user_id_et,
            game_account_order_detail_submit_user_psw_et;
    ImageView
            game_account_order_detail_iv;
    Spinner
            game_account_order_detail_sel_servername_sr;

    /**
     * Filled by the detail reply in onSuccess, and only index 0 is ever read. Entries are
     * appended, never replaced, so a second detail reply would leave the first reply's entry at
     * index 0.
     */
    List<GameAccountOrderBean.DataBean> gameAccountOrderList;

    DelayedTask delayedTask;

    /**
     * The list is created here rather than in onCreate, so it already exists when the first
     * callback appends to it.
     */
    public GameAccountOrderDetailActivity() {
        gameAccountOrderList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_account_order_detail);
        // Shown before any request is sent; it stays up until onSuccess or onError for the detail
        // request dismisses it.
        showLoadingDialog();
        initView();
        initData();
        CacheActivity.addActivity(this);
    }

    private void initView() {
        game_account_order_detail_iv = (ImageView) findViewById(R.id.game_account_order_detail_iv);
        game_account_order_detail_title_tv = (TextView) findViewById(R.id.game_account_order_detail_title_tv);
        game_account_order_detail_price_icon_tv = (TextView) findViewById(R.id.game_account_order_detail_price_icon_tv);
        game_account_order_detail_orderstatustext_tv = (TextView) findViewById(R.id.game_account_order_detail_orderstatustext_tv);
        game_account_order_detail_all_rl = (RelativeLayout) findViewById(R.id.game_account_order_detail_all_rl);
        game_account_order_detail_kefu_ll = (LinearLayout) findViewById(R.id.game_account_order_detail_kefu_ll);
        game_account_order_change_account_ll = (LinearLayout) findViewById(R.id.game_account_order_change_account_ll);
        game_account_order_detail_save_account_btn = (Button) findViewById(R.id.game_account_order_detail_save_account_btn);
        game_account_order_detail_game_user_id_et = (EditText) findViewById(R.id.game_account_order_detail_game_user_id_et);
        game_account_order_detail_submit_user_psw_et = (EditText) findViewById(R.id.game_account_order_detail_submit_user_psw_et);
        game_account_order_detail_sel_servername_sr = (Spinner) findViewById(R.id.game_account_order_detail_sel_servername_sr);
        game_account_order_detail_account_format_tv = (TextView) findViewById(R.id.game_account_order_detail_account_format_tv);
        game_account_order_detail_sel_servername_ll = (LinearLayout) findViewById(R.id.game_account_order_detail_sel_servername_ll);
        game_account_order_orderno = (TextView) findViewById(R.id.game_account_order_orderno);
        game_account_order_detail_date = (TextView) findViewById(R.id.game_account_order_detail_date);
        game_account_order_detail_price = (TextView) findViewById(R.id.game_account_order_detail_price);
        game_account_order_detail_gamename = (TextView) findViewById(R.id.game_account_order_detail_gamename);
        game_account_order_detail_gameuser = (TextView) findViewById(R.id.game_account_order_detail_gameuser);
        game_account_order_detail_gamepsw = (TextView) findViewById(R.id.game_account_order_detail_gamepsw);
        game_account_order_detail_back_ll = (LinearLayout) findViewById(R.id.game_account_order_detail_back_ll);
        // Only these three views get listeners, and onClick switches on exactly their ids.
        game_account_order_detail_kefu_ll.setOnClickListener(this);
        game_account_order_detail_back_ll.setOnClickListener(this);
        game_account_order_detail_save_account_btn.setOnClickListener(this);
        // Made selectable so the user can copy the delivered account name and password out of the
        // screen.
        game_account_order_detail_gameuser.setTextIsSelectable(true);
        game_account_order_detail_gamepsw.setTextIsSelectable(true);
    }


    private void initData() {
        game_account_order_orderno.setText(getIntent().getStringExtra("subOrderNo"));
        game_account_order_detail_date.setText(getIntent().getStringExtra("orderDate"));
        // A missing "orderPrice" extra is concatenated as the text "null" followed by the currency
        // suffix, per Java string concatenation.
        game_account_order_detail_price.setText(getIntent().getStringExtra("orderPrice")+"元");
        game_account_order_detail_gamename.setText(getIntent().getStringExtra("orderTitle"));
        game_account_order_detail_gameuser.setText(getIntent().getStringExtra("orderGameAccount"));
        game_account_order_detail_gamepsw.setText(getIntent().getStringExtra("orderGamePsw"));

        // Started after the Intent values are on screen, so the order number, date, price, game
        // name and account stay visible whatever the reply is.
        getGameAccountOrderDetail();

    }

    private void getGameAccountOrderDetail() {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        // Uses the same "subOrderNo" extra that initData displays, so the fetched detail matches
        // the header.
        map.put("SubOrderNo", getIntent().getStringExtra("subOrderNo"));
        // Request code 1 routes the reply to the detail branch of onSuccess. The last argument is
        // the user guid read from the "loginUser" preferences.
        httpInterface.sendHeaderPost("http://api.example/dcssm/initialAccount/app_Select_MyOrderDetail_By_SubOrderNo", map, GameAccountOrderBean.class, 1, this,
                new SharePreferenceUtil(this, "loginUser").getUserguidv2());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_account_order_detail_back_ll:
                onBackPressed();
                break;
            case R.id.game_account_order_detail_save_account_btn:
                // The three checks cover every empty/non-empty combination of the two fields. Both
                // empty or only the password filled gives the account message, and only the name
                // filled gives the password message. For example, name "abc" with an empty
                // password lands in the second branch.
                if(game_account_order_detail_game_user_id_et.getText().toString().length() == 0 && game_account_order_detail_submit_user_psw_et.getText().toString().length() == 0){
                    Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
                }else if(game_account_order_detail_game_user_id_et.getText().toString().length() > 0 && game_account_order_detail_submit_user_psw_et.getText().toString().length() == 0){
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(game_account_order_detail_game_user_id_et.getText().toString().length() == 0 && game_account_order_detail_submit_user_psw_et.getText().toString().length() > 0){
                    Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    // Reached only when both fields are non-empty; no other content check is made.
                    saveGameAccountData();
                }
                break;
            case R.id.game_account_order_detail_kefu_ll:
                Intent intent = new Intent(this, KeFuActivity.class);
                // The "data" extra tells KeFuActivity which screen opened it.
                intent.putExtra("data","gameAccountOrderDetail");
                startActivity(intent);
                break;
        }
    }

    private void saveGameAccountData() {
        // Dismissed by either branch of onSuccess for request code 2, or by onError.
        showLoadingDialog();
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> map = new HashMap<>();
        // "orderNo" is a separate extra from "subOrderNo"; the update sends both, while the detail
        // request sent only the sub-order number.
        map.put("OrderNo", getIntent().getStringExtra("orderNo"));
        map.put("SubOrderNo", getIntent().getStringExtra("subOrderNo"));
        map.put("UserAccountName", game_account_order_detail_game_user_id_et.getText().toString());
        map.put("UserAccountPwd", game_account_order_detail_submit_user_psw_et.getText().toString());
        // Request code 2 selects the result-code branch in onSuccess instead of bean parsing.
        httpInterface.sendHeaderPost("http://api.example/dcssm/initialAccount/app_Update_AccountName_Pwd_By_SubOrderNo", map, GameAccountOrderBean.class, 2, this,
                new SharePreferenceUtil(this, "loginUser").getUserguidv2());
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        Gson gson = new Gson();
        if (requestCode == 1) {//账号详情
            try {
                // The result is cast to String. A cast failure, bad JSON or a null data list all
                // throw into the broad catch below, which skips the remaining view updates of this
                // block.
                GameAccountOrderBean gameAccountOrderBean = gson.fromJson((String) result, GameAccountOrderBean.class);
                for (int i = 0; i < gameAccountOrderBean.getData().size(); i++) {
                    gameAccountOrderList.add(gameAccountOrderBean.getData().get(i));
                }
                // The image URL comes from the first role info item of the first order entry. An
                // empty data or roleInfo list throws IndexOutOfBoundsException here, so the title,
                // price, status and form visibility are left unset.
                Glide.with(this).load(gameAccountOrderList.get(0).getRoleInfo().get(0).getItemContent()).into(game_account_order_detail_iv);
                game_account_order_detail_title_tv.setText(getIntent().getStringExtra("orderTitle"));
                game_account_order_detail_price_icon_tv.setText(getIntent().getStringExtra("orderPrice")+"元");
                game_account_order_detail_orderstatustext_tv.setText(gameAccountOrderList.get(0).getDictText());
                // Only the exact string "12" reveals the change-account form; any other status
                // hides it.
                if(gameAccountOrderList.get(0).getTradeStatus().equals("12")){
                    game_account_order_change_account_ll.setVisibility(View.VISIBLE);
                }else{
                    game_account_order_change_account_ll.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shown even when the reply lacks a part: the order number, date, price and account come from the list.
            dismissLoadingDialog();
            // This sits after the try/catch, so the content becomes visible even when parsing or a
            // list lookup failed.
            game_account_order_detail_all_rl.setVisibility(View.VISIBLE);

        } else if (requestCode == 2) {//修改账号密码
            // Starts at 0, so an unparsable reply or a missing "result" key is treated as a
            // failure.
            int resultCodeReturn = 0;
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                resultCodeReturn = jsonObject.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only a result of exactly 1 counts as success. The form is then hidden, so the same
            // account cannot be submitted again from this screen.
            if (resultCodeReturn == 1) {
                dismissLoadingDialog();
                game_account_order_change_account_ll.setVisibility(View.GONE);
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "修改成功");
            }else{
                dismissLoadingDialog();
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "修改失败");
            }

        }
    }

    @Override
    public void onError(String result, int requestCode) {
        // Dismisses the dialog for either request. A failed detail request shows no message and
        // does not make game_account_order_detail_all_rl visible.
        dismissLoadingDialog();
        if (requestCode == 2) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, "修改失败");
        }
    }
}

/*
 * Shows one account listing from the values passed in the intent extras (client id, name, price,
 * description and image list), and on purchase asks the backend for stock before opening the order
 * submission screen. onCreate opens a loading dialog, binds the views and fills the texts and the
 * image list, which closes the dialog, then attaches the click listeners. The confirm click posts
 * the listing id, and onSuccess with flag 1 parses a StockBean. It either shows a toast when the
 * account count is zero or forwards the listing extras plus the returned SubOrderNo. The back
 * click writes the "heroRoleDetail" marker and returns to MainActivity.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.InitialNumberImageDetailInfoAdapter;
import com.lorlavia.maxwjzs.bean.StockBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.lorlavia.maxwjzs.util.SpaceItemDecoration;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitialNumberBuyDetailActivity extends BaseActivity implements HttpCallback, View.OnClickListener {

    TextView initial_number_account_id_tv;
    TextView initial_number_account_detail_title;
    TextView initial_number_account_detail_price;
    TextView initial_number_account_detail_describe;
    RecyclerView Image_Detail_Info_rv;
    LinearLayout initial_number_detail_confirm_buy_ll;
    LinearLayout initial_number_detail_back_ll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhxq);
        // Closed at the end of initImageDetailInfoList, so the dialog stays up only while the
        // views are being filled.
        showLoadingDialog();
        initView();
        initData();
    }

    private void initView() {
        initial_number_account_id_tv = findViewById(R.id.initial_number_account_id_tv);
        initial_number_account_detail_title = findViewById(R.id.initial_number_account_detail_title);
        initial_number_account_detail_price = findViewById(R.id.initial_number_account_detail_price);
        initial_number_account_detail_describe = findViewById(R.id.initial_number_account_detail_describe);
        Image_Detail_Info_rv = findViewById(R.id.Image_Detail_Info_rv);
        initial_number_detail_confirm_buy_ll = findViewById(R.id.initial_number_detail_confirm_buy_ll);
        initial_number_detail_back_ll = findViewById(R.id.initial_number_detail_back_ll);
    }

    @Override
    public void onSuccess(Object result, int flag) {
        Gson gson = new Gson();
        if (flag == 1) {
            try {
                StockBean stockBean = gson.fromJson((String) result, StockBean.class);
                // An account count of zero only shows the toast and keeps the user here. A count
                // of 3, for example, goes on to the order screen.
                if (stockBean.getAccountNum() == 0) {
                    ToastUtil.showToast(InitialNumberBuyDetailActivity.this, Toast.LENGTH_SHORT, "库存不足");
                } else {
                    SharedPreferences initialNumberPref = getSharedPreferences("initialNumber", MODE_PRIVATE);
                    Intent intent = new Intent(this, InitialNumberOrderSubmissionActivity.class);
                    // These values are re-read from this activity's own intent with the same keys
                    // and with 0 as the default. The order screen therefore gets the same listing
                    // data, plus the SubOrderNo from the stock response.
                    intent.putExtra("InitialAccount_ClientID", getIntent().getIntExtra("InitialAccount_ClientID", 0));
                    intent.putExtra("SubOrderNo", stockBean.getSubOrderNo());
                    intent.putExtra("OrderTaskNo", getIntent().getStringExtra("OrderTaskNo"));
                    intent.putExtra("initialNumberDetail_id", getIntent().getIntExtra("initialNumberDetail_id", 0));
                    intent.putExtra("initialNumberDetail_name", getIntent().getStringExtra("initialNumberDetail_name"));
                    intent.putExtra("initialNumberDetail_price", getIntent().getDoubleExtra("initialNumberDetail_price", 0));
                    intent.putExtra("initialNumberDetail_describe", getIntent().getStringExtra("initialNumberDetail_describe"));
                    // The game image comes from the "initialNumber" preferences and is an empty
                    // string if nothing is saved there.
                    intent.putExtra("gameImg", initialNumberPref.getString("gameImg", ""));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String errorMsg, int flag) {

    }

    /**
     * Sends the listing id with request flag 1 and the user guid from "loginUser". No loading
     * dialog is shown during this request.
     */
    private void getStock(int initialId) {
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        params.put("InitialAccount_ID", initialId);
        httpInterface.sendHeaderPost("https://backend.example/dcssm/initialAccount/app_Select_InitialAccountNum_By_InitID", params, StockBean.class, 1, this,
                new SharePreferenceUtil(this, "loginUser").getUserguidv2());
    }

    private void initData() {
        // The client id is wrapped in full-width parentheses and shows 0 when the extra is
        // missing.
        initial_number_account_id_tv.setText("（" + getIntent().getIntExtra("InitialAccount_ClientID", 0) + "）");
        initial_number_account_detail_title.setText(getIntent().getStringExtra("initialNumberDetail_name"));
        // intValue truncates the price, so 12.9 is displayed as "12".
        initial_number_account_detail_price.setText(new Double(getIntent().getDoubleExtra("initialNumberDetail_price", 0)).intValue() + "");
        initial_number_account_detail_describe.setText(getIntent().getStringExtra("initialNumberDetail_describe"));
        initImageDetailInfoList();
        initial_number_detail_confirm_buy_ll.setOnClickListener(this);
        initial_number_detail_back_ll.setOnClickListener(this);
    }

    private void initImageDetailInfoList() {
        // The extra is read as a raw List. It is null when the extra is absent, and the value is
        // handed to the adapter as it is.
        List imgsDetailInfoEntityList = (List) getIntent().getSerializableExtra("initialNumberDetail_imgsDetailInfo");
        LinearLayoutManager imageDetailInfoLayoutManager = new LinearLayoutManager(this);
        Image_Detail_Info_rv.setLayoutManager(imageDetailInfoLayoutManager);
        // The decoration is added once, because initData only runs from onCreate.
        Image_Detail_Info_rv.addItemDecoration(new SpaceItemDecoration(27));
        InitialNumberImageDetailInfoAdapter initialNumberImageDetailInfoAdapter = new InitialNumberImageDetailInfoAdapter(this, imgsDetailInfoEntityList);
        Image_Detail_Info_rv.setAdapter(initialNumberImageDetailInfoAdapter);
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.initial_number_detail_confirm_buy_ll:
                // The stock check uses initialNumberDetail_id, not the client id shown on screen.
                // It defaults to 0.
                getStock(getIntent().getIntExtra("initialNumberDetail_id", 0));
                break;
            case R.id.initial_number_detail_back_ll:
                //heroRoleDetail
                SharedPreferences heroRoleDetail = getSharedPreferences("heroRoleDetail", MODE_PRIVATE);
                SharedPreferences.Editor edit = heroRoleDetail.edit();
                // This is the same marker that HeroRoleScreeningActivity writes before opening its
                // grid.
                edit.putString("into", "heroRoleDetailFragment");
                edit.commit(); // 提交保存
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("position", "3");
                // Adds an "initialNumberBuy" extra alongside position "3" for MainActivity.
                intent.putExtra("initialNumberBuy", "initialNumberBuy");
                startActivity(intent);
                break;
        }
    }
}

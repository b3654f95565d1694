/*
 * Shows three fixed subscription plans (three, seven and thirty days), fetches their item ids from
 * a server and hands the chosen plan to AuxiliaryOrderConfirmActivity. onCreate styles the window,
 * binds views in initView, then starts getAuxiliaryData, whose asynchronous callback fills the
 * three item-id fields. In onClick, tapping a plan row highlights that row and checks its radio
 * button. The buy button reads whichever radio button is checked and passes that plan's title
 * text, price text and item id as Intent extras. Titles and prices come from the layout's text
 * views, not from the server reply.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.AuxiliaryBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AuxiliaryActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout auxiliary_three_ll,auxiliary_seven_ll,auxiliary_thirty_ll, auxiliary_back_ll;
    Button auxiliary_buy_btn;
    TextView auxiliary_three_days_tv,auxiliary_three_price_tv,auxiliary_seven_days_tv,auxiliary_seven_price_tv,auxiliary_thirty_days_tv,auxiliary_thirty_price_tv;
    RadioButton auxiliary_three_rb,auxiliary_seven_rb,auxiliary_thirty_rb;
    /**
     * The three ids stay 0 until a reply has been parsed, so a buy tap before the network call
     * finishes sends itemId 0.
     */
    int threeItemId = 0;
    int sevenItemId = 0;
    int thirtyItemId = 0;

    /**
     * Gains one entry for each reply that reaches the Gson parse in onResponse.
     */
    List<AuxiliaryBean> auxiliaryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //设置状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_auxiliary);

        initView();

        getAuxiliaryData();
    }

    /**
     * enqueue returns at once and runs the callback on an OkHttp worker thread rather than the
     * main thread, so onCreate finishes before the item ids exist.
     */
    private void getAuxiliaryData() {
        OkHttpClient okHttpClient =new OkHttpClient();
        FormBody formBody=new FormBody.Builder()
                .add ("gameid", "14")
                .build ();
        Request request =new Request.Builder()
                .url("http://game-helper.example/GameAssistant/GameAssistantItemList")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully as one string and can be consumed only once; a reply that
                // is not valid JSON for AuxiliaryBean makes Gson throw out of this callback before
                // any id is set.
                final String json = response.body().string();

                Gson gson = new Gson();
                AuxiliaryBean auxiliaryBean = gson.fromJson(json, AuxiliaryBean.class);
                auxiliaryList.add(auxiliaryBean);
                // Plans are matched by position: datalist entry 0 is three days, 1 is seven and 2
                // is thirty. A reply with fewer than three entries throws
                // IndexOutOfBoundsException here. auxiliaryList.get(0) always reads the first parsed
                // reply.
                threeItemId = auxiliaryList.get(0).getDatalist().get(0).getGameassistantitemid();
                sevenItemId = auxiliaryList.get(0).getDatalist().get(1).getGameassistantitemid();
                thirtyItemId = auxiliaryList.get(0).getDatalist().get(2).getGameassistantitemid();
            }
        });
    }

    /**
     * The spacer gets the full status bar height from getStateBarHeight, and this activity becomes
     * the click listener for the back row, the buy button and the three plan rows. The radio
     * buttons get no listener here, so tapping one directly does not change the row backgrounds.
     */
    private void initView() {
        View fill_statusbar = findViewById(R.id.auxiliary_status_bar_fix);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStateBarHeight(this));
        fill_statusbar.setLayoutParams(layoutParams);
        auxiliary_three_ll = (LinearLayout) findViewById(R.id.auxiliary_three_ll);
        auxiliary_seven_ll = (LinearLayout) findViewById(R.id.auxiliary_seven_ll);
        auxiliary_thirty_ll = (LinearLayout) findViewById(R.id.auxiliary_thirty_ll);
        auxiliary_buy_btn = (Button) findViewById(R.id.auxiliary_buy_btn);
        auxiliary_three_days_tv = (TextView) findViewById(R.id.auxiliary_three_days_tv);
        auxiliary_three_price_tv = (TextView) findViewById(R.id.auxiliary_three_price_tv);
        auxiliary_seven_days_tv = (TextView) findViewById(R.id.auxiliary_seven_days_tv);
        auxiliary_seven_price_tv = (TextView) findViewById(R.id.auxiliary_seven_price_tv);
        auxiliary_thirty_days_tv = (TextView) findViewById(R.id.auxiliary_thirty_days_tv);
        auxiliary_thirty_price_tv = (TextView) findViewById(R.id.auxiliary_thirty_price_tv);
        auxiliary_back_ll = (LinearLayout) findViewById(R.id.auxiliary_back_ll);
        auxiliary_three_rb = (RadioButton) findViewById(R.id.auxiliary_three_rb);
        auxiliary_seven_rb = (RadioButton) findViewById(R.id.auxiliary_seven_rb);
        auxiliary_thirty_rb = (RadioButton) findViewById(R.id.auxiliary_thirty_rb);
        auxiliary_back_ll.setOnClickListener(this);
        auxiliary_buy_btn.setOnClickListener(this);
        auxiliary_three_ll.setOnClickListener(this);
        auxiliary_seven_ll.setOnClickListener(this);
        auxiliary_thirty_ll.setOnClickListener(this);
    }

    //获取状态栏高度
    public static int getStateBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auxiliary_back_ll:
                onBackPressed();
                break;
            case R.id.auxiliary_buy_btn:
                Intent intent = new Intent(AuxiliaryActivity.this, AuxiliaryOrderConfirmActivity.class);
                // The checks run in the order three, seven, thirty, so the three-day plan wins if
                // more than one radio button is checked. If none is checked, the Intent starts
                // with no extras and the next screen reads null title and price.
                if (auxiliary_three_rb.isChecked()) {
                    intent.putExtra("title", auxiliary_three_days_tv.getText());
                    intent.putExtra("price", auxiliary_three_price_tv.getText());
                    intent.putExtra("itemId", threeItemId);
                } else if (auxiliary_seven_rb.isChecked()) {
                    intent.putExtra("title", auxiliary_seven_days_tv.getText());
                    intent.putExtra("price", auxiliary_seven_price_tv.getText());
                    intent.putExtra("itemId", sevenItemId);
                } else if (auxiliary_thirty_rb.isChecked()) {
                    intent.putExtra("title", auxiliary_thirty_days_tv.getText());
                    intent.putExtra("price", auxiliary_thirty_price_tv.getText());
                    intent.putExtra("itemId", thirtyItemId);
                }
                startActivity(intent);
                break;
            case R.id.auxiliary_three_ll:
                // Each row case gives its own row the selected drawable, resets the other two rows
                // to the plain one, and checks only its own radio button.
                auxiliary_three_ll.setBackgroundResource(R.drawable.auxiliary_circle_sel);
                auxiliary_seven_ll.setBackgroundResource(R.drawable.auxiliary_circle);
                auxiliary_thirty_ll.setBackgroundResource(R.drawable.auxiliary_circle);
                auxiliary_three_rb.setChecked(true);
                break;
            case R.id.auxiliary_seven_ll:
                auxiliary_three_ll.setBackgroundResource(R.drawable.auxiliary_circle);
                auxiliary_seven_ll.setBackgroundResource(R.drawable.auxiliary_circle_sel);
                auxiliary_thirty_ll.setBackgroundResource(R.drawable.auxiliary_circle);
                auxiliary_seven_rb.setChecked(true);
                break;
            case R.id.auxiliary_thirty_ll:
                auxiliary_three_ll.setBackgroundResource(R.drawable.auxiliary_circle);
                auxiliary_seven_ll.setBackgroundResource(R.drawable.auxiliary_circle);
                auxiliary_thirty_ll.setBackgroundResource(R.drawable.auxiliary_circle_sel);
                auxiliary_thirty_rb.setChecked(true);
                break;
            default:
                break;
        }
    }
}

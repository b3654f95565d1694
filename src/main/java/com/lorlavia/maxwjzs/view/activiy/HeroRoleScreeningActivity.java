/*
 * Loads the role entries for the saved package name from the backend, shows them as a checkable
 * six-column grid and sends the checked ones back to MainActivity. onCreate binds the views, then
 * initData reads the login and package preferences, starts the request, writes the
 * "heroRoleDetail" marker and attaches the click listeners. The response comes back through
 * onSuccess with flag 1, which refills the shared list and builds the adapter. Checkbox changes
 * reported by the adapter update that same list through heroIconCheckGroup. The confirm button
 * copies the checked entries into a new list that travels to MainActivity as an intent extra.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.ScreeningHeroRoleIconDetailAdapter;
import com.lorlavia.maxwjzs.bean.HeroRoleScreeningIconDetailBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.SharePreferenceUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeroRoleScreeningActivity extends BaseActivity implements ScreeningHeroRoleIconDetailAdapter.HeroIconCheckInterface, View.OnClickListener, HttpCallback {

    LinearLayout hero_role_screening_back_ll;
    Button hero_role_select_detail_confirm_btn;
    RecyclerView hero_role_screening_rv;

    /**
     * The network callback, the adapter and the click handler all share this list instance, so a
     * flag changed in place shows up in the grid after notifyDataSetChanged.
     */
    List<HeroRoleScreeningIconDetailBean.DataBean> heroRoleScreeningIconDetailBeanList = new ArrayList<>();

    ScreeningHeroRoleIconDetailAdapter screeningHeroRoleIconDetailAdapter;

    String userguidv2;
    String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_role_screening);
        initView();
        initData();
    }

    private void initView() {
        hero_role_screening_back_ll = findViewById(R.id.hero_role_screening_back_ll);
        hero_role_select_detail_confirm_btn = findViewById(R.id.hero_role_select_detail_confirm_btn);
        hero_role_screening_rv = findViewById(R.id.hero_role_screening_rv);
    }

    private void initData() {
        SharedPreferences loginUser = getSharedPreferences("loginUser", MODE_PRIVATE);
        // Falls back to an empty string when no login has been saved under "loginUser".
        userguidv2  = loginUser.getString("userguidv2", "");
        SharedPreferences initialNumber = getSharedPreferences("initialNumber", MODE_PRIVATE);
        packageName = initialNumber.getString("packageName", "");
        // This call must come after packageName is read, because the request parameters copy its
        // value at call time.
        selectHeroRoleDetailData();

        //heroRoleDetail
        SharedPreferences heroRoleDetail = getSharedPreferences("heroRoleDetail", MODE_PRIVATE);
        SharedPreferences.Editor edit = heroRoleDetail.edit();
        // commit writes synchronously, so the "into" value is stored before the listeners below
        // are attached.
        edit.putString("into", "heroRoleDetailFragment");
        edit.commit(); // 提交保存
        hero_role_select_detail_confirm_btn.setOnClickListener(this);
        hero_role_screening_back_ll.setOnClickListener(this);
    }

    @Override
    public void onSuccess(Object result, int flag) {
        Gson gson = new Gson();
        if (flag == 1) {
            try {
                HeroRoleScreeningIconDetailBean heroRoleScreeningIconDetailBean = gson.fromJson((String) result, HeroRoleScreeningIconDetailBean.class);
                // Clearing first keeps a repeated response from duplicating entries. For example,
                // two responses of 8 items leave 8 entries, not 16.
                heroRoleScreeningIconDetailBeanList.clear();
                for (int i = 0; i < heroRoleScreeningIconDetailBean.getData().size(); i++) {
                    heroRoleScreeningIconDetailBeanList.add(heroRoleScreeningIconDetailBean.getData().get(i));
                }
                // Only a result of "1" builds the grid. Any other value just closes the loading
                // dialog.
                if (heroRoleScreeningIconDetailBean.getResult().equals("1")) {
                    initHeroRoleDetailAdapter();
                } else {
                    dismissLoadingDialog();
                }
            } catch (Exception e) {
                dismissLoadingDialog();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String errorMsg, int flag) {
        dismissLoadingDialog();
    }

    private void selectHeroRoleDetailData() {
        // This dialog is closed on every path: in initHeroRoleDetailAdapter, on a non-"1" result,
        // in the parse catch and in onError.
        showLoadingDialog();
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, Object> params = new HashMap<>();
        params.put("packageName", packageName);
        params.put("itemType", "Role");
        // Flag 1 is the id that onSuccess checks. The extra header argument is the user guid read
        // from the "loginUser" preferences.
        httpInterface.sendHeaderPost("http://backend.example/dcssm/initialAccount/select_GameDictionary_All_By_ItemTypeAndPackageName", params, HeroRoleScreeningIconDetailBean.class, 1, this,
                new SharePreferenceUtil(this, "loginUser").getUserguidv2());
    }

    private void initHeroRoleDetailAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        hero_role_screening_rv.setLayoutManager(gridLayoutManager);
        // A new adapter is built over the shared list each time a successful response arrives.
        screeningHeroRoleIconDetailAdapter = new ScreeningHeroRoleIconDetailAdapter(this, heroRoleScreeningIconDetailBeanList);
        screeningHeroRoleIconDetailAdapter.setHeroIconCheckInterface(this);
        hero_role_screening_rv.setAdapter(screeningHeroRoleIconDetailAdapter);
        dismissLoadingDialog();
    }

    @Override
    public void heroIconCheckGroup(int position, boolean isCheck) {
        heroRoleScreeningIconDetailBeanList.get(position).setChoosed(isCheck);
        screeningHeroRoleIconDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hero_role_screening_back_ll:
                Intent backThis = new Intent(this, MainActivity.class);
                backThis.putExtra("position", "3");
                startActivity(backThis);
                break;
            case R.id.hero_role_select_detail_confirm_btn:
                // Only checked entries are copied, each into a new DataBean carrying four fields.
                // For example, 10 entries with 2 checked give a tempList of 2.
                List<HeroRoleScreeningIconDetailBean.DataBean> tempList = new ArrayList<>();
                for (int i = 0; i < heroRoleScreeningIconDetailBeanList.size(); i++) {
                    HeroRoleScreeningIconDetailBean.DataBean dataBean = heroRoleScreeningIconDetailBeanList.get(i);
                    if (dataBean.isChoosed() == true) {
                        HeroRoleScreeningIconDetailBean.DataBean bean = new HeroRoleScreeningIconDetailBean.DataBean();
                        bean.setItemContent(dataBean.getItemContent());
                        bean.setChoosed(dataBean.isChoosed());
                        bean.setGameDic_ID(dataBean.getGameDic_ID());
                        bean.setPackageName(dataBean.getPackageName());
                        tempList.add(bean);
                    }
                }
                Intent buyHero = new Intent(this, MainActivity.class);
                buyHero.putExtra("position", "3");
                // The cast works because ArrayList implements Serializable.
                buyHero.putExtra("selectHeroIcon", (Serializable) tempList);
                startActivity(buyHero);


                break;
        }
    }
}

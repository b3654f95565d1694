/*
 * Shows a two-pane shop screen: a left list of games loaded from a server and a right list of that
 * game's items, where ticking items builds a cart whose item count and price total show in a
 * bottom bar. The two lists are handed by reference to their adapters, so the activity changes
 * leftList and rightList in place and then calls notifyDataSetChanged. Both HTTP replies come back
 * through onSuccess, tagged 1 for the game list and 2 for the item list, and the game-list reply
 * then requests items for the first game. statistics recomputes the bar from the choosed flags in
 * rightList. The bar opens a popup listing the cart, and both the popup and the next button pass
 * copies of the chosen items to SubmitOrderActivity.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.CategoriesAdapter;
import com.lorlavia.maxwjzs.adapter.CategoriesSecondAdapter;
import com.lorlavia.maxwjzs.adapter.CountItemAdapter;
import com.lorlavia.maxwjzs.bean.CountItemBean;
import com.lorlavia.maxwjzs.bean.RechargeListBean;
import com.lorlavia.maxwjzs.bean.RechargeSecondListBean;
import com.lorlavia.maxwjzs.callback.IOnItmePopDelClickListner;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.CacheActivity;
import com.lorlavia.maxwjzs.util.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the checkbox callback for the item adapter, the click handler for the bottom bar and
 * next button, and the receiver of both network replies.
 */
public class CategoriesActivity extends BaseActivity implements CategoriesSecondAdapter.CheckInterface,
        View.OnClickListener, HttpCallback {

    LinearLayout categories_back_ll;
    ImageView icon_iv;
    RecyclerView left_game_rv;
    RecyclerView right_props_rv;
    TextView count_tv;
    TextView number_tv;
    RelativeLayout count_rl;
    Button categories_next_btn;

    /**
     * The adapters keep these same list objects, so they must be cleared and refilled, never
     * reassigned, or the screens would keep showing old data. rightList holds every item of the
     * current game, and the cart is the subset whose choosed flag is true.
     */
    List<RechargeListBean> leftList = new ArrayList<>();
    List<RechargeSecondListBean> rightList = new ArrayList<>();
    private View contentView;
    private PopupWindow popupWindow;
    TextView pop_count_tv;
    TextView pop_number_tv;

    CategoriesAdapter categoriesAdapter;
    CategoriesSecondAdapter categoriesSecondAdapter;
    CountItemAdapter countItemAdapter;
    /**
     * Cart rows shown in the popup, rebuilt from rightList each time showPop runs.
     */
    List<CountItemBean> itemList = new ArrayList<>();

    /**
     * Starts at 7, but it is overwritten with the first game's id once the game list arrives, and
     * again on each left-list click. It is sent as a string extra with the order.
     */
    int gameID = 7;
    /**
     * Both totals are written only by statistics and are read when an order is started.
     */
    private int totalCount;
    private double totalPrice;
    /**
     * Total recomputed inside the popup after a row is deleted. It is reset to 0 whenever the
     * popup opens, so 0 means no deletion happened and the popup's next button falls back to
     * totalPrice.
     */
    private double pTotalPrice = 0;
    String jiu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_categories);
        // initView must run first because initData attaches layout managers and adapters to the
        // views it finds.
        initView();
        initData();

        count_rl.setOnClickListener(this);
        categories_next_btn.setOnClickListener(this);

        CacheActivity.addActivity(this);

    }

    /**
     * getIdentifier returns 0 when the platform has no such dimension, so the result then stays 0.
     */
    public static int getStateBarHeight(Activity activity) {
        int result = 0;
// 获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initView() {
        categories_back_ll = (LinearLayout) findViewById(R.id.categories_back_ll);
        icon_iv = (ImageView) findViewById(R.id.icon_iv);
        left_game_rv = (RecyclerView) findViewById(R.id.left_game_rv);
        right_props_rv = (RecyclerView) findViewById(R.id.right_props_rv);
        count_tv = (TextView) findViewById(R.id.count_tv);
        number_tv = (TextView) findViewById(R.id.number_tv);
        count_rl = (RelativeLayout) findViewById(R.id.count_rl);
        categories_next_btn = (Button) findViewById(R.id.categories_next_btn);

        categories_back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    private void initData() {
        getLeftData();

        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(this);
        left_game_rv.setLayoutManager(leftLayoutManager);
        categoriesAdapter = new CategoriesAdapter(this, leftList, rightList);
        left_game_rv.setAdapter(categoriesAdapter);
        categoriesAdapter.setOnMyItemClickListner(new OnMyItemClickListner() {
            @Override
            public void onItemClick(View view, int postion) {
                rightList.clear();
                //切换游戏之后清空购物车
                clearShopList();
                gameID = leftList.get(postion).getGameid();
                getRightData(gameID);
                rightList.addAll(rightList);
                categoriesSecondAdapter.notifyDataSetChanged();

            }
        });


        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(this);
        right_props_rv.setLayoutManager(rightLayoutManager);
        right_props_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        categoriesSecondAdapter = new CategoriesSecondAdapter(this, rightList);
        // Routes each item checkbox toggle to checkGroup.
        categoriesSecondAdapter.setCheckInterface(this);
        right_props_rv.setAdapter(categoriesSecondAdapter);

    }


    /**
     * Plain confirmation dialog used below Lollipop. In the shown code it is opened only from the
     * popup's delete icon, so popupWindow already exists when confirm dismisses it.
     */
    public void showMyDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        TextView textView = new TextView(this);
        textView.setText("确定清空购物车?");
        textView.setPadding(10, 10, 10, 10);
        textView.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(18);
        dialog.setCustomTitle(textView);

        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearShopList();

                dialog.dismiss();
                popupWindow.dismiss();

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Styled confirmation dialog built from the exit_dialog layout. Confirm clears the cart and
     * closes both the dialog and the cart popup.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder;
        AlertDialog dialog;

        builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        final View view = View.inflate(this, R.layout.exit_dialog, null);
        RelativeLayout exit_dialog_rl = (RelativeLayout) view.findViewById(R.id.exit_dialog_rl);
        // Makes the layout's own background drawable fully transparent. This requires the layout
        // to define a background, because getBackground would otherwise return null.
        exit_dialog_rl.getBackground().setAlpha(0);
        TextView exit_title_tv = (TextView) view.findViewById(R.id.exit_title_tv);
        TextView exit_confirm_btn = (TextView) view.findViewById(R.id.exit_confirm_btn);
        TextView exit_cancel_btn = (TextView) view.findViewById(R.id.exit_cancel_btn);
        exit_title_tv.setText("确定清空购物车?");

        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
        // The window background is set after show, and it is made transparent so only the inflated
        // layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        exit_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exit_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearShopList();
                dialog.dismiss();
                popupWindow.dismiss();
            }
        });

    }


    /**
     * The caller passes number_tv's text as count and count_tv's text as quantity. So quantity
     * carries the price text shown in pop_count_tv, and count carries the item count shown in
     * pop_number_tv.
     */
    private void showPop(String count, String quantity) {
        itemList.clear();
        pTotalPrice = 0;
        //底部弹出整个购物车的pop显示
        contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop, null);
        RecyclerView pop_shopItem_rv = (RecyclerView) contentView.findViewById(R.id.pop_shopItem_rv);
        pop_count_tv = (TextView) contentView.findViewById(R.id.pop_count_tv);
        pop_number_tv = (TextView) contentView.findViewById(R.id.pop_number_tv);
        ImageView pop_delete_iv = (ImageView) contentView.findViewById(R.id.pop_delete_iv);
        Button pop_next_btn = (Button) contentView.findViewById(R.id.pop_next_btn);
        //清空购物车
        pop_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lollipop and later get the styled dialog, and older versions get the plain one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    showAlertDialog();
                } else {
                    showMyDialog();

                }
            }
        });
        //next
        pop_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不展示所有数据，只展示购物车中的数据，所以新建对象List集合
                List<RechargeSecondListBean> shoppingDatas = new ArrayList<>();
                for (int i = 0; i < rightList.size(); i++) {
                    RechargeSecondListBean item = rightList.get(i);
                    if (item.isChoosed()) {
                        //重新创建对象，而不是直接与原来的对象挂钩
                        RechargeSecondListBean itemCopy = new RechargeSecondListBean();
                        itemCopy.setItemname(item.getItemname());
                        itemCopy.setItemdesc(item.getItemdesc());
                        itemCopy.setPrice(item.getPrice());
                        itemCopy.setScreenshot(item.getScreenshot());
                        itemCopy.setItemid(item.getItemid());
                        shoppingDatas.add(itemCopy);
                    }
                }
                Intent intent = new Intent(CategoriesActivity.this, SubmitOrderActivity.class);
                intent.putExtra("data", (Serializable) shoppingDatas);
                // If nothing was deleted in the popup, the total from the last statistics call is
                // used. Example: cart items at 30 and 20 with the 20 one deleted gives pTotalPrice
                // 30.0, so 30 is sent. Prices are parsed as int, so the int cast drops nothing.
                if (pTotalPrice == 0) {
                    intent.putExtra("totalPrice", (int) totalPrice);
                } else {
                    intent.putExtra("totalPrice", (int) pTotalPrice);
                }
                intent.putExtra("gameID", gameID + "");
                startActivity(intent);
            }
        });
        pop_count_tv.setText(quantity);
        pop_number_tv.setText(count);
        // Tapping the total closes the popup. The dismiss listener also recomputes the totals.
        pop_count_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                statistics();

            }
        });


        // Builds the popup rows from the ticked items, in rightList order.
        for (int i = 0; i < rightList.size(); i++) {
            RechargeSecondListBean model = rightList.get(i);
            //购物车勾选(或者说：对象boolean类中选中的true)
            if (model.isChoosed()) {
                CountItemBean bean = new CountItemBean();
                bean.setItemname(model.getItemname());
                bean.setPrice(model.getPrice());
                bean.setItmeId(model.getItemid());
                itemList.add(bean);
            }
        }

        countItemAdapter = new CountItemAdapter(this, itemList);
        pop_shopItem_rv.setLayoutManager(new LinearLayoutManager(this));
        pop_shopItem_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        pop_shopItem_rv.setAdapter(countItemAdapter);
        // A deletion unticks every rightList item with that id, drops the matching cart rows and
        // re-sums the remaining rows. Example: rows at 30 and 20, deleting the 20 one shows 30.0
        // and a count of 1, and stores 30.0 in pTotalPrice.
        countItemAdapter.setOnItmeIdCallBack(new IOnItmePopDelClickListner() {
            @Override
            public void onItemId(int itmeId) {
                //遍历删除 rightList 中的数据
                for (int i = 0; i < rightList.size(); i++) {
                    int itemid = rightList.get(i).getItemid();
                    if (itemid == itmeId) {
                        rightList.get(i).setChoosed(false);
                    }
                }
                for (int j = 0; j < itemList.size(); j++) {
                    int cartItemId = itemList.get(j).getItmeId();
                    if (itmeId == cartItemId) {
                        itemList.remove(j);
                    }
                }
                double total = 0;
                for (int i = 0; i < itemList.size(); i++) {
                    double price = itemList.get(i).getPrice();
                    total += price;
                }
                pop_count_tv.setText("总计：" + total + "元");
                pop_number_tv.setText(itemList.size() + "");
                pTotalPrice = total;

                // Once the cart is empty the popup closes. The dismiss listener then restores the
                // dimming and recomputes the bar.
                if (itemList.size() == 0) {
                    popupWindow.dismiss();
                    statistics();
                }
                // Both adapters refresh so the right list's checkboxes match the popup's rows.
                categoriesSecondAdapter.notifyDataSetChanged();
                countItemAdapter.notifyDataSetChanged();

            }
        });

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background is what lets outside touches and the back key dismiss the popup on
        // older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        //弹出时背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        //关闭后恢复背景透明度，并重新统计
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                statistics();
            }
        });
    }

    /**
     * 清空购物车
     */
    private void clearShopList() {
        // Unticks every item and writes the zero totals straight into the bar instead of calling
        // statistics.
        for (int i = 0; i < rightList.size(); i++) {
            if (rightList.get(i).isChoosed()) {
                rightList.get(i).setChoosed(false);
            }
        }
        count_tv.setText("总计：0元");
        number_tv.setText("0");
        categoriesSecondAdapter.notifyDataSetChanged();

    }

    private void getLeftData() {
        // The loading dialog is closed by onError or by a non-null reply in onSuccess.
        showLoadingDialog();
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> map = new HashMap<>();
        // Request code 1 tags the reply so onSuccess can tell it apart from the item request,
        // which uses 2. No parameters are sent.
        httpInterface.sendPost("http://shop.example/Game/GameList", map, RechargeListBean.class, 1, this);
    }

    @Override
    public void onError(String err, int code) {
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess(Object response, int code) {
        // The game-list reply is a JSON array string, and each object becomes one
        // RechargeListBean.
        if (code == 1) {
            if (response != null) {
                dismissLoadingDialog();
            }
            List<RechargeListBean> list = new ArrayList<>();
            // The try wraps the whole loop, so on a malformed entry the games parsed before it are
            // kept and the rest are dropped.
            try {
                JSONArray js_array = new JSONArray((String) response);
                for (int i = 0; i < js_array.length(); i++) {
                    JSONObject data_jo = js_array.getJSONObject(i);
                    Integer gameid = data_jo.getInt("gameid");
                    String gamename = data_jo.getString("gamename");
                    String screenshot = data_jo.getString("screenshot");
                    int isshow = data_jo.getInt("isshow");
                    String alertmessage = data_jo.getString("alertmessage");

                    RechargeListBean rechargeListBean = new RechargeListBean();
                    rechargeListBean.setGamename(gamename);
                    rechargeListBean.setScreenshot(screenshot);
                    rechargeListBean.setGameid(gameid);
                    rechargeListBean.setIsshow(isshow);
                    rechargeListBean.setAlertmessage(alertmessage);
                    list.add(rechargeListBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Appends rather than replaces, and then shows the list.
            leftList.addAll(list);
            categoriesAdapter.notifyDataSetChanged();
            if (!leftList.isEmpty()) {
                // The assignment inside the argument both records the first game as current and
                // requests its items.
                getRightData(gameID = leftList.get(0).getGameid());
            }

        } else if (code == 2) {
            if (response != null) {
                dismissLoadingDialog();
            }
            List<RechargeSecondListBean> list = new ArrayList<>();

            try {
                JSONArray js_array = new JSONArray((String) response);
                for (int i = 0; i < js_array.length(); i++) {
                    JSONObject data_jo = js_array.getJSONObject(i);
                    int itemid = data_jo.getInt("itemid");
                    String itemname = data_jo.getString("itemname");
                    String itemdesc = data_jo.getString("itemdesc");
                    // Price is read as an int, so all totals are whole numbers even though they
                    // are held as doubles.
                    int price = data_jo.getInt("price");
                    String screenshot = data_jo.getString("screenshot");

                    RechargeSecondListBean rechargeSecondListBean = new RechargeSecondListBean();
                    rechargeSecondListBean.setItemid(itemid);
                    // The reply gives a path, which is prefixed with the shop host to form a full
                    // image URL.
                    rechargeSecondListBean.setScreenshot("http://shop.example" + screenshot);
                    rechargeSecondListBean.setItemname(itemname);
                    rechargeSecondListBean.setItemdesc(itemdesc);
                    rechargeSecondListBean.setPrice(price);
                    list.add(rechargeSecondListBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Appends to rightList, which the left-click handler clears before requesting.
            rightList.addAll(list);
            categoriesSecondAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter shadows the gameID field. The id is sent as a string form field, and the reply
     * is tagged 2.
     */
    private void getRightData(int gameID) {
        showLoadingDialog();
        HttpInterface httpInterface = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> map = new HashMap<>();
        map.put("gameid", gameID + "");
        httpInterface.sendPost("http://shop.example/Game/GameItemList", map, RechargeSecondListBean.class, 2, this);

    }

    /**
     * Recounts from scratch over rightList. Example: items at 30, 20 and 50 with the first and
     * third ticked give totalCount 2 and totalPrice 80.0, so the bar reads 总计：80.0元 and 2.
     */
    public void statistics() {
        totalCount = 0;
        totalPrice = 0;
        for (int i = 0; i < rightList.size(); i++) {
            RechargeSecondListBean model = rightList.get(i);
            //购物车勾选  (或者说：对象boolean类中选中的true)
            if (model.isChoosed()) {
                totalCount++;
                totalPrice += model.getPrice();
            }
        }
        count_tv.setText("总计：" + totalPrice + "元");
        number_tv.setText(totalCount + "");
    }

    @Override
    public void checkGroup(int position, boolean isCheck) {
        // position indexes rightList, the same list the item adapter displays.
        rightList.get(position).setChoosed(isCheck);
        categoriesSecondAdapter.notifyDataSetChanged();

        statistics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Copies only the ticked items. An empty cart shows a toast instead of opening the
            // order screen.
            case R.id.categories_next_btn:
                //不展示所有数据，只展示购物车中的数据，所以新建对象List集合
                List<RechargeSecondListBean> shoppingDatas = new ArrayList<>();
                for (int i = 0; i < rightList.size(); i++) {
                    RechargeSecondListBean item = rightList.get(i);
                    if (item.isChoosed()) {
                        //重新创建对象，而不是直接与原来的对象挂钩
                        RechargeSecondListBean itemCopy = new RechargeSecondListBean();
                        itemCopy.setItemname(item.getItemname());
                        itemCopy.setItemdesc(item.getItemdesc());
                        itemCopy.setPrice(item.getPrice());
                        itemCopy.setScreenshot(item.getScreenshot());
                        itemCopy.setItemid(item.getItemid());
                        shoppingDatas.add(itemCopy);
                    }
                }
                if (shoppingDatas.size() == 0) {
                    Toast.makeText(this, "请先选择需要购买的道具", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CategoriesActivity.this, SubmitOrderActivity.class);
                    intent.putExtra("data", (Serializable) shoppingDatas);
                    // totalPrice is current here because statistics runs after every checkbox
                    // toggle.
                    intent.putExtra("totalPrice", (int) totalPrice);
                    intent.putExtra("gameID", gameID + "");
                    startActivity(intent);
                }
                break;
            case R.id.count_rl:
                // The shown code writes number_tv only with integer strings from statistics and
                // clearShopList. Parsing it therefore gives the cart size, and the popup opens
                // only when at least one item is ticked.
                if (Integer.parseInt(number_tv.getText().toString()) > 0) {
                    showPop(number_tv.getText().toString(), count_tv.getText().toString());
                }
                break;
        }
    }
}

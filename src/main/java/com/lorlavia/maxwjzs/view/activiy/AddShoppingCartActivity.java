/*
 * Shows a game's items as a two-pane shop: categories in a left RecyclerView and items in a
 * sticky-header list on the right, filled by two POST requests whose answers come back through
 * onSuccess, told apart by request code. Each item bean in data holds its own cart count, while
 * allCount and totalPrice hold the cart's unit total and price; statistics and itemStatistics
 * recompute them after every change from the plus and minus buttons, the detail dialog or the cart
 * popup. ClassifyOrderID links the panes: scrolling the right list scrolls the left list to that
 * index, and clicking a category jumps to its first item. The cart popup lists only items with a
 * nonzero count and can clear the cart, and both the bottom button and the popup button pass the
 * chosen items, total price, game ID and game name to SubmitOrderActivity.
 */
package com.lorlavia.maxwjzs.view.activiy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.adapter.PropCategoriesAdapter;
import com.lorlavia.maxwjzs.adapter.PropsCountItemAdapter;
import com.lorlavia.maxwjzs.adapter.PropsListAdapter;
import com.lorlavia.maxwjzs.bean.PropCategoriesBean;
import com.lorlavia.maxwjzs.bean.PropCategoriesListBean;
import com.lorlavia.maxwjzs.model.HttpCallback;
import com.lorlavia.maxwjzs.model.HttpFactory;
import com.lorlavia.maxwjzs.model.HttpInterface;
import com.lorlavia.maxwjzs.util.DividerItemDecoration;
import com.lorlavia.maxwjzs.util.ToastUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 加入购物车页面
 */

public class AddShoppingCartActivity extends BaseActivity implements HttpCallback, View.OnClickListener {

    /**
     * Request codes sent with each POST and compared in onSuccess to tell the category response
     * from the item-list response.
     */
    public static final int PROP_CATEGORIES = 1;
    public static final int PROP_CATEGORIES_LIST = 2;

    private TextView add_shopping_game_name_tv;
    private TextView add_shopping_cart_count_tv;
    private TextView add_shopping_cart_number_tv;
    private LinearLayout add_shopping_cart_back_ll;
    private RecyclerView add_shopping_cart_left;
    private StickyListHeadersListView add_shopping_cart_list;
    private RelativeLayout add_shopping_cart_count_rl;
    private Button add_shopping_cart_next_btn;

    private View contentView;
    private PopupWindow popupWindow;
    private TextView pop_count_tv;
    private TextView pop_number_tv;

    /**
     * allCount is the number of units in the cart across all items and is adjusted by hand on each
     * change, never recounted; totalPrice is rebuilt from scratch by whichever of statistics or
     * itemStatistics ran last.
     */
    private int allCount = 0;
    private int totalPrice = 0;
    /**
     * Read from the intent, defaulting to 0, and sent as the Game_ID parameter of both requests.
     */
    private int gameID = 0;
    private String gameName = "";
    /**
     * headerData holds the categories in left-list order, and its index is what ClassifyOrderID is
     * set to; data holds every item in server order, and each bean's count is the cart state.
     */
    private List<PropCategoriesBean.DataBean> headerData = new ArrayList<>();
    private List<PropCategoriesListBean.DataBean> data = new ArrayList<>();
    /**
     * Rebuilt by showPop on every opening from beans taken out of data, so it holds the same
     * objects and shares their counts.
     */
    private List<PropCategoriesListBean.DataBean> itemList = new ArrayList<>(); //购物车弹窗中已选商品的列表

    private PropCategoriesAdapter propCategoriesAdapter;
    private PropsListAdapter propsListAdapter;
    private PropsCountItemAdapter countItemAdapter;

    /**
     * The loading dialog shown here stays up until the item list is bound or a request fails;
     * initView must run before initData because initData writes the game name into a view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shopping_cart);
        showLoadingDialog();
        initView();
        initData();
    }

    private void initView() {
        add_shopping_game_name_tv = (TextView) findViewById(R.id.add_shopping_game_name_tv);
        add_shopping_cart_count_tv = (TextView) findViewById(R.id.add_shopping_cart_count_tv);
        add_shopping_cart_number_tv = (TextView) findViewById(R.id.add_shopping_cart_number_tv);
        add_shopping_cart_back_ll = (LinearLayout) findViewById(R.id.add_shopping_cart_back_ll);
        add_shopping_cart_left = (RecyclerView) findViewById(R.id.add_shopping_cart_left);
        add_shopping_cart_list = (StickyListHeadersListView) findViewById(R.id.add_shopping_cart_list);
        add_shopping_cart_count_rl = (RelativeLayout) findViewById(R.id.add_shopping_cart_count_rl);
        add_shopping_cart_next_btn = (Button) findViewById(R.id.add_shopping_cart_next_btn);

        add_shopping_cart_count_rl.setOnClickListener(this);
        add_shopping_cart_next_btn.setOnClickListener(this);
        add_shopping_cart_back_ll.setOnClickListener(this);
    }

    private void initData() {
        // A missing gameID becomes 0 and is still sent; a missing gameName leaves the title with
        // the layout's own text.
        gameID = getIntent().getIntExtra("gameID", 0);
        gameName = getIntent().getStringExtra("gameName");
        if (gameName != null) {
            add_shopping_game_name_tv.setText(gameName);
        }
        // The two requests are started back to back and may answer in either order, which is why
        // onSuccess matches items to categories in both branches.
        getPropCategoriesData();
        getPropCategoriesListData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_shopping_cart_back_ll: //返回
                onBackPressed();
                break;
            case R.id.add_shopping_cart_count_rl:
                // The popup only opens when at least one unit is in the cart; otherwise the tap
                // does nothing.
                if (allCount > 0) {
                    showPop();
                }
                break;
            case R.id.add_shopping_cart_next_btn:
                // The order is built from data, not itemList, so it works even if the popup was
                // never opened; only beans with a count above zero are passed, and the game ID
                // comes from the first bean of the full list as a string.
                if (allCount > 0) {
                    Intent intent = new Intent(AddShoppingCartActivity.this, SubmitOrderActivity.class);
                    List<PropCategoriesListBean.DataBean> list = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        PropCategoriesListBean.DataBean dataBean = data.get(i);
                        if (dataBean.getCount() > 0) {
                            list.add(dataBean);
                        }
                    }
                    intent.putExtra("data", (Serializable) list);
                    intent.putExtra("totalPrice", totalPrice);
                    intent.putExtra("gameID", "" + data.get(0).getGame_ID());
                    intent.putExtra("gameName", gameName);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(AddShoppingCartActivity.this, Toast.LENGTH_SHORT, "请选择商品");
                }
                break;
        }
    }

    /**
     * 初始化左面适配器
     */
    private void initLeftAdapter() {
        // The adapter receives headerData itself; later selection changes are pushed through
        // updateData.
        propCategoriesAdapter = new PropCategoriesAdapter(this, headerData);
        add_shopping_cart_left.setAdapter(propCategoriesAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        add_shopping_cart_left.setLayoutManager(linearLayoutManager);
        add_shopping_cart_left.setItemAnimator(new DefaultItemAnimator());
        propCategoriesAdapter.setOnItemClickListener(new PropCategoriesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Finds the first item whose ClassifyOrderID equals the clicked row index, that
                // is, the first item of that category. Example: categories A, B and items A, A, B
                // give IDs 0, 0, 1, so clicking row 1 finds index 2. If no item matches, -1 is
                // passed to setSelection unchanged.
                int title_position = -1;
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getClassifyOrderID() == position) {
                        title_position = i;
                        break;
                    }
                }
                // The clicked row is marked selected before the right list moves, so the highlight
                // follows the click.
                updatePropCategoriesList(position);
                add_shopping_cart_list.setSelection(title_position);
            }
        });
    }

    /**
     * 初始化右面适配器
     */
    private void initRightAdapter() {
        propsListAdapter = new PropsListAdapter(data, AddShoppingCartActivity.this);
        add_shopping_cart_list.setAdapter(propsListAdapter);
        add_shopping_cart_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll can fire while data is empty or out of step with the list, so an index
                // outside data is ignored.
                if (firstVisibleItem < 0 || firstVisibleItem >= data.size()) {
                    return;
                }
                // The category of the item at the top of the right list decides which left row is
                // scrolled into view; the selected status is not changed here.
                int position_left = data.get(firstVisibleItem).getClassifyOrderID();
                add_shopping_cart_left.smoothScrollToPosition(position_left);
            }
        });

        propsListAdapter.setOnOperationClickListener(new PropsListAdapter.OnOperationClickListener() {
            @Override
            public void onOperationClick(View convertView, View clickView, final int position) {
                LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.add_shopping_cart_list_minus);
                // Works on a copy of the bean's count that is written back only in the branches
                // that accept the change.
                int count = data.get(position).getCount();
                switch (clickView.getId()) {
                    case R.id.add_shopping_cart_list_minus:
                        // Minus lowers allCount only when the item really had a unit. Example:
                        // count 1 gives 0 and allCount 3 becomes 2; count 0 gives -1, which is
                        // clamped to 0 while allCount stays the same.
                        count--;
                        if (count == 0) {
                            allCount--;
                        } else if (count < 0) {
                            count = 0;
                        } else {
                            allCount--;
                        }
                        // allCount is kept at zero or above; both branches then show the same
                        // value.
                        if (allCount <= 0) {
                            allCount = 0;
                            add_shopping_cart_number_tv.setText(String.valueOf(allCount));
                        }else {
                            add_shopping_cart_number_tv.setText(String.valueOf(allCount));
                        }
                        // The count is written back before statistics runs because statistics
                        // reads counts from data.
                        data.get(position).setCount(count);
                        propsListAdapter.updateDataCount(data);
                        statistics();
                        break;
                    case R.id.add_shopping_cart_list_add:
                        count++;
                        // LimitBuyNum -1 means no limit; otherwise the new count may not pass the
                        // limit. Example: limit 2 and count 2 give 3, which is over 2, so only the
                        // toast appears and nothing changes.
                        if (data.get(position).getLimitBuyNum() == -1) {
                            allCount++;
                            add_shopping_cart_number_tv.setText(String.valueOf(allCount));
                            data.get(position).setCount(count);
                            // Expects a Boolean tag on the minus container: when it is true the
                            // container slides and fades in through minusAnim and the list refresh
                            // waits for the animation's end; otherwise the list is refreshed at
                            // once.
                            if ((boolean) linearLayout.getTag()) {
                                minusAnim(linearLayout);
                            } else {
                                propsListAdapter.updateDataCount(data);
                            }
                            statistics();
                        } else if (count <= data.get(position).getLimitBuyNum()) {
                            allCount++;
                            add_shopping_cart_number_tv.setText(String.valueOf(allCount));
                            data.get(position).setCount(count);
                            if ((boolean) linearLayout.getTag()) {
                                minusAnim(linearLayout);
                            } else {
                                propsListAdapter.updateDataCount(data);
                            }
                            statistics();
                        } else {
                            ToastUtil.showToast(AddShoppingCartActivity.this, Toast.LENGTH_SHORT, "超过了限购次数");
                        }
                        break;
                }
            }
        });
        add_shopping_cart_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used as an index into data for the detail dialog.
                showPropsDetailDialog(position);
            }
        });
        // Apart from onError, this is the only place the loading dialog opened in onCreate is
        // dismissed, so it closes only after the item list has been parsed and bound (or failed).
        dismissLoadingDialog();
    }

    /**
     * 显示道具详情对话框
     */
    private void showPropsDetailDialog(final int position) {
        // A new dialog and view are built on every tap; nothing is cached between openings.
        final AlertDialog.Builder builder = new AlertDialog.Builder(AddShoppingCartActivity.this, R.style.AlertDialogStyle);
        View popView = View.inflate(AddShoppingCartActivity.this, R.layout.add_shopping_cart_pop, null);
        ImageView add_shopping_cart_pop_icon = (ImageView) popView.findViewById(R.id.add_shopping_cart_pop_icon);
        TextView add_shopping_cart_pop_title = (TextView) popView.findViewById(R.id.add_shopping_cart_pop_title);
        TextView add_shopping_cart_pop_limit_purchase = (TextView) popView.findViewById(R.id.add_shopping_cart_pop_limit_purchase);
        TextView add_shopping_cart_pop_desc = (TextView) popView.findViewById(R.id.add_shopping_cart_pop_desc);
        TextView add_shopping_cart_pop_price = (TextView) popView.findViewById(R.id.add_shopping_cart_pop_price);
        final TextView add_shopping_cart_pop_tv = (TextView) popView.findViewById(R.id.add_shopping_cart_pop_tv);

        Glide.with(AddShoppingCartActivity.this).load("http://shop.example" + data.get(position).getScreenShot()).into(add_shopping_cart_pop_icon);
        add_shopping_cart_pop_title.setText(data.get(position).getItemName());
        // A limit of -1 hides the limit text; INVISIBLE keeps its space so the layout does not
        // shift.
        if (data.get(position).getLimitBuyNum() != -1) {
            add_shopping_cart_pop_limit_purchase.setVisibility(View.VISIBLE);
            add_shopping_cart_pop_limit_purchase.setText("限购" + data.get(position).getLimitBuyNum() + "次");
        } else {
            add_shopping_cart_pop_limit_purchase.setVisibility(View.INVISIBLE);
        }
        add_shopping_cart_pop_desc.setText(data.get(position).getItemDesc());
        add_shopping_cart_pop_price.setText("" + data.get(position).getPrice());

        builder.setView(popView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The window background is cleared after show so only the inflated layout's own background
        // is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Uses the same limit rule as the plus button but without animation; the dialog closes
        // only when a unit was added and stays open with a toast when the limit is reached.
        add_shopping_cart_pop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PropCategoriesListBean.DataBean dataBean = data.get(position);
                int count = dataBean.getCount();
                count++;
                if (data.get(position).getLimitBuyNum() == -1) {
                    allCount++;
                    add_shopping_cart_number_tv.setText(String.valueOf(allCount));
                    data.get(position).setCount(count);
                    propsListAdapter.updateDataCount(data);
                    statistics();
                    dialog.dismiss();
                } else if (count <= dataBean.getLimitBuyNum()) {
                    allCount++;
                    add_shopping_cart_number_tv.setText(String.valueOf(allCount));
                    data.get(position).setCount(count);
                    propsListAdapter.updateDataCount(data);
                    statistics();
                    dialog.dismiss();
                } else {
                    ToastUtil.showToast(AddShoppingCartActivity.this, Toast.LENGTH_SHORT, "超过了限购次数");
                }
            }
        });
    }

    /**
     * 显示提示对话框(低于android5.0)
     */
    public void showMyDialog() {
        // Platform dialog with a centred custom title; confirming zeroes every count and closes
        // both this dialog and the cart popup, which exists because the dialog is opened from the
        // popup's delete icon.
        AlertDialog.Builder builder = new AlertDialog.Builder(AddShoppingCartActivity.this);
        TextView titleView = new TextView(this);
        titleView.setText("确定清空购物车?");
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        builder.setCustomTitle(titleView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                clearShopList();
                dialog.dismiss();
                popupWindow.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 显示提示对话框(android5.0及以上)
     */
    public void showAlertDialog() {
        // Same confirm and cancel behaviour as showMyDialog, built on a custom layout instead.
        final AlertDialog.Builder builder = new AlertDialog.Builder(AddShoppingCartActivity.this, R.style.AlertDialogStyle);
        View dialogView = View.inflate(AddShoppingCartActivity.this, R.layout.exit_dialog, null);
        RelativeLayout exitRl = (RelativeLayout) dialogView.findViewById(R.id.exit_dialog_rl);
        // Alpha 0 makes the root layout's background drawable fully transparent.
        exitRl.getBackground().setAlpha(0);

        TextView titleTv = (TextView) dialogView.findViewById(R.id.exit_title_tv);
        titleTv.setText("确定清空购物车?");
        TextView confirm = (TextView) dialogView.findViewById(R.id.exit_confirm_btn);
        TextView cancel = (TextView) dialogView.findViewById(R.id.exit_cancel_btn);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearShopList();
                dialog.dismiss();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * popWindow购物车列表
     */
    private void showPop() {
        // The popup content is inflated again on each opening, so pop_count_tv and pop_number_tv
        // point at the newest popup; they must be assigned before itemStatistics writes to them.
        contentView = LayoutInflater.from(AddShoppingCartActivity.this).inflate(R.layout.layout_pop, null);
        RecyclerView pop_shopItem_rv = (RecyclerView) contentView.findViewById(R.id.pop_shopItem_rv);
        pop_count_tv = (TextView) contentView.findViewById(R.id.pop_count_tv);
        pop_number_tv = (TextView) contentView.findViewById(R.id.pop_number_tv);
        Button pop_next_btn = (Button) contentView.findViewById(R.id.pop_next_btn);
        ImageView pop_delete_iv = (ImageView) contentView.findViewById(R.id.pop_delete_iv);

        pop_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过版本来控制显示的弹窗
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    showAlertDialog();
                } else {
                    showMyDialog();
                }
            }
        });

        // Collects items with a nonzero count into itemList and sums their units. Example: counts
        // 2, 0, 1 give two beans and number 3.
        int number = 0;
        itemList.clear();
        for (int i = 0; i < data.size(); i++) {
            PropCategoriesListBean.DataBean dataBean = data.get(i);
            int count = dataBean.getCount();
            if (count != 0) {
                itemList.add(dataBean);
                number += count;
            }
        }

        // Fills the popup's total and unit count before it is shown.
        itemStatistics(number);
        pop_count_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After closing, statistics recomputes totalPrice from all of data, replacing the
                // value itemStatistics computed from itemList.
                popupWindow.dismiss();
                statistics();
            }
        });
        pop_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's button sends itemList, taking the game ID from its first bean.
                if (allCount > 0) {
                    Intent intent = new Intent(AddShoppingCartActivity.this, SubmitOrderActivity.class);
                    intent.putExtra("data", (Serializable) itemList);
                    intent.putExtra("totalPrice", totalPrice);
                    intent.putExtra("gameID", "" + itemList.get(0).getGame_ID());
                    intent.putExtra("gameName", gameName);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(AddShoppingCartActivity.this, Toast.LENGTH_SHORT, "请选择商品");
                }
            }
        });

        // With four or more rows the list is fixed at 200dp tall so it scrolls inside the popup;
        // fewer rows keep the layout's height.
        if (itemList.size() >= 4) {
            //重新赋值给params
            ViewGroup.LayoutParams params = pop_shopItem_rv.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DensityUtil.dp2px(200);
            pop_shopItem_rv.setLayoutParams(params);
        }
        // The adapter gets itemList and the unit total; its add and reduce callbacks report the
        // new cart total, the item's new count and an ID string, all passed on to
        // notifyItemChanged.
        countItemAdapter = new PropsCountItemAdapter(AddShoppingCartActivity.this, itemList, number);
        pop_shopItem_rv.setLayoutManager(new LinearLayoutManager(AddShoppingCartActivity.this));
        pop_shopItem_rv.addItemDecoration(new DividerItemDecoration(AddShoppingCartActivity.this, DividerItemDecoration.VERTICAL));
        pop_shopItem_rv.setAdapter(countItemAdapter);
        countItemAdapter.setCartGoodsDialogListener(new PropsCountItemAdapter.CartGoodsDialogListener() {
            @Override
            public void add(int number, int count, String itemID) {
                notifyItemChanged(number, count, itemID);
            }

            @Override
            public void reduce(int number, int count, String itemID) {
                notifyItemChanged(number, count, itemID);
            }

            @Override
            public void clear() {

            }
        });

        // Full width and content height, shown at the bottom of the screen.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击空白处时，隐藏掉pop窗口
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置Popwindow外部可触摸
        popupWindow.setOutsideTouchable(true);
        //设置PopWindow内部区域可触摸
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置Popwindow显示位置
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // Dims the activity window to 40% alpha while the popup is open; the dismiss listener sets
        // it back to 1, so any way of closing the popup undoes the dimming.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        //监听popWindow消失事件，恢复其透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 购物车弹窗中数量变化后更新统计和列表
     */
    public void notifyItemChanged(int number, int count, String itemID) {
        // The total reported by the popup replaces allCount instead of being added to it;
        // statistics then updates the bottom bar, itemStatistics the popup, and a total of zero
        // closes the popup.
        allCount = number;
        statistics();
        itemStatistics(number);
        if (number == 0)
            popupWindow.dismiss();

        // The loop stops at the first item whose ClassifyOrderID, written as a string, equals
        // itemID.
        for (int i = 0; i < data.size(); i++) {
            if (("" + data.get(i).getClassifyOrderID()).equals(itemID)) {
                if (("" + data.get(i).getClassifyOrderID()) == itemID) {
                    data.get(i).setCount(count);
                }
                break;
            }
        }
        // Both adapters are notified so the right list and the popup show the same counts.
        propsListAdapter.notifyDataSetChanged();
        countItemAdapter.notifyDataSetChanged();
    }

    /**
     * 清空商品列表
     */
    private void clearShopList() {
        // Every count and allCount are reset, and the bottom bar texts are written directly
        // instead of through statistics.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setCount(0);
        }
        allCount = 0;
        add_shopping_cart_count_tv.setText("总计：0元");
        add_shopping_cart_number_tv.setText("0");
        propsListAdapter.notifyDataSetChanged();
    }

    /**
     * 购物车列表的统计
     */
    public void itemStatistics(int number) {
        // Sums count times price over itemList only, covering the items present when the popup was
        // built. Example: counts 2 and 1 at prices 5 and 10 give 20. The number passed in is shown
        // as given and is not recounted.
        totalPrice = 0;
        for (int i = 0; i < itemList.size(); i++) {
            totalPrice += itemList.get(i).getCount() * itemList.get(i).getPrice();
        }
        pop_count_tv.setText("总计：" + totalPrice + "元");
        pop_number_tv.setText("" + number);
    }

    /**
     * 统计价钱和数量
     */
    public void statistics() {
        // Sums price times count over all of data and shows allCount as it stands, so callers must
        // update allCount before calling.
        totalPrice = 0;
        for (int i = 0; i < data.size(); i++) {
            PropCategoriesListBean.DataBean dataBean = data.get(i);
            if (dataBean.getCount() > 0) {
                totalPrice += dataBean.getPrice() * dataBean.getCount();
            }
        }
        add_shopping_cart_count_tv.setText("总计：" + totalPrice + "元");
        add_shopping_cart_number_tv.setText("" + allCount);
    }

    /**
     * 减法动画
     */
    public void minusAnim(View v) {
        // Slides the view from 100px to the right back to its place while fading it in from
        // transparent; the list refresh runs in onAnimationEnd, after the animation.
        ObjectAnimator transaX = ObjectAnimator.ofFloat(v, "TranslationX", 100f, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "Alpha", 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(transaX, alpha);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                propsListAdapter.updateDataCount(data);
            }
        });
        set.start();
    }

    /**
     * 更新商品分类Item的选中状态
     */
    private void updatePropCategoriesList(int position) {
        // Sets status 1 on the row at position and 0 on all others, so a position out of range
        // leaves every row at 0; removing and re-adding at the same index keeps the order and
        // contents unchanged.
        for (int i = 0; i < headerData.size(); i++) {
            PropCategoriesBean.DataBean dataBean = headerData.get(i);
            if (position == i) {
                dataBean.setStatus(1);
                headerData.remove(i);
                headerData.add(i, dataBean);
            } else {
                dataBean.setStatus(0);
                headerData.remove(i);
                headerData.add(i, dataBean);
            }
        }
        if (propCategoriesAdapter != null && headerData != null) {
            propCategoriesAdapter.updateData(headerData);
        }
    }

    /**
     * 获取商品分类数据
     */
    private void getPropCategoriesData() {
        // Game_ID is sent as a string through the OKHTTP interface type; the answer returns to
        // onSuccess or onError with PROP_CATEGORIES as its code.
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> params = new HashMap<>();
        params.put("Game_ID", gameID + "");
        http.sendHeaderPost("http://shop.example/dcssm/maxweb2.0/ItemClassify/selectClassify", params, PropCategoriesBean.class, PROP_CATEGORIES, this, "");
    }

    /**
     * 获取商品列表
     */
    private void getPropCategoriesListData() {
        // Same request form as the category request, answered with PROP_CATEGORIES_LIST.
        HttpInterface http = HttpFactory.createHttp(this, HttpFactory.HTTPINTERFACETYPE_OKHTTP);
        Map<String, String> params = new HashMap<>();
        params.put("Game_ID", gameID + "");
        http.sendHeaderPost("http://shop.example/dcssm/maxweb2.0/select_GameItemList_By_GameID", params, PropCategoriesListBean.class, PROP_CATEGORIES_LIST, this, "");
    }

    @Override
    public void onSuccess(Object body, int requestCode) {
        // body is cast to a String and parsed as JSON with Gson. Any exception, such as bad JSON
        // or missing data, is printed and swallowed, so that branch's adapter is not set up; in
        // the item-list branch the loading dialog is then not closed either.
        Gson gson = new Gson();
        if (requestCode == PROP_CATEGORIES) {
            try {
                PropCategoriesBean propCategoriesBean = gson.fromJson((String) body, PropCategoriesBean.class);
                // Categories are appended, so a repeated response would add them again.
                for (int i = 0; i < propCategoriesBean.getData().size(); i++) {
                    headerData.add(propCategoriesBean.getData().get(i));
                }
                // Marks the first category as selected; with no categories the loop body never
                // runs.
                for (int i = 0; i < headerData.size(); i++) {
                    headerData.get(0).setStatus(1);
                }
                // Items that came before their categories get their category index here.
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < headerData.size(); j++) {
                        if (data.get(i).getClassifyName().equals(headerData.get(j).getClassifyName())) {
                            data.get(i).setClassifyOrderID(j);
                        }
                    }
                }

                // The left adapter is created only here.
                initLeftAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == PROP_CATEGORIES_LIST) {
            try {
                // Items are appended to data in server order.
                PropCategoriesListBean propCategoriesListBean = gson.fromJson((String) body, PropCategoriesListBean.class);
                for (int i = 0; i < propCategoriesListBean.getData().size(); i++) {
                    data.add(propCategoriesListBean.getData().get(i));
                }
                // Each item gets the index of the category in headerData whose ClassifyName equals
                // its own, so ClassifyOrderID becomes a position in the left list. If several
                // categories share a name, the last one wins. Items matching no category keep
                // their value. If this response is handled before the categories response,
                // headerData is still empty here and the categories response gives the indices.
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < headerData.size(); j++) {
                        if (data.get(i).getClassifyName().equals(headerData.get(j).getClassifyName())) {
                            data.get(i).setClassifyOrderID(j);
                        }
                    }
                }
                // The right adapter is created here, which also closes the loading dialog.
                initRightAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        dismissLoadingDialog();
    }

}

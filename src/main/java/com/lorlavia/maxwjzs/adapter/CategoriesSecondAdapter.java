/*
 * Shows each item of the right list with its name, its description, its price with a 元 suffix, a
 * Glide picture, and a check box that mirrors the bean's isChoosed. A tap on the box only reports
 * the position and the new checked state through CheckInterface; the adapter never writes the
 * bean. The page therefore updates isChoosed and notifies, or a rebound row shows the old state
 * again.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.RechargeSecondListBean;

import java.util.List;

/**
 * 分类页右侧的道具，勾选即加入购物车（通过CheckInterface告知页面）
 */
public class CategoriesSecondAdapter extends RecyclerView.Adapter<CategoriesSecondAdapter.ViewHolder> {
    Context context;
    List<RechargeSecondListBean> rightList;
    CheckInterface checkInterface;

    public CategoriesSecondAdapter(Context context, List<RechargeSecondListBean> rightList) {
        this.context = context;
        this.rightList = rightList;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_categories_second, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        RechargeSecondListBean bean = rightList.get(position);
        holder.categories_item_name_tv.setText(bean.getItemname());
        holder.categories_item_desc_tv.setText(bean.getItemdesc());
        // The price is joined as is, e.g. a price of 6 shows as 6元.
        holder.categories_item_price_tv.setText(bean.getPrice() + "元");
        Glide.with(context).load(bean.getScreenshot()).placeholder(R.drawable.appicon).into(holder.categories_item_iv);
        // setChecked fires no click, so restoring the state while binding never reports a change
        // to the page.
        holder.categories_item_ck.setChecked(bean.isChoosed());
        // A click listener rather than a checked-change listener, so only user taps reach the
        // page. The CheckBox has already toggled itself when onClick runs, so isChecked gives the
        // new state.
        holder.categories_item_ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInterface != null) {
                    // The position is the one captured at this bind. With no interface set, the
                    // tap still toggles the box but nobody is told.
                    checkInterface.checkGroup(position, holder.categories_item_ck.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rightList.size();
    }

    public interface CheckInterface {
        void checkGroup(int position, boolean isCheck);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox categories_item_ck;
        ImageView categories_item_iv;
        TextView categories_item_name_tv;
        TextView categories_item_desc_tv;
        TextView categories_item_price_tv;

        public ViewHolder(View view) {
            super(view);
            categories_item_ck = view.findViewById(R.id.categories_item_ck);
            categories_item_iv = view.findViewById(R.id.categories_item_iv);
            categories_item_name_tv = view.findViewById(R.id.categories_item_name_tv);
            categories_item_desc_tv = view.findViewById(R.id.categories_item_desc_tv);
            categories_item_price_tv = view.findViewById(R.id.categories_item_price_tv);
        }
    }
}

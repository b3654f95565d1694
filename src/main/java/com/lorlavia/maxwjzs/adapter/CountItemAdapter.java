/*
 * Shows counted items, each row giving an item name and its price followed by 元, and reports
 * deletions outward. Tapping a row's delete area passes that item's id to the callback set through
 * setOnItmeIdCallBack. The adapter does not remove the item itself; the list is held by reference,
 * so the caller removes it and notifies the adapter.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CountItemBean;
import com.lorlavia.maxwjzs.callback.IOnItmePopDelClickListner;

import java.util.List;

public class CountItemAdapter extends RecyclerView.Adapter<CountItemAdapter.ViewHolder> {

    Context context;
    List<CountItemBean> countItemList;

    public CountItemAdapter(Context context, List<CountItemBean> countItemList) {

        this.context = context;
        this.countItemList = countItemList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.count_item_list, parent, false);
        return new ViewHolder(inflate);
    }

    /**
     * A new delete listener is attached on every bind and replaces the one from the holder's
     * previous item. It captures the bind-time position and reads the item id from the list at
     * that index when tapped.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // 设置标题
        holder.count_item_title.setText(countItemList.get(position).getItemname());
        // 设置价格
        holder.count_item_price.setText(countItemList.get(position).getPrice() + "元");

        // 设置删除
        holder.count_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 获取商品的Id号
                onItmePopDelClickListner.onItemId(countItemList.get(position).getItmeId());

            }
        });

    }

    @Override
    public int getItemCount() {
        return countItemList.size();
    }

    /**
     * 定义内部的ViewHolder类
     */

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView count_item_title;
        TextView count_item_price;
        LinearLayout count_delete_iv;

        public ViewHolder(View itemView) {

            super(itemView);

            count_delete_iv = (LinearLayout) itemView.findViewById(R.id.count_delete_ll);
            count_item_title = (TextView) itemView.findViewById(R.id.count_item_title);
            count_item_price = (TextView) itemView.findViewById(R.id.count_item_price);

        }
    }

    /**
     * Null until setOnItmeIdCallBack is called, and read only when a delete area is tapped, so it
     * must be set before the first tap.
     */
    IOnItmePopDelClickListner onItmePopDelClickListner;

    /**
     * 设置item中删除按钮的回调接口
     */

    public void setOnItmeIdCallBack(IOnItmePopDelClickListner onItmePopDelClickListner) {
        this.onItmePopDelClickListner = onItmePopDelClickListner;
    }

}

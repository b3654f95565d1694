/*
 * Shows the items of an order. Each row has a name, a description, a price followed by "元", an
 * "x"-prefixed count, and a screenshot that Glide loads into an ImageView. Rows are display-only
 * and have no click handling.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.PropCategoriesListBean;

import java.util.List;

public class SubmitOrderAdapter extends RecyclerView.Adapter<SubmitOrderAdapter.ViewHolder>{

    Context context;
    /**
     * The adapter keeps the caller's list reference, so the rows show that list's contents at bind
     * time.
     */
    List<PropCategoriesListBean.DataBean> orderList;

    public SubmitOrderAdapter(Context context, List<PropCategoriesListBean.DataBean> orderList){
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_order_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.order_title_tv.setText(orderList.get(position).getItemName());
        holder.order_detail_tv.setText(orderList.get(position).getItemDesc());
        // The price is joined to the currency suffix by string concatenation, so a price of 12.5
        // shows as "12.5元".
        holder.order_price_tv.setText(orderList.get(position).getPrice() + "元");
        // A count of 3 shows as "x3".
        holder.submit_order_list_count_tv.setText("x" + orderList.get(position).getCount());
        // The screenshot value is appended to a fixed host prefix to form the image URL. The app
        // icon is shown until the image loads and also stays visible if the load fails.
        Glide.with(context).load("http://img.example" + orderList.get(position).getScreenShot()).placeholder(R.drawable.appicon).into(holder.order_iv);
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView submit_order_list_count_tv;
        ImageView order_iv;
        TextView order_title_tv;
        TextView order_detail_tv;
        TextView order_price_tv;
        public ViewHolder(View view){
            super(view);
            submit_order_list_count_tv = view.findViewById(R.id.submit_order_list_count_tv);
            order_iv = view.findViewById(R.id.order_iv);
            order_title_tv = view.findViewById(R.id.order_title_tv);
            order_detail_tv = view.findViewById(R.id.order_detail_tv);
            order_price_tv = view.findViewById(R.id.order_price_tv);
        }
    }
}

/*
 * Shows the screenshots of one order's detail items in a RecyclerView, one row per detail entry,
 * loading each image with Glide. The list is held by reference and read on every bind and every
 * getItemCount call. onCreateViewHolder inflates layout_order_icon, and onBindViewHolder fills it
 * by position. The item name appears only when the order has exactly one entry.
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
import com.lorlavia.maxwjzs.bean.MyOrderBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner2;

import java.util.List;

public class OrderIconAdapter extends RecyclerView.Adapter<OrderIconAdapter.ViewHolder> {
    Context context;
    List<MyOrderBean.DatalistBean.OrderdetailBean> iconList;
    OnMyItemClickListner2 listner;
    int orderPosition;

    public OrderIconAdapter (int orderPosition, Context context, List<MyOrderBean.DatalistBean.OrderdetailBean> iconList){
        this.context = context;
        this.iconList = iconList;
        this.orderPosition = orderPosition;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_order_icon, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
       // The title shows only when the order holds exactly one detail entry; with two or more,
       // every row hides it and only pictures appear. Both branches set visibility because a
       // recycled holder keeps whatever visibility it was last given.
       if (iconList.size()==1){
           holder.my_order_title_tv.setVisibility(View.VISIBLE);
           holder.my_order_title_tv.setText(iconList.get(position).getItemname());
       } else {
           holder.my_order_title_tv.setVisibility(View.GONE);
       }
        // The screenshot value is appended to a fixed base string, so the bean must carry a path
        // rather than a full address; the app icon is shown while the image loads.
        Glide.with(context).load("http://api.example"+iconList.get(position).getScreenshot()).placeholder(R.drawable.appicon).into(holder.my_order_screenshot_iv);
    }

    @Override
    public int getItemCount() {
        return iconList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView my_order_screenshot_iv;
        TextView my_order_title_tv;
        public ViewHolder(View view) {
            super(view);
            my_order_title_tv = (TextView) view.findViewById(R.id.my_order_title_tv);
            my_order_screenshot_iv = (ImageView) view.findViewById(R.id.my_order_screenshot_iv);
        }
    }
    /**
     * Replaces any listener set earlier; a null is simply stored.
     */
    public void setOnMyItemClickListner(OnMyItemClickListner2 listner){
       this.listner=listner;
    }
}

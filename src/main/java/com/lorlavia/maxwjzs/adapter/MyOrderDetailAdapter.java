/*
 * Shows the suborder lines of one order, one row per OrderdetaillistBean, with item name,
 * description, subtotal, status text and a screenshot. The list is used as given: its size is the
 * row count, and each row reads only the entry at its own position.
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
import com.lorlavia.maxwjzs.bean.MyNewOrderDetailBean;

import java.util.List;

public class MyOrderDetailAdapter extends RecyclerView.Adapter<MyOrderDetailAdapter.ViewHolder>{

    Context context;
    List<MyNewOrderDetailBean.DatalistBean.OrderdetaillistBean> moSecondDetailList;

    public MyOrderDetailAdapter(Context context,List<MyNewOrderDetailBean.DatalistBean.OrderdetaillistBean> moSecondDetailList){

        this.context = context;
        this.moSecondDetailList = moSecondDetailList;

    }
    @Override
    public MyOrderDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_order_detail,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.order_detail_title_tv.setText(moSecondDetailList.get(position).getItemname());
        holder.order_desc_tv.setText(moSecondDetailList.get(position).getItemdesc());
        // The subtotal is followed by "元", so 12 shows as "12元"; the value is joined as it is,
        // with no number formatting.
        holder.order_detail_price_tv.setText(moSecondDetailList.get(position).getSubamount() + "元");
        holder.order_detail_orderstatustext_tv.setText(moSecondDetailList.get(position).getSuborderstatustext());
        // The screenshot field is treated as a path and appended to a fixed host prefix to form
        // the image URL; the app icon shows while the image loads.
        Glide.with(context).load("http://shop.example"+moSecondDetailList.get(position).getScreenshot())
        .placeholder(R.drawable.appicon).into(holder.order_detail_iv);
    }

    @Override
    public int getItemCount() {
        return moSecondDetailList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView order_detail_title_tv,order_desc_tv,order_detail_price_tv,order_detail_orderstatustext_tv;
        ImageView order_detail_iv;

        public ViewHolder(View itemView) {
            super(itemView);

            order_detail_iv = (ImageView) itemView.findViewById(R.id.order_detail_iv);
            order_detail_title_tv = (TextView) itemView.findViewById(R.id.order_detail_title_tv);
            order_desc_tv = (TextView) itemView.findViewById(R.id.order_desc_tv);
            // The price text is bound to the view whose id is order_detail_price_icon_tv.
            order_detail_price_tv = (TextView) itemView.findViewById(R.id.order_detail_price_icon_tv);
            order_detail_orderstatustext_tv = (TextView) itemView.findViewById(R.id.order_detail_orderstatustext_tv);


        }
    }
}

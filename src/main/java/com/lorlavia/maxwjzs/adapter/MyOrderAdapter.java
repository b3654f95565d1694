/*
 * Lists the user's orders, one row per MyOrderBean.DatalistBean, with game name, date, amount and
 * a status text. Each row also holds a horizontal nested RecyclerView of the order's suborders,
 * fed by OrderIconAdapter. The click listener is attached once per holder: each bind stores the
 * position as the item view's tag, and the listener reads it back and passes it to the
 * OnMyItemClickListner set through setOnItemClick. Touches on the nested list are forwarded to the
 * row, so tapping the icon strip acts on the row.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.MyOrderBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.util.SpaceLeftItemDecoration;

import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder>{

    Context context;
    List<MyOrderBean.DatalistBean> orderList;

    public MyOrderAdapter(Context context,List<MyOrderBean.DatalistBean> orderList){


        this.context = context;
        this.orderList = orderList;


    }
    @Override
    public MyOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_myorder_list,parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // Added when the holder is created, not on bind, because decorations pile up on a
        // RecyclerView, and adding one per bind would widen the gaps each time the holder is
        // reused.
        viewHolder.order_icon_rv.addItemDecoration(new SpaceLeftItemDecoration(20));//设置间距

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.myOrder_title_tv.setText(orderList.get(position).getGamename());
        // More than one suborder shows "详情>" instead of a status; exactly one shows that
        // suborder's status text. Each order must have at least one suborder, since get(0) is read
        // whenever the size is not above 1.
        if (orderList.get(position).getOrderdetail().size()>1) {
            holder.myOrder_orderStatusText_tv.setText("详情>");
        }
        else {
            holder.myOrder_orderStatusText_tv.setText(orderList.get(position).getOrderdetail().get(0).getSuborderstatustext());
        }

        holder.myOrder_inputDate_tv.setText(orderList.get(position).getInputdate());
        // The amount is wrapped in a label and "元", so 25 shows "订单金额：25元".
        holder.myOrder_amount_tv.setText("订单金额：" + orderList.get(position).getAmount() + "元");

        // A new layout manager and OrderIconAdapter are made on every bind, so a reused holder's
        // inner list is replaced by the current order's suborders.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.order_icon_rv.setLayoutManager(layoutManager);
        OrderIconAdapter myOrderIconAdapter = new OrderIconAdapter(position, context, orderList.get(position).getOrderdetail());
        holder.order_icon_rv.setAdapter(myOrderIconAdapter);

        // The tag carries the position to the listener built in ViewHolder, because that listener
        // is made once and cannot capture each bind's position.
        holder.itemView.setTag(position);
        holder.order_icon_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The event goes to the row's own onTouchEvent, which drives its click handling;
                // when that returns true, the inner list's own onTouchEvent does not run.
                return holder.itemView.onTouchEvent(event);
            }
        });


    }

        @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Must be set through setOnItemClick before any row is clicked, because the click handler
     * calls it directly.
     */
    OnMyItemClickListner listner;

    public void setOnItemClick(OnMyItemClickListner listner){
        this.listner = listner;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        RecyclerView order_icon_rv;
        TextView myOrder_amount_tv,myOrder_inputDate_tv,myOrder_orderStatusText_tv,myOrder_title_tv,my_order_title_tv;
        RelativeLayout relativeLayout;
        LinearLayout adapterLl;

        public ViewHolder(View itemView) {
            super(itemView);

            order_icon_rv = (RecyclerView) itemView.findViewById(R.id.order_icon_rv);
            myOrder_amount_tv = (TextView) itemView.findViewById(R.id.myOrder_amount_tv);
            myOrder_inputDate_tv = (TextView) itemView.findViewById(R.id.myOrder_inputDate_tv);
            myOrder_orderStatusText_tv = (TextView) itemView.findViewById(R.id.myOrder_orderStatusText_tv);
            myOrder_title_tv = (TextView) itemView.findViewById(R.id.myOrder_title_tv);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.myOrder_detail_rl);
            adapterLl = (LinearLayout) itemView.findViewById(R.id.adapter_ll);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the tag stored by the most recent bind of this holder.
                    int position = (int) view.getTag();
                    listner.onItemClick(view, position);
                    // After the callback, every visible row is rebound.
                    notifyDataSetChanged();

                }
            });
        }
    }
}

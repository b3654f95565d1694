/*
 * Lists game account orders, one row per entry of a list held by reference. Each row shows an
 * icon, the account name, a status text, the order time, and the amount wrapped as 订单金额：…元.
 * onBindViewHolder fills the row and stores its position in the row's tag. A click reads the tag
 * back, passes the view and position to the listener set through setOnItemClick, and then rebinds
 * the whole list, so that listener must be set before the first click.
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
import com.lorlavia.maxwjzs.bean.GameAccountOrderBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.util.GlideRoundTransform;

import java.util.List;

public class GameAccountOrderAdapter extends RecyclerView.Adapter<GameAccountOrderAdapter.ViewHolder> {

    Context context;
    List<GameAccountOrderBean.DataBean> gameAccountOrderList;

    OnMyItemClickListner listner;

    public GameAccountOrderAdapter(Context context, List<GameAccountOrderBean.DataBean> gameAccountOrderList) {

        this.context = context;
        this.gameAccountOrderList = gameAccountOrderList;

    }

    /**
     * 设置RecyclerView的点击事件
     */
    public void setOnItemClick(OnMyItemClickListner listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_game_account_order, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * The icon comes from the item content of the first roleInfo entry, so each order needs at
     * least one roleInfo entry or get(0) throws. The app icon shows as a placeholder while the
     * load is pending.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // 设置图标
        Glide.with(context)
                .load(gameAccountOrderList.get(position).getRoleInfo().get(0).getItemContent())
                .placeholder(R.drawable.appicon)
                .transform(new GlideRoundTransform(context, 12))
                .into(holder.adapter_game_account_order_icon_iv);

        // 设置标题
        holder.adapter_game_account_order_title.setText(gameAccountOrderList.get(position).getAccountName());
        // 设置订单状态
        holder.game_account_order_status_tv.setText(gameAccountOrderList.get(position).getDictText());
        // 设置下单时间
        holder.adapter_game_account_order_time_tv.setText(gameAccountOrderList.get(position).getInputdate());
        // 设置订单价格
        holder.adapter_game_account_order_price_tv.setText("订单金额：" + gameAccountOrderList.get(position).getAmount() + "元");

        // Rewritten on each bind so a reused holder reports its current position; bound at 3 and
        // then reused for 9, it reports 9.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return gameAccountOrderList.size();
    }

    /**
     * 定义内部的ViewHolder类
     */

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView adapter_game_account_order_icon_iv;
        TextView adapter_game_account_order_title;
        TextView game_account_order_status_tv;
        TextView adapter_game_account_order_time_tv;
        TextView adapter_game_account_order_price_tv;

        public ViewHolder(View itemView) {

            super(itemView);

            adapter_game_account_order_icon_iv = (ImageView) itemView.findViewById(R.id.adapter_game_account_order_icon_iv);
            adapter_game_account_order_title = (TextView) itemView.findViewById(R.id.adapter_game_account_order_title);
            game_account_order_status_tv = (TextView) itemView.findViewById(R.id.game_account_order_status_tv);
            adapter_game_account_order_time_tv = (TextView) itemView.findViewById(R.id.adapter_game_account_order_time_tv);
            adapter_game_account_order_price_tv = (TextView) itemView.findViewById(R.id.adapter_game_account_order_price_tv);

            // Created once per holder. It reads the position from the tag at click time rather
            // than capturing it, so it stays correct across rebinds.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通过setTag()存储的position
                    int position = (int) v.getTag();
                    //回调接口中的方法
                    listner.onItemClick(v, position);
                    // Rebinds every visible row after the listener returns, so any change it made
                    // to the list is shown.
                    notifyDataSetChanged();

                }
            });
        }
    }
}

/*
 * Displays coupons one per row from a list held by reference. Each row shows the face value with 元
 * appended, the title, the description, and the validity period as start and end joined by 至. Rows
 * have no click handling, and every bind rewrites all four text fields it sets, so a recycled row
 * shows only the new coupon.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CouponBean;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

    Context context;
    List<CouponBean.DatalistBean> couponList;

    public CouponAdapter(Context context, List<CouponBean.DatalistBean> couponList) {

        this.context = context;
        this.couponList = couponList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_layout_coupon, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // 设置券的额度
        holder.coupon_price_tv.setText(couponList.get(position).getFacevalue() + "元");
        // 设置券的标题
        holder.coupon_title_tv.setText(couponList.get(position).getCoupontitle());
        // 设置券的附加信息
        holder.coupon_detail_tv.setText(couponList.get(position).getCoupondesc());
        // 设置券的使用时间
        holder.coupon_time_tv.setText(couponList.get(position).getValiditydatestart() + "至" + couponList.get(position).getValiditydateend());

    }

    @Override
    public int getItemCount() {
        // The row count is the live list size, so after the caller changes the list it must notify
        // the adapter.
        return couponList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView coupon_used_tv;
        TextView coupon_price_tv;

        TextView coupon_title_tv;
        TextView coupon_detail_tv;
        TextView coupon_time_tv;

        public ViewHolder(View itemView) {

            super(itemView);

            // Each view is found once when the holder is created, and binds reuse these
            // references.
            coupon_used_tv = (TextView) itemView.findViewById(R.id.coupon_used_tv);
            coupon_price_tv = (TextView) itemView.findViewById(R.id.coupon_price_tv);
            coupon_title_tv = (TextView) itemView.findViewById(R.id.coupon_title_tv);
            coupon_detail_tv = (TextView) itemView.findViewById(R.id.coupon_detail_tv);
            coupon_time_tv = (TextView) itemView.findViewById(R.id.coupon_time_tv);

        }
    }

}

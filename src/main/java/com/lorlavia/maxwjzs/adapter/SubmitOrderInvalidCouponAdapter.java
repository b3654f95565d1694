/*
 * Shows a list of coupon records in a RecyclerView, one row for each list element. The constructor
 * keeps the caller's list reference, so getItemCount and onBindViewHolder both read that same
 * list. onCreateViewHolder inflates a row and wraps it in a ViewHolder that looks up five text
 * views once. onBindViewHolder then fills those views from the coupon at the given position: face
 * value, title, status, description and validity range.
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

public class SubmitOrderInvalidCouponAdapter extends RecyclerView.Adapter<SubmitOrderInvalidCouponAdapter.ViewHolder> {

    Context context;
    /**
     * Backs every row; a null list makes getItemCount throw a NullPointerException.
     */
    List<CouponBean.DatalistBean> socList;

    public SubmitOrderInvalidCouponAdapter(Context context, List<CouponBean.DatalistBean> socList) {
        this.context = context;
        this.socList = socList;
    }

    /**
     * Looks up the row's five text views once per inflated row, so each later bind only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView submit_coupon_price_invalid_tv;
        TextView submit_coupon_title_invalid_tv;
        TextView used_coupon_invalid_tv;
        TextView submit_coupon_detail_invalid_tv;
        TextView submit_coupon_time_invalid_tv;

        public ViewHolder(View view) {
            super(view);
            submit_coupon_price_invalid_tv = (TextView) view.findViewById(R.id.submit_coupon_price_invalid_tv);
            submit_coupon_title_invalid_tv = (TextView) view.findViewById(R.id.submit_coupon_title_invalid_tv);
            submit_coupon_detail_invalid_tv = (TextView) view.findViewById(R.id.submit_coupon_detail_invalid_tv);
            used_coupon_invalid_tv = (TextView) view.findViewById(R.id.used_coupon_invalid_tv);
            submit_coupon_time_invalid_tv = (TextView) view.findViewById(R.id.submit_coupon_time_invalid_tv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so its layout params apply, but with attachToRoot false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_submit_invalid_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Appends "元" to the integer face value; for example, 20 becomes "20元".
        holder.submit_coupon_price_invalid_tv.setText(socList.get(position).getFacevalue()+"元");
        holder.submit_coupon_title_invalid_tv.setText(socList.get(position).getCoupontitle());
        // The status string is shown exactly as the record holds it.
        holder.used_coupon_invalid_tv.setText(socList.get(position).getStatus());
        holder.submit_coupon_detail_invalid_tv.setText(socList.get(position).getCoupondesc());
        // Joins start and end with "至", so start S and end E show as "S至E"; a null side prints as
        // "null".
        holder.submit_coupon_time_invalid_tv.setText(socList.get(position).getValiditydatestart()+"至"+socList.get(position).getValiditydateend());
    }

    @Override
    public int getItemCount() {
        return socList.size();
    }
}

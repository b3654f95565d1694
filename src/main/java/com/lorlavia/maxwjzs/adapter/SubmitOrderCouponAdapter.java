/*
 * Shows the coupons that can be applied to an order and lets the user pick at most one. A tap
 * reports the row through the OnMyItemClickListner, records it in selectedPosition, toggles the
 * choosed flags in the list, and changes that holder's checkbox and tick icon. It then rebinds
 * every row. During binding, each row other than selectedPosition is reset to unchecked, which
 * removes the mark from the previous choice. Binding also fills in each coupon's value, text and
 * validity range.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.CouponBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;

import java.util.List;

public class SubmitOrderCouponAdapter extends RecyclerView.Adapter<SubmitOrderCouponAdapter.ViewHolder> {

    Context context;
    List<CouponBean.DatalistBean> socList;
    /**
     * The click handler calls this listener without a null check, so setOnMyItemClickListner must
     * be called before any tap.
     */
    OnMyItemClickListner listner;
    public SubmitOrderCouponAdapter(Context context, List<CouponBean.DatalistBean> socList){
        this.context = context;
        this.socList = socList;
    }

    public void setOnMyItemClickListner(OnMyItemClickListner listner){
        this.listner = listner;
    }

    /**
     * This field starts at 0 as an int, so before the first tap row 0 is the one row that binding
     * leaves unchanged.
     */
    int selectedPosition;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_submit_coupon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Only the checkbox and tick of rows other than the selected one are reset here. The
        // selected row keeps the visual state already on its holder, because binding never reads
        // the choosed flag.
        if(position != selectedPosition){
            holder.submit_coupon_sel.setChecked(false);
            holder.submit_coupon_sel_iv.setVisibility(View.INVISIBLE);
        }
        // Every coupon gets face value, title, description and a "start至end" validity range. The
        // used label is shown for the coupons that cannot be used and hidden for the others.
        holder.submit_coupon_price_tv.setText(socList.get(position).getFacevalue() +"元");
        holder.submit_coupon_title_tv.setText(socList.get(position).getCoupontitle());
        holder.submit_coupon_detail_tv.setText(socList.get(position).getCoupondesc());
        holder.submit_coupon_time_tv.setText(socList.get(position).getValiditydatestart() +"至" + socList.get(position).getValiditydateend());
        if(socList.get(position).isIscanuse()){
            holder.submit_coupon_used_tv.setVisibility(View.GONE);
        }else{
            holder.submit_coupon_used_tv.setVisibility(View.VISIBLE);
        }
        // The click listener in the holder reads this tag to find out which row was tapped.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return socList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView submit_coupon_used_tv;
        CheckBox submit_coupon_sel;
        TextView submit_coupon_price_tv;
        TextView submit_coupon_title_tv;
        TextView submit_coupon_detail_tv;
        TextView submit_coupon_time_tv;
        ImageView submit_coupon_sel_iv;
        RelativeLayout submit_coupon_sel_rl;
        public ViewHolder(View view){
            super(view);
            submit_coupon_used_tv = view.findViewById(R.id.submit_coupon_used_tv);
            submit_coupon_sel = view.findViewById(R.id.submit_coupon_sel_ck);
            submit_coupon_price_tv = view.findViewById(R.id.submit_coupon_price_tv);
            submit_coupon_title_tv = view.findViewById(R.id.submit_coupon_title_tv);
            submit_coupon_detail_tv = view.findViewById(R.id.submit_coupon_detail_tv);
            submit_coupon_time_tv = view.findViewById(R.id.submit_coupon_time_tv);
            submit_coupon_sel_iv = view.findViewById(R.id.submit_coupon_sel_iv);
            submit_coupon_sel_rl = view.findViewById(R.id.submit_coupon_sel_rl);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the selection changes, so it sees the old choosed
                    // flags and the old selectedPosition.
                    int pos = (int)v.getTag();
                    listner.onItemClick(v,pos);
                    selectedPosition = pos;
                    // Tapping the checked row again unchecks it and clears its choosed flag.
                    // Otherwise the row is checked and marked as the only chosen coupon.
                    if(submit_coupon_sel.isChecked()){
                        socList.get(pos).setChoosed(false);
                        submit_coupon_sel.setChecked(false);
                        submit_coupon_sel_iv.setVisibility(View.INVISIBLE);
                    }else{
                        // The flag is cleared on every coupon before one is set, so at most one
                        // coupon is ever marked as chosen.
                        for (CouponBean.DatalistBean coupon : socList) {
                            coupon.setChoosed(false);
                        }
                        socList.get(pos).setChoosed(true);
                        submit_coupon_sel.setChecked(true);
                        submit_coupon_sel_iv.setVisibility(View.VISIBLE);

                    }

                    // Say row 1 is checked and row 2 is tapped. selectedPosition becomes 2 and row
                    // 2 is checked. Rebinding then resets row 1, because 1 is not equal to 2.
                    notifyDataSetChanged();
                }
            });
        }
    }

}

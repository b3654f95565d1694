/*
 * Shows a list of price strings, one row per entry, each inflated from the account_number_price
 * layout into its single text view. The list given to the constructor is kept as is, so the row
 * count and bound text follow that list, and callers notify the adapter after changing it.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;

import java.util.List;

public class InitialNumberPriceAdapter extends RecyclerView.Adapter<InitialNumberPriceAdapter.ViewHolder>{

    Context context;
    List<String> initialNumberPriceList;


    public InitialNumberPriceAdapter(Context context, List<String> initialNumberPriceList){

        this.context = context;
        this.initialNumberPriceList = initialNumberPriceList;

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.account_number_price, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each string gets a yuan sign in front, so "30" shows as "￥30"; the string is not
        // reformatted as a number.
        holder.account_number_price_tv.setText("￥" + initialNumberPriceList.get(position));

    }

    @Override
    public int getItemCount() {
        return initialNumberPriceList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView account_number_price_tv;
        public ViewHolder(View itemView) {
            super(itemView);
            account_number_price_tv = (TextView) itemView.findViewById(R.id.account_number_price_tv);
        }
    }
}

/*
 * Fills a list with the account type name of each entry in the list passed to the constructor, one
 * text row per entry. No click handling is attached to the rows.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.SubmitOrderAccountTypeBean;

import java.util.List;

public class SelectGameAccountTypeAdapter extends RecyclerView.Adapter<SelectGameAccountTypeAdapter.ViewHolder>{

    Context context;
    /**
     * The adapter holds the caller's list reference, so item count and text follow whatever that
     * list holds when rows are bound.
     */
    List<SubmitOrderAccountTypeBean.DataBean> submitOrderAccountTypeList;

    public SelectGameAccountTypeAdapter(Context context,List<SubmitOrderAccountTypeBean.DataBean> submitOrderAccountTypeList){
        this.context = context;
        this.submitOrderAccountTypeList = submitOrderAccountTypeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.select_account_type_text_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the account type name is shown, and rebinding a recycled holder overwrites its
        // text.
        holder.select_game_account_type_list_tv.setText(submitOrderAccountTypeList.get(position)
                .getAccountTypeName());
    }

    @Override
    public int getItemCount() {
        return submitOrderAccountTypeList.size();
    }

    /**
     * Each holder looks up its TextView once when the row is inflated, so binding does no view
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView select_game_account_type_list_tv;
        public ViewHolder(View view){
            super(view);
            select_game_account_type_list_tv = view.findViewById(R.id.select_game_account_type_list_tv);
        }
    }
}

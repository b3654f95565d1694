/*
 * Shows each account-type name of the held list as the text of one initial_number_type item, with
 * no click handling. The list is read by reference on each call, so changes show up after the
 * owner notifies the adapter.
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

/**
 * The account types that a game sells, one name per item, in a row of the games with accounts.
 */
public class InitialNumberTypeAdapter extends RecyclerView.Adapter<InitialNumberTypeAdapter.ViewHolder> {

    Context context;
    List<String> typeNameList;

    public InitialNumberTypeAdapter(Context context, List<String> typeNameList) {
        this.context = context;
        this.typeNameList = typeNameList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.initial_number_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The name is set unchanged, so an empty string leaves the item blank.
        holder.initial_number_type_tv.setText(typeNameList.get(position));
    }

    @Override
    public int getItemCount() {
        return typeNameList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView initial_number_type_tv;

        public ViewHolder(View view) {
            super(view);
            initial_number_type_tv = view.findViewById(R.id.initial_number_type_tv);
        }
    }
}

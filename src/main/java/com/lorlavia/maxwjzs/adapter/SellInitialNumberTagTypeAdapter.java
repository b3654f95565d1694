/*
 * Renders each string in tagTypeList as a sell_initial_number_tag_type chip. RecyclerView sizes
 * the list with getItemCount, builds chips in onCreateViewHolder and writes the string at each
 * position into the chip's TextView in onBindViewHolder.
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
 * The tag and type names of an account for sale, one chip per name.
 */
public class SellInitialNumberTagTypeAdapter extends RecyclerView.Adapter<SellInitialNumberTagTypeAdapter.ViewHolder> {

    Context context;
    List<String> tagTypeList;

    public SellInitialNumberTagTypeAdapter(Context context, List<String> tagTypeList) {
        this.context = context;
        this.tagTypeList = tagTypeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sell_initial_number_tag_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // setText replaces whatever a recycled chip showed before, so no reset step is needed.
        holder.sell_initial_number_tag_type_tv.setText(tagTypeList.get(position));
    }

    @Override
    public int getItemCount() {
        return tagTypeList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView sell_initial_number_tag_type_tv;

        public ViewHolder(View view) {
            super(view);
            // The lookup runs once per holder, and the found TextView is reused for every name the
            // chip later shows.
            sell_initial_number_tag_type_tv = view.findViewById(R.id.sell_initial_number_tag_type_tv);
        }
    }
}

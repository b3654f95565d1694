/*
 * Shows each string of tagList as one inflated post_detail_tag row. RecyclerView sizes the list
 * with getItemCount, builds rows in onCreateViewHolder and writes the string at each position into
 * the row's TextView in onBindViewHolder.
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
 * The tags of a post, in one row over the start of its title.
 */
public class PostDetailTagAdapter extends RecyclerView.Adapter<PostDetailTagAdapter.ViewHolder> {
    Context context;
    /**
     * The caller's list is kept by reference and read on every count and bind. Changes to it show
     * once the RecyclerView is notified of them.
     */
    List<String> tagList;

    public PostDetailTagAdapter(Context context, List<String> tagList) {
        this.context = context;
        this.tagList = tagList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // RecyclerView and leaves adding the view to it.
        View view = LayoutInflater.from(context).inflate(R.layout.post_detail_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.post_detail_tag_tv.setText(tagList.get(position));
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView post_detail_tag_tv;

        public ViewHolder(View view) {
            super(view);
            post_detail_tag_tv = (TextView) view.findViewById(R.id.post_detail_tag_tv);
        }
    }
}

/*
 * Binds each string of the held tag list as the text of one classification_post_tag view; there is
 * no click handling, and the count is the list's size.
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
 * The tags of a post in the forum's list, in one row.
 */
public class ClassificationPostTagAdapter extends RecyclerView.Adapter<ClassificationPostTagAdapter.ViewHolder> {
    Context context;
    List<String> tagList;

    public ClassificationPostTagAdapter(Context context, List<String> tagList) {
        this.context = context;
        this.tagList = tagList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.classification_post_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The string is shown unchanged, so an empty string gives an empty label.
        holder.classification_post_tag_tv.setText(tagList.get(position));
    }

    @Override
    public int getItemCount() {
        // Read from the list on each call, so the owner's later changes count once it notifies the
        // adapter.
        return tagList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView classification_post_tag_tv;

        public ViewHolder(View view) {
            super(view);
            classification_post_tag_tv = (TextView) view.findViewById(R.id.classification_post_tag_tv);
        }
    }
}

/*
 * Lists the pinned posts held in the datalist of topPostList's first element, each as a
 * top_post_list row with its tag name and title. Binding stores the row's position in the view's
 * tag. The click listener, built once per holder, reads the tag back and passes it with the view
 * to the OnMyItemClickListner, which has to be set before a row is tapped.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.TopPostBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;

import java.util.List;

/**
 * The pinned posts of a forum, one row each with its tag and title. Like PostTypeAdapter, it reads
 * the datalist of the first response only.
 */
public class TopPostAdapter extends RecyclerView.Adapter<TopPostAdapter.ViewHolder> {
    Context context;
    List<TopPostBean> topPostList;
    /**
     * Called directly by every row's click listener.
     */
    OnMyItemClickListner listner;

    public TopPostAdapter(Context context, List<TopPostBean> topPostList) {
        this.context = context;
        this.topPostList = topPostList;
    }

    public void setOnMyItemClickListner(OnMyItemClickListner listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.top_post_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Element 0 of topPostList must exist with a non-null datalist. getItemCount reads the
        // same path, so every position bound here is within range.
        TopPostBean.DatalistBean post = topPostList.get(0).getDatalist().get(position);
        holder.top_post_tag_tv.setText(post.getTagname());
        holder.top_post_title_tv.setText(post.getTitle());
        // Autoboxed to Integer here and unboxed by the (int) cast in the holder's click listener.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return topPostList.get(0).getDatalist().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView top_post_tag_tv;
        TextView top_post_title_tv;

        public ViewHolder(View view) {
            super(view);
            top_post_tag_tv = (TextView) view.findViewById(R.id.top_post_tag_tv);
            top_post_title_tv = (TextView) view.findViewById(R.id.top_post_title_tv);
            // One listener serves the holder for its whole life. It learns the current position
            // only through the tag set in each bind, so the reported index is the one from the
            // last bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listner.onItemClick(view, (int) view.getTag());
                }
            });
        }
    }
}

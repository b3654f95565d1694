/*
 * Lists post categories as text tags with one selected position highlighted. Only the first
 * PostTypeBean's datalist is read, for both the names and the count, so postTypeList must hold at
 * least one element. A row click stores the new selection, reports it to the listener and redraws
 * all rows, which moves the highlight.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.PostTypeBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;

import java.util.List;

public class PostTypeAdapter extends RecyclerView.Adapter<PostTypeAdapter.ViewHolder> {
    Context context;
    List<PostTypeBean> postTypeList;
    OnMyItemClickListner listner;
    /**
     * The default value 0 means the first tag is highlighted before any click.
     */
    int selectedPosition;

    public PostTypeAdapter(Context context, List<PostTypeBean> postTypeList) {
        this.context = context;
        this.postTypeList = postTypeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.post_classification, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.post_type_tv.setText(postTypeList.get(0).getDatalist().get(position).getTagname());
        // Both branches set a colour, so a recycled view never keeps another row's highlight.
        if (position == selectedPosition) {
            holder.post_type_tv.setTextColor(Color.parseColor("#FFD910"));
        } else {
            holder.post_type_tv.setTextColor(Color.parseColor("#FF181818"));
        }
        holder.itemView.setTag(position);
    }

    public void setOnMyItemClickListner(OnMyItemClickListner listner) {
        this.listner = listner;
    }

    @Override
    public int getItemCount() {

        return postTypeList.get(0).getDatalist().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView post_type_tv;

        public ViewHolder(View view) {
            super(view);
            post_type_tv = (TextView) view.findViewById(R.id.post_type_tv);
            // The position comes back from the tag set in onBindViewHolder. notifyDataSetChanged
            // repaints both the old and the new selection, and listner must be set before any
            // click.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    selectedPosition = position;
                    listner.onItemClick(view, position);
                    notifyDataSetChanged();
                }
            });


        }
    }

}

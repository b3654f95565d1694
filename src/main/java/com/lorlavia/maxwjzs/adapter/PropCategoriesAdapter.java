/*
 * Lists prop categories by classifyName, colours each row by its status, and reports taps with the
 * row position to an optional OnItemClickListener. updateData replaces the whole list and rebinds
 * every row. A changed status therefore shows only after updateData or another notify call.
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
import com.lorlavia.maxwjzs.bean.PropCategoriesBean;

import java.util.List;

/**
 * 购物车页左侧的道具分类，status为1的分类高亮
 */
public class PropCategoriesAdapter extends RecyclerView.Adapter<PropCategoriesAdapter.ViewHolder> {
    Context context;
    List<PropCategoriesBean.DataBean> list;
    /**
     * Stays null until setOnItemClickListener is called.
     */
    OnItemClickListener onItemClickListener;

    public PropCategoriesAdapter(Context context, List<PropCategoriesBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Swaps the reference rather than copying the contents. notifyDataSetChanged then rebinds all
     * rows, so each row's colours and click position are read again from the new list.
     */
    public void updateData(List<PropCategoriesBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_prop_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.prop_categories_tv.setText(list.get(position).getClassifyName());
        // Both branches set the background and the text colour because recycled rows keep whatever
        // their last bind set. Without the else branch, a row reused from a status-1 category
        // would stay white.
        if (list.get(position).getStatus() == 1) {
            holder.prop_categories_tv.setBackgroundColor(Color.WHITE);
            holder.prop_categories_tv.setTextColor(Color.parseColor("#FFF2B20B"));
        } else {
            holder.prop_categories_tv.setBackgroundColor(Color.parseColor("#F2F2F2"));
            holder.prop_categories_tv.setTextColor(Color.parseColor("#333333"));
        }
        // A new listener is made on each bind and captures this bind's position. The index it
        // reports is therefore the one from the row's last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check lets rows be tapped before any listener is set; the tap is then
                // ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives the tapped row view and its position, an index into the list most recently given to
     * the adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView prop_categories_tv;

        public ViewHolder(View view) {
            super(view);
            prop_categories_tv = view.findViewById(R.id.prop_categories_tv);
        }
    }
}

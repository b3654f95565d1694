/*
 * Shows each game of the left list with its name and a Glide-loaded picture, painting the selected
 * row white and the others light grey. A tap stores the position as selected and rebinds all rows
 * so the old highlight is cleared. It then passes the view and position to the listener, if one is
 * set.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.RechargeListBean;
import com.lorlavia.maxwjzs.bean.RechargeSecondListBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;

import java.util.List;

/**
 * 分类页左侧的游戏列表，点中的游戏高亮
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {
    Context context;
    List<RechargeListBean> leftList;
    List<RechargeSecondListBean> rightList;
    OnMyItemClickListner listner;
    /**
     * Index of the highlighted row. It starts at 0, so the first game is highlighted before any
     * tap, and it is not reset when the list changes.
     */
    int selectedPosition = 0;

    public CategoriesAdapter(Context context, List<RechargeListBean> leftList, List<RechargeSecondListBean> rightList) {
        this.context = context;
        this.leftList = leftList;
        this.rightList = rightList;
    }

    public void setOnMyItemClickListner(OnMyItemClickListner listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.categories_game_name_tv.setText(leftList.get(position).getGamename());
        // appicon shows in the image view while the game picture loads.
        Glide.with(context).load(leftList.get(position).getScreenshot()).placeholder(R.drawable.appicon).into(holder.categories_game_iv);
        // Every bind sets the background explicitly, so a recycled row never keeps another row's
        // highlight.
        holder.itemView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#F2F2F2"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every visible row so that the previous highlight
                // turns grey. This runs before the listener, so the highlight has already moved
                // when the listener acts.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listner != null) {
                    listner.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return leftList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView categories_game_iv;
        TextView categories_game_name_tv;

        public ViewHolder(View view) {
            super(view);
            categories_game_iv = view.findViewById(R.id.categories_game_iv);
            categories_game_name_tv = view.findViewById(R.id.categories_game_name_tv);
        }
    }
}

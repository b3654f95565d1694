/*
 * Shows games in two levels: each outer row shows a group's start word above a nested 4-column
 * grid of that group's games, drawn by GroupedListAdapter. setList replaces the data and redraws
 * everything. A tap in a grid is turned from the grid position into that game's Game_ID and passed
 * to the GroupedClickListner set through setGroupedClickListner.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.GameGroupBean;
import com.lorlavia.maxwjzs.callback.GroupedClickListner;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;

import java.util.ArrayList;
import java.util.List;

public class RightAdapter extends RecyclerView.Adapter<RightAdapter.MyViewHolder> {

    private Context mcontext;
    /**
     * Starts empty so the adapter reports zero rows before setList is called. setList may still
     * store null, and getItemCount guards against that.
     */
    private List<GameGroupBean.DataBean> list = new ArrayList<>();
    GroupedClickListner listner;

    public RightAdapter(Context context) {
        mcontext = context;
    }

    //数据刷新
    public void setList(List<GameGroupBean.DataBean> list){
        // Stores the caller's list by reference, not a copy.
        this.list = list;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View contentView = LayoutInflater.from(mcontext).inflate(R.layout.right_item,viewGroup,false);
        return new MyViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        myViewHolder.mname.setText(list.get(i).getStartWord());
        List<GameGroupBean.DataBean.GameListBean> listchild = list.get(i).getGameList();
        // A new inner adapter and grid manager are created on every bind, so a recycled row
        // replaces the grid of the group it showed before.
        final GroupedListAdapter adapter = new GroupedListAdapter(mcontext);
        GridLayoutManager manager = new GridLayoutManager(mcontext,4);
        myViewHolder.mRecyclerView.setLayoutManager(manager);
        myViewHolder.mRecyclerView.setAdapter(adapter);
               adapter.setOnMyItemClickListner(new OnMyItemClickListner() {
                   @Override
                   public void onItemClick(View view, int postion) {

                       // postion indexes this group's listchild, so index 2 gives the third game's
                       // id. listner must already be set, or the tap throws NullPointerException.
                       int games_id = listchild.get(postion).getGame_ID();
                       listner.onItemClick(view,games_id);
                   }
               });
        adapter.addAll(listchild);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0:list.size();
    }

    public void setGroupedClickListner(GroupedClickListner listner){
        this.listner = listner;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        RecyclerView mRecyclerView;
        TextView mname;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.right_rv);
            mname = itemView.findViewById(R.id.right_txt_title);
        }
    }
}

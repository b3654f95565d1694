/*
 * Shows game entries that are built up through addAll. Each row is inflated from game_library_list
 * and shows the name, the description and a rounded screenshot. The adapter owns its list, which
 * starts empty; each addAll call adds to the end, and no method here removes items. Taps on the
 * row's item_game layout are reported to the OnMyItemClickListner with the bound position.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.GameGroupBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class GroupedListAdapter extends RecyclerView.Adapter<GroupedListAdapter.MyGoodsViewHolder> {

    private Context mContext;
    /**
     * Created empty at declaration, so getItemCount is 0 until the first addAll.
     */
    private List<GameGroupBean.DataBean.GameListBean> mListBeans = new ArrayList<>();
    OnMyItemClickListner listner;
    public GroupedListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAll(List<GameGroupBean.DataBean.GameListBean> list) {
        // A null list is ignored with no refresh. Otherwise the items go after the existing ones
        // with duplicates kept, so calling twice with the same 5 items shows 10 rows, and then
        // every row is rebound.
        if (list != null) {
            mListBeans.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public MyGoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.game_library_list, parent, false);
        return new MyGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyGoodsViewHolder holder, final int position) {
        holder.game_tv.setText(mListBeans.get(position).getGameName());
        holder.game_des.setText( mListBeans.get(position).getGameDesc());
        // The listener is on the inner item_game layout, not on itemView, and it is replaced on
        // every bind with the position captured at that bind.
        holder.item_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onItemClick(v,position);

            }
        });
        // The screenshot path is joined to the host prefix with no separator added between them.
        Glide.with(mContext).load("http://images.example"+mListBeans.get(position).getScreenShot()).transform(new GlideRoundTransform(mContext, 12)).into(holder.game_iv);

    }

    @Override
    public int getItemCount() {
        // mListBeans is set at declaration and never reassigned in this class, so the size branch
        // is the one that runs.
        return mListBeans == null ? 0 : mListBeans.size();
    }
    public void setOnMyItemClickListner(OnMyItemClickListner listner) {
        this.listner = listner;
    }
    class MyGoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView game_iv;
        TextView game_tv,game_des;
        RelativeLayout item_game;
        public MyGoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            game_iv=itemView.findViewById(R.id.game_iv);
            game_tv=itemView.findViewById(R.id.game_tv);
            game_des=itemView.findViewById(R.id.game_des);
            item_game=itemView.findViewById(R.id.item_game);
        }
    }

}

/*
 * Binds hot-game beans into adapter_recharge_game cells with a name and a Glide picture. It
 * reports a tapped cell's position to the OnItemClick set through setOnItemClickCallBack. It
 * shares its cell layout and shape with LastRechargeGameAdapter; only the bean type differs.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.HotGameBean;

import java.util.List;

/**
 * 热门游戏：游戏图标和名称，点击通过OnItemClick回调位置
 */
public class HotGameAdapter extends RecyclerView.Adapter<HotGameAdapter.ViewHolder> {
    Context context;
    List<HotGameBean.DataBean> gameList;
    OnItemClick onItemClick;

    public HotGameAdapter(Context context, List<HotGameBean.DataBean> gameList) {
        this.context = context;
        this.gameList = gameList;
    }

    /**
     * Stored as is; the click handler calls it with no null check, so set it before the cells can
     * be tapped.
     */
    public void setOnItemClickCallBack(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_recharge_game, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.recharge_game_name_tv.setText(gameList.get(position).getGameName());
        // getScreenShot is loaded as the icon, with appicon shown until it arrives.
        Glide.with(context).load(gameList.get(position).getScreenShot()).placeholder(R.drawable.appicon).into(holder.recharge_game_iv);
        // The listener is replaced on every bind and carries the position from bind time, e.g. the
        // fourth cell reports 3.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }

    public interface OnItemClick {
        void onClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView recharge_game_iv;
        TextView recharge_game_name_tv;

        public ViewHolder(View view) {
            super(view);
            recharge_game_iv = view.findViewById(R.id.recharge_game_iv);
            recharge_game_name_tv = view.findViewById(R.id.recharge_game_name_tv);
        }
    }
}

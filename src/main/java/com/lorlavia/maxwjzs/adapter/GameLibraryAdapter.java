/*
 * Shows game library entries as rows from game_library_list with only a title and a rounded icon.
 * The click listener is made once per holder in onCreateViewHolder and asks the RecyclerView for
 * the tapped view's adapter position. It relies on onAttachedToRecyclerView having stored that
 * RecyclerView first. When the RecyclerView uses a GridLayoutManager, every item is given a span
 * size of one.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.GameLibraryBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.util.GlideRoundTransform;

import java.util.List;

public class GameLibraryAdapter extends RecyclerView.Adapter<GameLibraryAdapter.ViewHolder> {
    Context context;
    List<GameLibraryBean.DatalistBean>gameLibraryList;
    OnMyItemClickListner listner;

    /**
     * Set in onAttachedToRecyclerView and read by the click handler to turn a tapped view into an
     * adapter position.
     */
    private RecyclerView recyclerView;
    public GameLibraryAdapter(Context context, List<GameLibraryBean.DatalistBean> gameLibraryList) {
        this.context=context;
        this.gameLibraryList=gameLibraryList;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_library_list,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 通过RecyclerView取得被点击条目的位置
                if(v!=null) {
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) when the
                    // view's position is not known, for example during a layout pass; that value
                    // is passed to the listener unchanged.
                    int position = recyclerView.getChildAdapterPosition(v);
                    Log.e("devlog","position:"+position);
                    listner.onItemClick(v,position);
                }

            }
        });
        return viewHolder;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView=recyclerView;
        RecyclerView.LayoutManager manager=recyclerView.getLayoutManager();
        // Only grid managers get the lookup; a linear or other manager is left as it is.
        if (manager instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager= (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Every index takes one span, so with a span count of 3 the items fill three
                    // to a row with no full-width items.
                    return 1;
                }
            });
        }

    }

    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position) {
        holder.game_tv.setText(gameLibraryList.get(position).getPagetitle());
        // getIcon() is appended to the host prefix as it is, with no separator added between
        // them.
        Glide.with(context).load("http://images.example"+gameLibraryList.get(position).getIcon()).transform(new GlideRoundTransform(context, 12)).into( holder.game_iv);
        // The bound position is kept on the view, but this adapter's click handler takes its
        // position from the RecyclerView instead.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return gameLibraryList.size();
    }
    /**
     * Has to be called before a row is tapped, since the click handler calls the listener
     * directly.
     */
    public void setOnMyItemClickListner(OnMyItemClickListner listner) {
        this.listner = listner;
    }

    /**
     * Only the title, icon, item layout and publisher views are looked up, and onBindViewHolder
     * uses just the title and icon.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView game_iv,score_iv, score_one_iv,score_two_iv,score_three_iv,score_four_iv,score_five_iv,is_recharge_iv,game_iv2,game_iv3,game_iv4;
        TextView game_tv,game_publisher_tv,score_tv,wai_tv,fan_tv,jian_tv,tag_name_tv1,tag_name_tv2,tag_name_tv3,tag_name_tv4,game_tv2,game_tv3,game_tv4;
        private RelativeLayout game_item;
        LinearLayout language_ll;
        public ViewHolder(View view){
            super(view);
            game_iv=view.findViewById(R.id.game_iv);
            game_tv=view.findViewById(R.id.game_tv);
            game_item=view.findViewById(R.id.item_game);
            game_publisher_tv=view.findViewById(R.id.game_publisher_tv);
        }
    }

}

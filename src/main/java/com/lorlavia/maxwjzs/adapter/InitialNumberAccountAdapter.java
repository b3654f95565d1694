/*
 * Lists game accounts from InitialNumberListBean.DataBean using the activity_yxlb layout: a
 * rounded game image, the game name, and two nested horizontal lists, one with every amount level
 * and one with every account type name. Each bind stores the position as the row view's tag. The
 * click listener made once per holder reads that tag, calls the listener from
 * setOnMyItemClickListner, then rebinds all rows. Touches on both nested lists are passed on to
 * the row view, so they act like touches on the row.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.InitialNumberListBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class InitialNumberAccountAdapter extends RecyclerView.Adapter<InitialNumberAccountAdapter.ViewHolder> {
    Context context;
    List<InitialNumberListBean.DataBean> initialNumberListBeanList;
    /**
     * Called by the holder's click handler, so it has to be set before the first tap.
     */
    OnMyItemClickListner listner;

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout initial_number_account_list_ll;
        ImageView account_icon;
        TextView game_name_tv;
        RecyclerView account_price_rv,account_type_rv;
        public ViewHolder(View view){
            super(view);
            initial_number_account_list_ll=view.findViewById(R.id.initial_number_account_list_ll);
            account_icon=view.findViewById(R.id.account_icon);
            game_name_tv=view.findViewById(R.id.game_name_tv);
            account_price_rv=view.findViewById(R.id.account_price_rv);
            account_type_rv=view.findViewById(R.id.account_type_rv);
            // One listener per created holder; the position is read from the tag at click time
            // because the holder is reused for different positions.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                //itemview点击事件
                public void onClick(View v) {
                    // The cast works because onBindViewHolder always sets an Integer tag before
                    // the row can be tapped.
                    int position=(int) v.getTag();
                    listner.onItemClick(v,position);
                    // Every row is rebound after the listener returns.
                    notifyDataSetChanged();
                }
            });

        }
    }

    public void setOnMyItemClickListner(OnMyItemClickListner listner) {
        this.listner = listner;
    }

    public InitialNumberAccountAdapter(Context context, List<InitialNumberListBean.DataBean> initialNumberListBeanList) {
        this.context=context;
        this.initialNumberListBeanList=initialNumberListBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_yxlb,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(context).load(initialNumberListBeanList.get(position).getGameImg()).transform(new GlideRoundTransform(context, 12)).into( holder.account_icon);
        holder.game_name_tv.setText(initialNumberListBeanList.get(position).getGameName());
        List<String> accountFormatList=new ArrayList<>();
        // Unlike the tag lists elsewhere, every amount level is copied with no cap, so a game with
        // 7 levels shows all 7.
        for (int i=0;i<initialNumberListBeanList.get(position).getAmountLevel().size();i++){
            accountFormatList.add(initialNumberListBeanList.get(position).getAmountLevel().get(i).getAmount());
        }

        // Each nested list gets its own manager because a LayoutManager can belong to only one
        // RecyclerView, and a new one on each bind clears what the recycled row showed before.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.account_price_rv.setLayoutManager(linearLayoutManager);
        InitialNumberPriceAdapter initialNumberPriceAdapter=new InitialNumberPriceAdapter(context,accountFormatList);
        holder.account_price_rv.setAdapter(initialNumberPriceAdapter);

        List<String> typeNameList=new ArrayList<>();
        // Every account type name is copied, in order.
        for (int i=0;i<initialNumberListBeanList.get(position).getAccountType().size();i++){
            typeNameList.add(initialNumberListBeanList.get(position).getAccountType().get(i).getTypeName());
        }
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.account_type_rv.setLayoutManager(linearLayoutManager2);
        InitialNumberTypeAdapter initialNumberTypeAdapter=new InitialNumberTypeAdapter(context,typeNameList);
        holder.account_type_rv.setAdapter(initialNumberTypeAdapter);
        // The tag is rewritten on each bind, so a recycled row reports the position it currently
        // shows.
        holder.itemView.setTag(position);
        //内层列表的触摸事件交给条目处理
        holder.account_price_rv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the row's onTouchEvent result lets a tap inside the price list press
                // and click the whole row.
                return holder.itemView.onTouchEvent(event);
            }
        });
        holder.account_type_rv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return holder.itemView.onTouchEvent(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the list given to the constructor, which is kept by reference.
        return initialNumberListBeanList.size();
    }
}

/*
 * Shows game accounts for sale. Each row has an ID in full-width parentheses, a name, a
 * whole-number price, and two horizontal nested lists: one of role item contents and one of tag
 * and type names. The row's position is stored as the item view's tag, and the holder's click
 * listener reads it back to report taps to the OnMyItemClickListner. Touches on the nested lists
 * are passed to the item view so that taps on them reach the same listener. Every tap refreshes
 * the whole list.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.SellGameAccountListBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;

import java.util.ArrayList;
import java.util.List;

public class SellInitialNumberListAdapter extends RecyclerView.Adapter<SellInitialNumberListAdapter.ViewHolder>{

    Context context;
    List<SellGameAccountListBean.DataBean> sellGameAccountList;
    public SellInitialNumberListAdapter(Context context,List<SellGameAccountListBean.DataBean> sellGameAccountList){
        this.context = context;
        this.sellGameAccountList = sellGameAccountList;
    }
    /**
     * This listener is called on every row tap without a null check, so setOnItemClick must be
     * called before rows can be tapped.
     */
    OnMyItemClickListner listner;
    public void setOnItemClick(OnMyItemClickListner listner){
        this.listner = listner;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.initial_number_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.initial_number_id_tv.setText("（" + sellGameAccountList.get(position)
                .getInitialAccount_ClientID() + "）");
        holder.initial_number_name.setText(sellGameAccountList.get(position).getAccountName());
        // The amount is wrapped in a Double and intValue drops the fraction toward zero, so an
        // amount of 99.9 shows as 99.
        int price = new Double(sellGameAccountList.get(position).getAmount()).intValue();
        holder.jiage.setText(price+"");


        // The item contents of the role info are collected in order and passed to the icon
        // adapter, so a row with three roles shows three entries.
        List<String> gameIconList = new ArrayList<>();
        for(int i = 0; i<sellGameAccountList.get(position).getRoleInfo().size(); i++){
            gameIconList.add(sellGameAccountList.get(position).getRoleInfo().get(i).getItemContent());
        }
        // A new horizontal layout manager and a new adapter are made on every bind, because a
        // recycled holder keeps the nested list from its previous row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.initial_number_game_icon_rv.setLayoutManager(linearLayoutManager);
        SellInitialNumberGameIconAdapter sellInitialNumberGameIconAdapter = new SellInitialNumberGameIconAdapter(context,
                gameIconList);
        holder.initial_number_game_icon_rv.setAdapter(sellInitialNumberGameIconAdapter);

        // Tag names come first, then type names, in a single list. Two tags and one type give
        // three chips in that order.
        List<String> tagTypeList = new ArrayList<>();
        for(int i = 0; i<sellGameAccountList.get(position).getTagInfo().size(); i++){
            tagTypeList.add(sellGameAccountList.get(position).getTagInfo().get(i).getItemName());
        }
        for(int i = 0; i<sellGameAccountList.get(position).getTypeInfo().size(); i++){
            tagTypeList.add(sellGameAccountList.get(position).getTypeInfo().get(i).getItemName());
        }
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.initial_number_type_tag_rv.setLayoutManager(linearLayoutManager2);
        SellInitialNumberTagTypeAdapter sellInitialNumberTagTypeAdapter = new
                SellInitialNumberTagTypeAdapter(context, tagTypeList);
        holder.initial_number_type_tag_rv.setAdapter(sellInitialNumberTagTypeAdapter);

        // The click listener is created once per holder and cannot capture a position, so it reads
        // the current row from this tag. The tag must be set on every bind.
        holder.itemView.setTag(position);

        // Forward touches on the nested lists to the item so taps still reach its click listener
        holder.initial_number_game_icon_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The item view's own result is returned, so the nested list consumes the touch
                // only when the item view handles it.
                return holder.itemView.onTouchEvent(event);
            }
        });
        holder.initial_number_type_tag_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return holder.itemView.onTouchEvent(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sellGameAccountList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView initial_number_id_tv;
        TextView initial_number_name;
        TextView jiage;
        RecyclerView initial_number_game_icon_rv;
        RecyclerView initial_number_type_tag_rv;
        public ViewHolder(View view){
            super(view);
            initial_number_id_tv = view.findViewById(R.id.initial_number_id_tv);
            initial_number_name = view.findViewById(R.id.initial_number_name);
            jiage = view.findViewById(R.id.jiage);
            initial_number_game_icon_rv = view.findViewById(R.id.initial_number_game_icon_rv);
            initial_number_type_tag_rv = view.findViewById(R.id.initial_number_type_tag_rv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds a boxed Integer from the bind step, and the cast unboxes it to
                    // the row index.
                    int pos = (int)v.getTag();
                    listner.onItemClick(v,pos);
                    // Every row is rebound after the listener runs, so any data the listener
                    // changed is drawn.
                    notifyDataSetChanged();
                }
            });
        }
    }
}

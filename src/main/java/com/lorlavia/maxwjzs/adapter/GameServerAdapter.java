/*
 * Shows a list of strings, one per row from select_game_server_list, and reports the index of a
 * tapped row through the OnItemClick callback given to setOnItemClickCallBack.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;

import java.util.List;

public class GameServerAdapter extends RecyclerView.Adapter<GameServerAdapter.ViewHolder> {
    Context context;
    /**
     * Each string is shown exactly as given; the list is kept by reference from the constructor.
     */
    List<String> accountFormatList;

    /**
     * Has to be set before a row is tapped, since the click handler calls the callback directly.
     */
    public void setOnItemClickCallBack(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    OnItemClick onItemClick;

    public GameServerAdapter(Context context, List<String> accountFormatList) {
        this.context = context;
        this.accountFormatList = accountFormatList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_game_server_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.select_game_server_list_tv.setText(accountFormatList.get(position));
        // A new listener is set on every bind, replacing the one from the previous use of this
        // recycled view, and it keeps the position it was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接口回调
                onItemClick.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return accountFormatList.size();
    }

    /**
     * Receives the index into accountFormatList of the tapped row.
     */
    public static interface OnItemClick {
        void onClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView select_game_server_list_tv;
        public ViewHolder(View view) {
            super(view);
            select_game_server_list_tv = view.findViewById(R.id.select_game_server_list_tv);

        }
    }
}

/*
 * Turns a list of icon URLs into a row of images. Each position inflates
 * sell_initial_number_game_icon, and Glide loads the URL at that position into its ImageView.
 * There is no click handling, and the list shown is the one passed to the constructor.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;

import java.util.List;

/**
 * The icons of an account's heroes or roles, one per URL, in a row of the accounts for sale.
 */
public class SellInitialNumberGameIconAdapter extends RecyclerView.Adapter<SellInitialNumberGameIconAdapter.ViewHolder> {

    Context context;
    List<String> gameIconList;

    public SellInitialNumberGameIconAdapter(Context context, List<String> gameIconList) {
        this.context = context;
        this.gameIconList = gameIconList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sell_initial_number_game_icon, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // into() on a recycled ImageView cancels the request from the row's earlier position, so
        // the placeholder shows while the new icon loads instead of an earlier row's image.
        Glide.with(context).load(gameIconList.get(position)).placeholder(R.drawable.appicon).into(holder.sell_initial_number_game_icon_iv);
    }

    @Override
    public int getItemCount() {
        // Follows the list's current size, so the caller must notify the adapter after changing
        // the list.
        return gameIconList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView sell_initial_number_game_icon_iv;

        public ViewHolder(View view) {
            super(view);
            sell_initial_number_game_icon_iv = view.findViewById(R.id.sell_initial_number_game_icon_iv);
        }
    }
}

/*
 * Shows the screenshot file names of the first GameLibraryDetailBean as images loaded by Glide;
 * other beans in the list are not read. getItemCount returns 0 when the list is empty or the first
 * bean has no screenshot list, so onBindViewHolder is never reached in that case.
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
import com.lorlavia.maxwjzs.bean.GameLibraryDetailBean;
import com.lorlavia.maxwjzs.util.GlideRoundTransform;

import java.util.List;

/**
 * The screenshots of a game's page: those of the first detail in the list, in a row.
 */
public class AppScreenShotAdapter extends RecyclerView.Adapter<AppScreenShotAdapter.ViewHolder> {
    Context context;
    List<GameLibraryDetailBean> list;

    public AppScreenShotAdapter(Context context, List<GameLibraryDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_screen_shot_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes the screenshots of the first bean, not the bean list: with three
        // screenshots, positions 0 to 2 map to its three file names.
        String fileName = list.get(0).getAppScreenShot().get(position).getFileName();
        // Applies GlideRoundTransform(context, 8) before display; Glide loads in the background
        // and drops this ImageView's earlier request when the holder is rebound.
        Glide.with(context).load(fileName).transform(new GlideRoundTransform(context, 8)).into(holder.app_screen_shot_iv);
    }

    @Override
    public int getItemCount() {
        // Both checks come before size(), so an empty list or a missing screenshot list yields no
        // items rather than an exception.
        if (list.isEmpty() || list.get(0).getAppScreenShot() == null) {
            return 0;
        }
        return list.get(0).getAppScreenShot().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView app_screen_shot_iv;

        public ViewHolder(View view) {
            super(view);
            app_screen_shot_iv = (ImageView) view.findViewById(R.id.app_screen_shot_iv);
        }
    }
}

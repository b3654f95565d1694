/*
 * Loads the itemContent of each picked hero or role into an ImageView with Glide, one
 * screening_hero_role_icon_list row per list element. Rows have no click handling. The list
 * reference from the constructor is read on every count and bind, so the caller's list and its
 * notify calls decide what shows.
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
import com.lorlavia.maxwjzs.bean.HeroRoleScreeningIconDetailBean;

import java.util.List;

/**
 * The heroes or roles picked in HeroRoleScreeningActivity, shown by icon in the filter page.
 */
public class ScreeningHeroRoleIconListAdapter extends RecyclerView.Adapter<ScreeningHeroRoleIconListAdapter.ViewHolder> {

    Context context;
    List<HeroRoleScreeningIconDetailBean.DataBean> heroRoleList;

    public ScreeningHeroRoleIconListAdapter(Context context, List<HeroRoleScreeningIconDetailBean.DataBean> heroRoleList) {
        this.context = context;
        this.heroRoleList = heroRoleList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.screening_hero_role_icon_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // itemContent is the image source, and appicon shows until it loads. Loading into the
        // holder's ImageView also replaces any Glide request left from the row's previous
        // position.
        Glide.with(context).load(heroRoleList.get(position).getItemContent()).placeholder(R.drawable.appicon).into(holder.screening_hero_role_icon_iv);
    }

    @Override
    public int getItemCount() {
        return heroRoleList.size();
    }

    /**
     * Holds the looked-up ImageView so the id search runs once per holder, not once per bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView screening_hero_role_icon_iv;

        public ViewHolder(View view) {
            super(view);
            screening_hero_role_icon_iv = view.findViewById(R.id.screening_hero_role_icon_iv);
        }
    }
}

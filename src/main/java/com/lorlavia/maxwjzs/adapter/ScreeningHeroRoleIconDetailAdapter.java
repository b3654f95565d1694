/*
 * Shows hero role icons loaded by Glide, with a selection overlay for entries whose isChoosed flag
 * is true. Tapping a row flips that bean's flag and reports the position and new state through
 * HeroIconCheckInterface. The adapter does not rebind the row itself, so the overlay only changes
 * when the row is bound again. The interface must be set before the first tap.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.HeroRoleScreeningIconDetailBean;

import java.util.List;

public class ScreeningHeroRoleIconDetailAdapter extends RecyclerView.Adapter<ScreeningHeroRoleIconDetailAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference, so the isChoosed flags changed on tap are visible to the caller holding
     * the same beans.
     */
    List<HeroRoleScreeningIconDetailBean.DataBean> heroRoleScreeningIconDetailBeanList;
    HeroIconCheckInterface heroIconCheckInterface;

    public ScreeningHeroRoleIconDetailAdapter(Context context, List<HeroRoleScreeningIconDetailBean.DataBean> heroRoleScreeningIconDetailBeanList) {
        this.context = context;
        this.heroRoleScreeningIconDetailBeanList = heroRoleScreeningIconDetailBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.screening_hero_role_icon_detail,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // getItemContent is used as the image source for the icon view.
        Glide.with(context).load(heroRoleScreeningIconDetailBeanList.get(position).getItemContent()).into(holder.screening_hero_role_icon_detail_unsel_iv);

        final HeroRoleScreeningIconDetailBean.DataBean heroRoleScreeningIconDetailBean = heroRoleScreeningIconDetailBeanList.get(position);
        // INVISIBLE keeps the overlay's space, so a row keeps its size whether or not it is
        // selected.
        if (heroRoleScreeningIconDetailBean.isChoosed()){
            holder.hero_role_icon_select_detail_rl.setVisibility(View.VISIBLE);
        }else {
            holder.hero_role_icon_select_detail_rl.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the bean at position now but changes the bean captured at bind time.
                // Both are the same object while the list is unchanged since the bind.
                if (heroRoleScreeningIconDetailBeanList.get(position).isChoosed()) {
                    heroRoleScreeningIconDetailBean.setChoosed(false);
                    // Throws NullPointerException if setHeroIconCheckInterface was never called.
                    heroIconCheckInterface.heroIconCheckGroup(position, false);
                }else {
                    heroRoleScreeningIconDetailBean.setChoosed(true);
                    heroIconCheckInterface.heroIconCheckGroup(position, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return heroRoleScreeningIconDetailBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout hero_role_icon_select_detail_rl, sel_hero_role_detail_rl;
        ImageView screening_hero_role_icon_detail_sel_iv, screening_hero_role_icon_detail_unsel_iv;

        public ViewHolder(View itemView) {
            super(itemView);

            hero_role_icon_select_detail_rl = (RelativeLayout) itemView.findViewById(R.id.hero_role_icon_select_detail_rl);
            sel_hero_role_detail_rl = (RelativeLayout) itemView.findViewById(R.id.sel_hero_role_detail_rl);
            screening_hero_role_icon_detail_unsel_iv = (ImageView) itemView.findViewById(R.id.screening_hero_role_icon_detail_unsel_iv);
        }
    }

    /**
     * Called after the flag is already changed, so the implementation sees the bean's new state
     * along with isCheck.
     */
    public interface HeroIconCheckInterface{
        void heroIconCheckGroup(int position, boolean isCheck);
    }

    public void setHeroIconCheckInterface(HeroIconCheckInterface heroIconCheckInterface){
        this.heroIconCheckInterface = heroIconCheckInterface;
    }
}

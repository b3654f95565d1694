/*
 * Binds each image detail of an account for sale to a row: the text is getImgDescribe, and the
 * picture is getImgUrl loaded by Glide with appicon as placeholder. The list is held by reference
 * and getItemCount treats null as empty, so binding only runs for positions within a real list.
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
import com.lorlavia.maxwjzs.bean.SellGameAccountListBean;

import java.util.List;

/**
 * The pictures of an account for sale, each with its caption; an account without a list shows none.
 */
public class InitialNumberImageDetailInfoAdapter extends RecyclerView.Adapter<InitialNumberImageDetailInfoAdapter.ViewHolder> {

    Context context;
    List<SellGameAccountListBean.DataBean.ImgsDetailInfoBean> imgsDetailInfoList;

    public InitialNumberImageDetailInfoAdapter(Context context, List<SellGameAccountListBean.DataBean.ImgsDetailInfoBean> imgsDetailInfoList) {
        this.context = context;
        this.imgsDetailInfoList = imgsDetailInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.initial_number_image_detail_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image_detail_info_tv.setText(imgsDetailInfoList.get(position).getImgDescribe());
        // Glide replaces any earlier request on this ImageView, so a recycled row shows this
        // position's image and not the one from its previous bind.
        Glide.with(context).load(imgsDetailInfoList.get(position).getImgUrl()).placeholder(R.drawable.appicon).into(holder.image_detail_info_iv);
    }

    @Override
    public int getItemCount() {
        // Null counts as 0 items, so onBindViewHolder is never reached with a null list; an empty
        // list also gives 0.
        return imgsDetailInfoList == null ? 0 : imgsDetailInfoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image_detail_info_iv;
        TextView image_detail_info_tv;

        public ViewHolder(View view) {
            super(view);
            image_detail_info_iv = view.findViewById(R.id.image_detail_info_iv);
            image_detail_info_tv = view.findViewById(R.id.image_detail_info_tv);
        }
    }
}

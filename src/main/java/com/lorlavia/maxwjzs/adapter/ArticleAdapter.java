/*
 * Binds each RechargeHomeBean of the held list to one adapter_article row by setting its title
 * text, with no click handling. The list is kept by reference, so the owner notifies the adapter
 * after changing it.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.RechargeHomeBean;

import java.util.List;

/**
 * 商城首页的广播文章标题
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ViewHolder> {
    Context context;
    List<RechargeHomeBean> articleList;

    public ArticleAdapter(Context context, List<RechargeHomeBean> articleList) {
        this.context = context;
        this.articleList = articleList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_article, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only getTitle is shown; the other fields of the bean are not read here.
        holder.article_title_tv.setText(articleList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // The count is read from the held list on each call, so it follows the list's current
        // size.
        return articleList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView article_title_tv;

        public ViewHolder(View view) {
            super(view);
            article_title_tv = view.findViewById(R.id.article_title_tv);
        }
    }
}

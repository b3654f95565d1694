/*
 * Feeds a RecyclerView with one row per post from a list it holds by reference. Each row shows the
 * avatar, name, title, content, counts, time, praise icon, up to three pictures and a nested
 * horizontal tag list. onCreateViewHolder inflates a row and adds the tag spacing once, and
 * onBindViewHolder fills that row for a position and stores the position in the row's tag. A row
 * click reads that tag back, hands the view and position to the listener set through
 * setOnMyItemClickListner, and then rebinds the whole list, so that listener must be set before
 * the first click.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.ClassificationPostBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.util.SpaceLeftItemDecoration;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ClassificationPostAdapter extends RecyclerView.Adapter<ClassificationPostAdapter.ViewHolder> {

    Context context;
    /**
     * Stored by reference, not copied, so getItemCount and every bind read the caller's live list;
     * edits to it show once the adapter is notified.
     */
    List<ClassificationPostBean.DatalistBean> classificationPostList;

    /**
     * Read by each row's click handler at click time, so a listener set later also applies to rows
     * already on screen.
     */
    OnMyItemClickListner listner;

    public ClassificationPostAdapter(Context context, List<ClassificationPostBean.DatalistBean> classificationPostList) {

        this.context = context;
        this.classificationPostList = classificationPostList;

    }



    /**
     * 设置RecyclerView的点击事件
     */
    public void setOnMyItemClickListner(OnMyItemClickListner listner) {
        this.listner = listner;
    }

    @Override
    public ClassificationPostAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.classification_post_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);

        // 设置标签的间距
        viewHolder.classification_post_tag_rv.addItemDecoration(new SpaceLeftItemDecoration(4));

        // The decoration is added here, once per created holder. Each addItemDecoration call
        // stacks another decoration, so adding it on every bind would widen the tag spacing each
        // time a row is reused.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ClassificationPostAdapter.ViewHolder holder, final int position) {

        /**
         * 设置社区标签的RecyclerView
         */

        // 装载标签的集合
        List<String> tagList = new ArrayList<>();

        // Copies the post's tags one by one into a fresh list, so the tag adapter gets a list
        // separate from the bean's; a post with no tags yields an empty nested list.
        for (int i = 0; i < classificationPostList.get(position).getTagarray().size(); i++) {
            tagList.add(classificationPostList.get(position).getTagarray().get(i));
        }

        // 列表式布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Horizontal orientation lines the tags up in one sideways-scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.classification_post_tag_rv.setLayoutManager(layoutManager);

        // 设置适配器
        ClassificationPostTagAdapter classificationPostTagAdapter = new ClassificationPostTagAdapter(context, tagList);
        // A new tag adapter replaces the old one on every bind, so a recycled row never keeps the
        // previous post's tags.
        holder.classification_post_tag_rv.setAdapter(classificationPostTagAdapter);

        // 设置头像
        Glide.with(context)
                .load(classificationPostList.get(position).getUsericon())
                .bitmapTransform(new CropCircleTransformation(context))
                .into(holder.avatar_iv);

        // 设置用户名
        holder.post_user_name_tv.setText(classificationPostList.get(position).getUsername());

        // 设置帖子的标题
        holder.classification_post_title_tv.setText(classificationPostList.get(position).getTitle());

        // 设置帖子的内容
        holder.classification_post_content_tv.setText(classificationPostList.get(position).getContent());

        // 设置帖子的点赞数
        holder.classification_post_praisecount_tv.setText(classificationPostList.get(position).getPraisecount()+"");

        // 设置帖子的评论数
        holder.classification_post_replyforumcount_tv.setText(classificationPostList.get(position).getReplyforumcount()+"");

        // 设置帖子图片

        if (classificationPostList.get(position).getPicarray().size() != 0) {
            // A recycled holder may come from a post without pictures, which hid the views.
            holder.classification_post_first_picture_iv.setVisibility(View.VISIBLE);
            holder.classification_post_second_picture_iv.setVisibility(View.VISIBLE);
            holder.classification_post_third_picture_iv.setVisibility(View.VISIBLE);

            // Only sizes 1, 2 and 3 load anything. Each loads that many pictures in order into the
            // first, second and third image views and empties the views it leaves unused, which a
            // recycled holder may still fill with another post's pictures. A list of more than
            // three pictures loads none of them.
            if (classificationPostList.get(position).getPicarray().size() == 1) {
                Glide.with(context)
                        .load(classificationPostList.get(position).getPicarray().get(0))
                        .into(holder.classification_post_first_picture_iv);
                // Glide.clear cancels any load still aimed at these views and drops their image,
                // so the unused slots come up empty rather than showing another post's picture;
                // they stay VISIBLE from the step above.
                Glide.clear(holder.classification_post_second_picture_iv);
                Glide.clear(holder.classification_post_third_picture_iv);
            }

            // These are separate ifs rather than else-ifs, but at most one can match because the
            // list has only one size.
            if (classificationPostList.get(position).getPicarray().size() == 2) {
                Glide.with(context)
                        .load(classificationPostList.get(position).getPicarray().get(0))
                        .into(holder.classification_post_first_picture_iv);
                Glide.with(context)
                        .load(classificationPostList.get(position).getPicarray().get(1))
                        .into(holder.classification_post_second_picture_iv);
                Glide.clear(holder.classification_post_third_picture_iv);
            }

            // With three pictures every slot gets a load, so nothing needs clearing.
            if (classificationPostList.get(position).getPicarray().size() == 3) {
                Glide.with(context)
                        .load(classificationPostList.get(position).getPicarray().get(0))
                        .into(holder.classification_post_first_picture_iv);
                Glide.with(context)
                        .load(classificationPostList.get(position).getPicarray().get(1))
                        .into(holder.classification_post_second_picture_iv);
                Glide.with(context)
                        .load(classificationPostList.get(position).getPicarray().get(2))
                        .into(holder.classification_post_third_picture_iv);
            }

        } else {
            // 图片数量为0
            holder.classification_post_first_picture_iv.setVisibility(View.GONE);
            // With GONE the picture views take no layout space, so a post without pictures gets a
            // shorter row; the next bind that has pictures sets them back to VISIBLE.
            holder.classification_post_second_picture_iv.setVisibility(View.GONE);
            holder.classification_post_third_picture_iv.setVisibility(View.GONE);
        }

        // 设置帖子发表时间
        holder.post_release_time_tv.setText(classificationPostList.get(position).getInputdate());

        // 设置点赞状态的图片
        if (classificationPostList.get(position).getUserispraise() == 1) {
            // 你点过赞了
            holder.classification_post_is_praise_iv.setBackgroundResource(R.drawable.dot_praise);
        } else {
            // 你没点过赞
            holder.classification_post_is_praise_iv.setBackgroundResource(R.drawable.not_dot_praise);
        }

        // Rewritten on every bind so the tag matches the position this holder currently shows; a
        // holder bound at 7 and then reused for 12 reports 12 when clicked.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        // Counts straight from the shared list, so the caller must notify the adapter after
        // changing it for the row count to follow.
        return classificationPostList.size();
    }

    /**
     * 定义内部的ViewHolder类
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout classification_post_is_praise_ll;
        ImageView avatar_iv;
        TextView post_user_name_tv;
        TextView post_release_time_tv;
        TextView classification_post_title_tv;
        TextView classification_post_content_tv;
        ImageView classification_post_first_picture_iv;
        ImageView classification_post_second_picture_iv;
        ImageView classification_post_third_picture_iv;
        TextView classification_post_praisecount_tv;
        TextView classification_post_replyforumcount_tv;
        ImageView classification_post_is_praise_iv;
        LinearLayout classification_post_reply_ll;
        RecyclerView classification_post_tag_rv;

        public ViewHolder(View itemView) {

            super(itemView);

            // Each child view is looked up once per holder, so later binds reuse these references
            // instead of searching the row again.
            classification_post_is_praise_iv = (ImageView) itemView.findViewById(R.id.classification_post_is_praise_iv);
            classification_post_reply_ll = (LinearLayout) itemView.findViewById(R.id.classification_post_reply_ll);
            classification_post_is_praise_ll = (LinearLayout) itemView.findViewById(R.id.classification_post_is_praise_ll);

            avatar_iv = (ImageView) itemView.findViewById(R.id.avatar_iv);
            post_user_name_tv = (TextView) itemView.findViewById(R.id.post_user_name_tv);
            post_release_time_tv = (TextView) itemView.findViewById(R.id.post_release_time_tv);
            classification_post_title_tv = (TextView) itemView.findViewById(R.id.classification_post_title_tv);
            classification_post_content_tv = (TextView) itemView.findViewById(R.id.classification_post_content_tv);
            classification_post_first_picture_iv = (ImageView) itemView.findViewById(R.id.classification_post_first_picture_iv);
            classification_post_second_picture_iv = (ImageView) itemView.findViewById(R.id.classification_post_second_picture_iv);
            classification_post_third_picture_iv = (ImageView) itemView.findViewById(R.id.classification_post_third_picture_iv);
            classification_post_praisecount_tv = (TextView) itemView.findViewById(R.id.classification_post_praisecount_tv);
            classification_post_replyforumcount_tv = (TextView) itemView.findViewById(R.id.classification_post_replyforumcount_tv);
            classification_post_tag_rv = (RecyclerView) itemView.findViewById(R.id.classification_post_tag_rv);


            // One listener per holder, set at creation. It reads the position from the tag at
            // click time instead of capturing one, so it stays correct after the holder is rebound
            // to another post.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 通过setTag()存储的position
                    int position = (int) v.getTag();
                    //回调接口中的方法
                    listner.onItemClick(v, position);
                    // Runs after the listener returns and rebinds every visible row, so any change
                    // the listener made to the list or its beans is shown.
                    notifyDataSetChanged();

                }
            });
        }
    }

}

/*
 * Lists the nested replies under one reply floor, one line per child. Each line shows the writer's
 * name, then the answered user's name and a colon when there is one, then the text. The parent
 * reply row builds one of these adapters over its own children list each time it is bound.
 * onBindViewHolder picks between two arrangements of the same row depending on whether
 * getParentusername is empty.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.PostDetailReplyListBean;

import java.util.List;

public class PostDetailMiddleFloorListAdapter extends RecyclerView.Adapter<PostDetailMiddleFloorListAdapter.ViewHolder> {
    Context context;
    List<PostDetailReplyListBean.DatalistBean.ChildrenlistBean> postDetailReplyMiddleFloorList;

    public PostDetailMiddleFloorListAdapter(Context context, List<PostDetailReplyListBean.DatalistBean.ChildrenlistBean> postDetailReplyMiddleFloorList) {
        this.context = context;
        this.postDetailReplyMiddleFloorList = postDetailReplyMiddleFloorList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.post_detail_again_reply, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A non-empty parent name means the child answers a specific user, so the colon follows
        // that user's name. getParentusername must not return null, because length() is called on
        // it directly.
        if (postDetailReplyMiddleFloorList.get(position).getParentusername().length() != 0) {
            holder.middle_floor_user_name_tv.setText(postDetailReplyMiddleFloorList.get(position).getUsername());
            holder.middle_floor_reply_someone_tv.setText(postDetailReplyMiddleFloorList.get(position).getParentusername() + ":");
            holder.middle_floor_reply_content_tv.setText(postDetailReplyMiddleFloorList.get(position).getContent());
        } else {
            // With no target user, the colon moves onto the writer's name; e.g. username "A" and
            // content "hi" read as "A:" followed by "hi".
            holder.middle_floor_user_name_tv.setText(postDetailReplyMiddleFloorList.get(position).getUsername() + ":");
            holder.middle_floor_reply_content_tv.setText(postDetailReplyMiddleFloorList.get(position).getContent());
            holder.middle_floor_reply_someone_tv.setVisibility(View.GONE);
            holder.middle_floor_reply_name_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return postDetailReplyMiddleFloorList.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding never searches the view tree
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView middle_floor_user_name_tv;
        TextView middle_floor_reply_name_tv;
        TextView middle_floor_reply_someone_tv;
        TextView middle_floor_reply_content_tv;

        public ViewHolder(View view) {
            super(view);
            middle_floor_user_name_tv = (TextView) view.findViewById(R.id.middle_floor_user_name_tv);
            middle_floor_reply_name_tv = (TextView) view.findViewById(R.id.middle_floor_reply_name_tv);
            middle_floor_reply_someone_tv = (TextView) view.findViewById(R.id.middle_floor_reply_someone_tv);
            middle_floor_reply_content_tv = (TextView) view.findViewById(R.id.middle_floor_reply_content_tv);
        }

    }
}

/*
 * Shows the reply floors of a forum post. Each row has an avatar, name, floor number, time, text,
 * first picture, praise and comment counts, and an inner RecyclerView of nested replies fed by
 * PostDetailMiddleFloorListAdapter. Praise toggles and deletes are handled inside the row: the
 * view and the bean in postDetailReplyList change at once, and an OkHttp form POST runs in the
 * background. A delete response then triggers Manager's refresh message. Row clicks read the bound
 * position from the view tag and pass it to the OnMyItemClickListner given to setOnItemClick.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.PostDetailReplyListBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.util.Manager;

import java.io.IOException;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PostDetailReplyListAdapter extends RecyclerView.Adapter<PostDetailReplyListAdapter.ViewHolder> {
    Context context;
    List<PostDetailReplyListBean.DatalistBean> postDetailReplyList;
    OnMyItemClickListner listner;
    PostDetailMiddleFloorListAdapter postDetailMiddleFloorListAdapter;
    ViewHolder viewHolder;
    List<String> tag;
    /**
     * Id of the current user, compared with each reply's userguid to decide whether delete is
     * offered; it must be non-null because equals is called on it.
     */
    String userguidv2;
    String typePosition;
    String tagTypePosition;
    /**
     * This value and praiseCount are shared scratch values, overwritten by whichever row was bound
     * or clicked last, not per-row state.
     */
    int userIsPraise;
    int praiseCount;
    int forumid;

    public PostDetailReplyListAdapter(Context context, List<PostDetailReplyListBean.DatalistBean> postDetailReplyList, int forumid
            , String typePosition, List<String> tag, String tagTypePosition, String userguidv2) {
        this.context = context;
        this.postDetailReplyList = postDetailReplyList;
        this.forumid = forumid;
        this.typePosition = typePosition;
        this.userguidv2 = userguidv2;
        this.tagTypePosition = tagTypePosition;
    }

    /**
     * Swaps the list reference only and sends no notification, so the caller must notify the
     * adapter afterwards for the change to show.
     */
    public void addData(List<PostDetailReplyListBean.DatalistBean> postDetailReplyList) {
        this.postDetailReplyList = postDetailReplyList;

    }

    public void setOnItemClick(OnMyItemClickListner listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.post_detail_reply, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A userispraise value of 1 means praised. Both branches set a drawable, so a recycled row
        // never keeps the previous row's icon.
        if (postDetailReplyList.get(position).getUserispraise() == 1) {
            holder.post_detail_reply_list_dot_praise_iv.setBackgroundResource(R.drawable.dot_praise);
        } else {
            holder.post_detail_reply_list_dot_praise_iv.setBackgroundResource(R.drawable.not_dot_praise);
        }
        holder.post_detail_reply_list_user_name_tv.setText(postDetailReplyList.get(position).getUsername());
        // The floor number is the 1-based list position, e.g. position 0 shows 1 followed by the
        // floor character.
        holder.post_detail_reply_list_floor_tv.setText((position + 1) + "楼");
        holder.post_detail_reply_list_time.setText(postDetailReplyList.get(position).getInputdate());
        holder.post_detail_reply_list_reply_content.setText(postDetailReplyList.get(position).getContent());
        // Concatenating with "" turns the int into text; a bare int passed to setText would be
        // taken as a string resource id.
        holder.post_detail_reply_list_dot_praise_count_tv.setText("" + postDetailReplyList.get(position).getPraisecount());
        holder.post_detail_reply_list_comment_count_tv.setText("" + postDetailReplyList.get(position).getReplyforumcount());
        userIsPraise = postDetailReplyList.get(position).getUserispraise();
        praiseCount = postDetailReplyList.get(position).getPraisecount();
        holder.post_detail_reply_list_praise_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's own praise state and count, not those of the row bound last.
                userIsPraise = postDetailReplyList.get(position).getUserispraise();
                praiseCount = postDetailReplyList.get(position).getPraisecount();
                // Toggle trace: a praised reply with count 5 becomes unpraised with 4, and an
                // unpraised reply with 5 becomes praised with 6. The icon and count change before
                // the request is sent, without waiting for the server.
                if (userIsPraise == 1) {
                    userIsPraise = 0;
                    praiseCount--;
                    holder.post_detail_reply_list_dot_praise_iv.setBackgroundResource(R.drawable.not_dot_praise);
                    holder.post_detail_reply_list_dot_praise_count_tv.setText("" + praiseCount);
                    postNoPraise(position);
                    // Writing the new flag back into the bean keeps the next click toggling the
                    // right way and keeps rebinding after a scroll consistent.
                    postDetailReplyList.get(position).setUserispraise(0);
                } else {
                    userIsPraise = 1;
                    praiseCount++;
                    holder.post_detail_reply_list_dot_praise_iv.setBackgroundResource(R.drawable.dot_praise);
                    holder.post_detail_reply_list_dot_praise_count_tv.setText("" + praiseCount);
                    postIsPraise(position);
                    postDetailReplyList.get(position).setUserispraise(1);
                }
                // The count is stored in both branches, so a later bind shows the same number the
                // click displayed.
                postDetailReplyList.get(position).setPraisecount(praiseCount);
            }
        });
        // The inner list is set up only when children exist, and getChildrenlist must not be null.
        // A fresh middle-floor adapter is built on every bind of such a row.
        if (postDetailReplyList.get(position).getChildrenlist().size() != 0) {
            initMiddleFloorAdapter(holder, position);
            holder.post_detail_again_reply_list_rv.setVisibility(View.VISIBLE);
            holder.post_detail_reply_middle_floor_line_iv.setVisibility(View.VISIBLE);
        } else {

            holder.post_detail_again_reply_list_rv.setVisibility(View.GONE);
            holder.post_detail_reply_middle_floor_line_iv.setVisibility(View.GONE);

        }
        // CropCircleTransformation crops the avatar to a circle.
        Glide.with(context).load(postDetailReplyList.get(position).getUsericon()).bitmapTransform(new CropCircleTransformation(context)).into(holder.post_detail_reply_list_head_icon_iv);
        // Delete is offered only on replies whose userguid matches the current user's; both
        // branches set visibility for recycled rows.
        if (!userguidv2.equals(postDetailReplyList.get(position).getUserguid())) {
            holder.delete_tv.setVisibility(View.GONE);
        } else {
            holder.delete_tv.setVisibility(View.VISIBLE);
        }
        holder.delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server delete is requested first and the row is removed locally without
                // waiting for the reply. The position used is the one captured when this row was
                // bound.
                postdelete(postDetailReplyList.get(position).getForumid());
                postDetailReplyList.remove(position);
                notifyItemRemoved(position);
                // Worked case: removing position 2 of 5 leaves 4 rows, so positions 2 to 3 (count
                // 4 - 2 = 2) are rebound, which also renumbers their floors and updates their
                // captured positions.
                if (position != postDetailReplyList.size()) { // 如果移除的是最后一个，忽略
                    notifyItemRangeChanged(position, postDetailReplyList.size() - position);
                }
            }
        });

        // Only the first entry of picarray is shown; getPicarray must not be null.
        if (postDetailReplyList.get(position).getPicarray().size() != 0) {
            holder.post_detail_reply_list_picture_iv.setVisibility(View.VISIBLE);
            Glide.with(context).load(postDetailReplyList.get(position).getPicarray().get(0)).into(holder.post_detail_reply_list_picture_iv);
        } else {
            holder.post_detail_reply_list_picture_iv.setVisibility(View.GONE);
        }
        // The tag stores the position so the row click handler set up in ViewHolder can read it
        // back.
        holder.itemView.setTag(position);
    }

    /**
     * Sends the reply's forumid as a form field. On a response, the body is read and logged and
     * Manager is asked to broadcast its refresh message; nothing runs on failure.
     */
    private void postdelete(int forumid) {
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().add("forumid", "" + forumid).build();
        Request request = new Request.Builder().url("https://api.example/dcssm/maxweb2.0/Forum/Forum/delForum").post(body).build();
        Log.d("is_delete", "forumid: " + forumid);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it. This callback runs on an OkHttp
                // background thread, not the UI thread.
                Log.d("is_delete", "onResponse: " + response.body().string());
                Manager.getInstance().sendRefreshMessage();
            }
        });
    }

    /**
     * Gives the holder's inner list a new LinearLayoutManager and adapter over this row's
     * children; the postDetailMiddleFloorListAdapter field ends up pointing at the adapter of the
     * row bound last.
     */
    private void initMiddleFloorAdapter(ViewHolder holder, int position) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        holder.post_detail_again_reply_list_rv.setLayoutManager(linearLayoutManager);
        postDetailMiddleFloorListAdapter = new PostDetailMiddleFloorListAdapter(context, postDetailReplyList.get(position).getChildrenlist());
        holder.post_detail_again_reply_list_rv.setAdapter(postDetailMiddleFloorListAdapter);
    }

    /**
     * Posts ispraise 1 with the reply's forumid and the userguidv2 stored in the loginUser
     * preferences, which is an empty string if absent; the response body is read and discarded.
     */
    private void postIsPraise(int position) {
        SharedPreferences sp = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        String user = sp.getString("userguidv2", "");
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().add("forumid", postDetailReplyList.get(position).getForumid() + "").add("userguid", user).add("ispraise", 1 + "").build();
        Request request = new Request.Builder().url("https://api.example/dcssm/maxweb2.0/Forum/Forum/praise").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().string();

            }
        });
    }

    /**
     * Same request as postIsPraise but with ispraise 0, and the response body is logged.
     */
    private void postNoPraise(int position) {
        SharedPreferences sp = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        String user = sp.getString("userguidv2", "");
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().add("forumid", postDetailReplyList.get(position).getForumid() + "").add("userguid", user).add("ispraise", 0 + "").build();
        Request request = new Request.Builder().url("https://api.example/dcssm/maxweb2.0/Forum/Forum/praise").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("post", "onResponse: " + response.body().string());
            }
        });
    }

    @Override
    public int getItemCount() {
        return postDetailReplyList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView post_detail_reply_list_head_icon_iv, post_detail_reply_middle_floor_line_iv, post_detail_reply_list_comment_iv, post_detail_reply_list_dot_praise_iv;
        ImageView post_detail_reply_list_picture_iv;
        TextView post_detail_reply_list_user_name_tv, delete_tv, post_detail_reply_list_floor_tv, post_detail_reply_list_time, post_detail_reply_list_reply_content, post_detail_reply_list_dot_praise_count_tv, post_detail_reply_list_comment_count_tv;
        RecyclerView post_detail_again_reply_list_rv;
        LinearLayout post_detail_reply_list_praise_ll;

        public ViewHolder(View view) {
            super(view);
            post_detail_reply_list_picture_iv = (ImageView) view.findViewById(R.id.post_detail_reply_list_picture_iv);
            post_detail_reply_list_comment_iv = (ImageView) view.findViewById(R.id.post_detail_reply_list_comment_iv);
            post_detail_reply_list_praise_ll = (LinearLayout) view.findViewById(R.id.post_detail_reply_list_praise_ll);
            post_detail_reply_middle_floor_line_iv = (ImageView) view.findViewById(R.id.post_detail_reply_middle_floor_line_iv);
            post_detail_reply_list_head_icon_iv = (ImageView) view.findViewById(R.id.post_detail_reply_list_head_icon_iv);
            post_detail_reply_list_dot_praise_iv = (ImageView) view.findViewById(R.id.post_detail_reply_list_dot_praise_iv);
            post_detail_reply_list_user_name_tv = (TextView) view.findViewById(R.id.post_detail_reply_list_user_name_tv);
            delete_tv = (TextView) view.findViewById(R.id.delete_tv);
            post_detail_reply_list_floor_tv = (TextView) view.findViewById(R.id.post_detail_reply_list_floor_tv);
            post_detail_reply_list_time = (TextView) view.findViewById(R.id.post_detail_reply_list_time);
            post_detail_reply_list_reply_content = (TextView) view.findViewById(R.id.post_detail_reply_list_reply_content);
            post_detail_reply_list_dot_praise_count_tv = (TextView) view.findViewById(R.id.post_detail_reply_list_dot_praise_count_tv);
            post_detail_reply_list_comment_count_tv = (TextView) view.findViewById(R.id.post_detail_reply_list_comment_count_tv);
            post_detail_again_reply_list_rv = (RecyclerView) view.findViewById(R.id.post_detail_again_reply_list_rv);
            // A whole-row click hands the bound position to listner and then redraws every row.
            // listner must be set through setOnItemClick before any click, since it is called
            // without a check.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    listner.onItemClick(view, position);
                    notifyDataSetChanged();
                }
            });

        }

    }
}

/*
 * Lists the replies under one floor in a RecyclerView, binding each reply's author, avatar, date,
 * content, praise state and the name of the user it answers. The item view's tag holds the bound
 * position, so a row tap can report it to the listener set through setOnItemClick. Delete and
 * praise taps change middlefloor_list in place, redraw the rows and send form POSTs with OkHttp.
 * Those responses are only logged, and a delete also calls Manager's sendRefreshMessage. The reply
 * tap checks the "loginUser" preferences, then opens ReplyMiddleFloorActivity with the
 * constructor's landlord values and the whole list, or opens LoginActivity.
 */
package com.lorlavia.maxwjzs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lorlavia.maxwjzs.view.activiy.LoginActivity;
import com.lorlavia.maxwjzs.view.activiy.NewPostActivity;
import com.lorlavia.maxwjzs.view.activiy.ReplyMiddleFloorActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReplyLandlordDetailListAdapter extends RecyclerView.Adapter<ReplyLandlordDetailListAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference, not copied, so the delete handler's removals also change the caller's
     * list.
     */
    List<PostDetailReplyListBean.DatalistBean> middlefloor_list;
    OnMyItemClickListner listner;
    /**
     * Apart from userguidv2, these values are only forwarded as extras by the reply tap.
     * userguidv2 is compared with each reply's author guid to decide whether delete is shown.
     */
    String usericon, username, inputdate, content, userguidv2, tagTypePosition;
    int praisecount, floor, forumid, userispraise, post_forumid;
    List<String> tag;

    /**
     * context must be an Activity, because the reply tap casts it. userguidv2 must not be null,
     * because onBindViewHolder calls equals on it.
     */
    public ReplyLandlordDetailListAdapter(Context context, List<PostDetailReplyListBean.DatalistBean> middlefloor_list, String usericon, String username, String inputdate, String content, int praisecount, int floor, int forumid, int userispraise, String tagTypePosition, List<String> tag, int post_forumid, String userguidv2) {
        this.context = context;
        this.middlefloor_list = middlefloor_list;
        this.usericon = usericon;
        this.username = username;
        this.inputdate = inputdate;
        this.content = content;
        this.praisecount = praisecount;
        this.floor = floor;
        this.userguidv2 = userguidv2;
        this.forumid = forumid;
        this.userispraise = userispraise;
        this.tagTypePosition = tagTypePosition;
        this.tag = tag;
        this.post_forumid = post_forumid;
    }

    //实现点击事件
    public void setOnItemClick(OnMyItemClickListner listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the RecyclerView's layout params but leaves
        // attaching the row to the RecyclerView.
        View itemview = LayoutInflater.from(context).inflate(R.layout.all_reply_list, parent, false);
        ViewHolder holder = new ViewHolder(itemview);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.middle_floor_reply_inputdate_tv.setText(middlefloor_list.get(position).getInputdate());
        holder.middle_floor_user_name_tv.setText(middlefloor_list.get(position).getUsername());
        holder.middle_floor_dot_praise_count_tv.setText(middlefloor_list.get(position).getPraisecount() + "");

        // A value of 1 means the current user has praised this reply; any other value shows the
        // unpraised drawable.
        if (middlefloor_list.get(position).getUserispraise() == 1) {
            holder.middle_floor_dot_praise_iv.setBackgroundResource(R.drawable.dot_praise);
        } else {
            holder.middle_floor_dot_praise_iv.setBackgroundResource(R.drawable.not_dot_praise);
        }

        // getParentusername must not be null. An empty name hides the name and the reply label
        // with INVISIBLE, so they still take up their space in the row.
        if (middlefloor_list.get(position).getParentusername().length() != 0) {
            holder.middle_floor_parentusername_tv.setText(middlefloor_list.get(position).getParentusername());
            holder.middle_floor_parentusername_tv.setVisibility(View.VISIBLE);
            holder.reply_name_tv.setVisibility(View.VISIBLE);
        } else {
            holder.middle_floor_parentusername_tv.setVisibility(View.INVISIBLE);
            holder.reply_name_tv.setVisibility(View.INVISIBLE);
        }

        holder.middle_floor_reply_content_tv.setText(middlefloor_list.get(position).getContent());

        // Delete is shown only on replies whose author guid equals userguidv2. GONE removes its
        // space from the row.
        if (!userguidv2.equals(middlefloor_list.get(position).getUserguid())) {
            holder.middle_floor_delete_tv.setVisibility(View.GONE);
        } else {
            holder.middle_floor_delete_tv.setVisibility(View.VISIBLE);
        }

        holder.middle_floor_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is queued first, and the row is then removed locally without
                // waiting for the server.
                postdelete(middlefloor_list.get(position).getForumid());
                middlefloor_list.remove(position);
                //通知数据的改变
                notifyItemRemoved(position);
                Log.e("is_delete", "position1: " + position);
                //可以对其特定范围的重新绑定数据 保证数据位置的正确
                if (position != middlefloor_list.size()) {
                    // Rebinds the rows after the removed one so that their positions and tags
                    // match again. For example, deleting position 1 of 5 leaves size 4, so 3 rows
                    // (1 to 3) are rebound. Deleting position 4 leaves size 4, which equals the
                    // position, so nothing is rebound.
                    notifyItemRangeChanged(position, middlefloor_list.size() - position);
                    Log.e("is_delete", "item: " + (middlefloor_list.size() - position));
                }
                Log.e("is_delete", "middlefloor_list: " + middlefloor_list.size());
            }
        });

        // Glide loads the reply author's avatar and crops it to a circle.
        Glide.with(context).load(middlefloor_list.get(position).getUsericon()).bitmapTransform(new CropCircleTransformation(context)).into(holder.middle_floor_head_icon_iv);

        holder.middle_floor_dot_praise_ll.setOnClickListener(new View.OnClickListener() {//点赞
            @Override
            public void onClick(View v) {
                // Toggles the praise. A praised reply becomes unpraised, its count drops by one
                // and ispraise 0 is sent; otherwise the count rises by one and ispraise 1 is sent.
                // notifyDataSetChanged then rebinds the row from the list, so an unpraised count
                // of 3 ends up showing 4.
                if (middlefloor_list.get(position).getUserispraise() == 1) {
                    holder.middle_floor_dot_praise_iv.setBackgroundResource(R.drawable.not_dot_praise);
                    holder.middle_floor_dot_praise_count_tv.setText(middlefloor_list.get(position).getPraisecount() + "");
                    middlefloor_list.get(position).setUserispraise(0);
                    middlefloor_list.get(position).setPraisecount(middlefloor_list.get(position).getPraisecount() - 1);
                    postNoPraise(middlefloor_list.get(position).getForumid());
                    notifyDataSetChanged();
                } else {
                    holder.middle_floor_dot_praise_iv.setBackgroundResource(R.drawable.dot_praise);
                    holder.middle_floor_dot_praise_count_tv.setText(middlefloor_list.get(position).getPraisecount() + "");
                    middlefloor_list.get(position).setUserispraise(1);
                    middlefloor_list.get(position).setPraisecount(middlefloor_list.get(position).getPraisecount() + 1);
                    postIsPraise(middlefloor_list.get(position).getForumid());
                    notifyDataSetChanged();
                }
            }
        });

        holder.middle_floor_reply_tv.setOnClickListener(new View.OnClickListener() {//回复楼层回复
            @Override
            public void onClick(View v) {
                // This cast throws ClassCastException if the adapter was built with a Context that
                // is not an Activity.
                Activity mAcitivity = (Activity) context;
                SharedPreferences sharedPreferences = mAcitivity.getSharedPreferences("loginUser", context.MODE_PRIVATE);
                String result = sharedPreferences.getString("code", "");
                // Only a stored code of "1" opens the reply screen. Any other value, including the
                // "" default when the key is missing, opens LoginActivity with post=1.
                if (result.equals("1")) {
                    Intent intent = new Intent(context, ReplyMiddleFloorActivity.class);
                    intent.putExtra("middlefloor_forumid", middlefloor_list.get(position).getForumid());
                    intent.putExtra("parentusername", middlefloor_list.get(position).getUsername());
                    intent.putExtra("landlord_forumid", forumid);
                    // The list must really implement Serializable, and so must its elements, for
                    // this extra to be written.
                    intent.putExtra("middlefloor_list", (Serializable) middlefloor_list);
                    // The "position" extra carries the string "landlord_detail", not a row index.
                    intent.putExtra("position", "landlord_detail");
                    intent.putExtra("landlord_head", usericon);
                    intent.putExtra("landlord_name", username);
                    intent.putExtra("landlord_inputdate", inputdate);
                    intent.putExtra("landlord_content", content);
                    intent.putExtra("landlord_praisecount", praisecount);
                    intent.putExtra("landlord", floor);
                    intent.putExtra("landlord_userispraise", userispraise);
                    intent.putExtra("tagTypePosition", tagTypePosition);
                    intent.putExtra("tag", (Serializable) tag);
                    intent.putExtra("post_forumid", post_forumid);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(mAcitivity, LoginActivity.class);
                    intent.putExtra("post", 1);
                    mAcitivity.startActivity(intent);
                }
            }
        });

        // The click listener in ViewHolder reads this tag back as the row's index.
        holder.itemView.setTag(position);
    }

    /**
     * Builds a new OkHttpClient for each call. enqueue runs the POST on OkHttp's background
     * thread, so the method returns at once.
     */
    private void postdelete(int forumid) {
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("forumid", forumid + "")
                .build();
        Request request = new Request.Builder()
                .url("https://forum-api.example/dcssm/maxweb2.0/Forum/Forum/delForum")
                .post(requestBody)
                .build();
        Log.d("is_delete", "forumid: " + forumid);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs off the UI thread. string() reads the whole body, so the body
                // can be read only once here.
                Log.d("is_delete", "onResponse: " + response.body().string());
                Manager.getInstance().sendRefreshMessage();
            }
        });
    }

    /**
     * Reads the user's guid from "userguidv2" in "loginUser" (empty if missing) and posts it with
     * ispraise 1 to the praise endpoint.
     */
    private void postIsPraise(int forumid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        String userguid = sharedPreferences.getString("userguidv2", "");

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("forumid", forumid + "")
                .add("userguid", userguid)
                .add("ispraise", "1")
                .build();
        Request request = new Request.Builder()
                .url("https://forum-api.example/dcssm/maxweb2.0/Forum/Forum/praise")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("is_praise", "onResponse: " + response.body().string());
            }
        });
    }

    /**
     * Same request as postIsPraise, but with ispraise 0 to withdraw the praise.
     */
    private void postNoPraise(int forumid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        String userguid = sharedPreferences.getString("userguidv2", "");

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("forumid", forumid + "")
                .add("userguid", userguid)
                .add("ispraise", "0")
                .build();
        Request request = new Request.Builder()
                .url("https://forum-api.example/dcssm/maxweb2.0/Forum/Forum/praise")
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("not_praise", "onResponse: " + response.body().string());
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check, so middlefloor_list must not be null.
        return middlefloor_list.size();
    }

    /**
     * An inner, non-static class, so the row listener can call the adapter's notifyDataSetChanged
     * and reach listner.
     */
    class ViewHolder extends RecyclerView.ViewHolder {//布局内容管理

        LinearLayout middle_floor_dot_praise_ll;
        ImageView middle_floor_list_line_iv;
        ImageView middle_floor_head_icon_iv;
        ImageView middle_floor_dot_praise_iv;
        TextView middle_floor_user_name_tv, middle_floor_parentusername_tv, middle_floor_delete_tv;
        TextView middle_floor_reply_content_tv;
        TextView middle_floor_reply_inputdate_tv;
        TextView middle_floor_reply_tv;
        TextView middle_floor_dot_praise_count_tv;
        TextView reply_name_tv;

        public ViewHolder(View itemView) {
            super(itemView);

            middle_floor_dot_praise_ll = (LinearLayout) itemView.findViewById(R.id.middle_floor_dot_praise_ll);
            middle_floor_head_icon_iv = (ImageView) itemView.findViewById(R.id.middle_floor_head_icon_iv);
            middle_floor_dot_praise_iv = (ImageView) itemView.findViewById(R.id.middle_floor_dot_praise_iv);
            middle_floor_user_name_tv = (TextView) itemView.findViewById(R.id.middle_floor_user_name_tv);
            middle_floor_parentusername_tv = (TextView) itemView.findViewById(R.id.middle_floor_parentusername_tv);
            middle_floor_delete_tv = (TextView) itemView.findViewById(R.id.middle_floor_delete_tv);
            middle_floor_reply_content_tv = (TextView) itemView.findViewById(R.id.middle_floor_reply_content_tv);
            middle_floor_reply_inputdate_tv = (TextView) itemView.findViewById(R.id.middle_floor_reply_inputdate_tv);
            middle_floor_reply_tv = (TextView) itemView.findViewById(R.id.middle_floor_reply_tv);
            middle_floor_dot_praise_count_tv = (TextView) itemView.findViewById(R.id.middle_floor_dot_praise_count_tv);
            reply_name_tv = (TextView) itemView.findViewById(R.id.reply_name_tv);

            //对布局设置监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //通过tag找到当前item的位置，因为布局内都是设定好了的内容，直接获取布局的内容
                    int pos = (int) v.getTag();
                    // The tag was set as an Integer in onBindViewHolder. After the listener runs,
                    // every row is rebound.
                    listner.onItemClick(v, pos);
                    notifyDataSetChanged();
                }
            });
        }
    }
}

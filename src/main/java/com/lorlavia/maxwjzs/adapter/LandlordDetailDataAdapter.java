/*
 * Shows one forum post, the first floor of a topic's replies, as the only row. Every field comes
 * from the constructor, and the bind position is ignored. Binding sets the praise icon and count
 * from userispraise and praisecount, loads the author avatar cropped to a circle, and hides the
 * picture when no URL is given. Tapping the praise icon flips that local state and sends the new
 * state with postIsPraise or postNoPraise. It then calls notifyDataSetChanged, which rebinds the
 * row from the updated fields. Server replies are only logged, so the shown state stands whatever
 * the server answers.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;

import java.io.IOException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 话题详情的第一层  适配器
 */
public class LandlordDetailDataAdapter extends RecyclerView.Adapter<LandlordDetailDataAdapter.ViewHolder>{

    Context context;
    String usericon;
    String username;
    String inputdate;
    String content;
    /**
     * Changed by the click handler, this and userispraise are the adapter's only record of the
     * praise state; each new adapter starts from the values its caller passes.
     */
    int praisecount;
    int floor;
    int forumid;
    /**
     * 1 means the current user has praised the post; any other value counts as not praised.
     */
    int userispraise;
    String landlordReplyPic;



    public LandlordDetailDataAdapter(Context context, String usericon, String username, String inputdate, String content, int praisecount,
                                     int floor, int forumid, int userispraise, String landlordReplyPic){
        this.context = context;
        this.usericon = usericon;
        this.username = username;
        this.inputdate = inputdate;
        this.content = content;
        this.praisecount = praisecount;
        this.floor = floor;
        this.forumid = forumid;
        this.userispraise = userispraise;
        this.landlordReplyPic = landlordReplyPic;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reply_landlord_detail_list,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Same test as the click handler: only exactly 1 shows the praised icon.
        if(userispraise ==1){
            holder.landlord_is_praise_iv.setBackgroundResource(R.drawable.dot_praise);
        }else{
            holder.landlord_is_praise_iv.setBackgroundResource(R.drawable.not_dot_praise);
        }

        Glide.with(context).load(usericon).bitmapTransform(new CropCircleTransformation(context)).into(holder.landlord_head_icon_iv);
        holder.landlord_user_name_tv.setText(username);
        // The floor number gets the "楼" suffix, so 1 shows as "1楼".
        holder.landlord_floor_tv.setText(floor + "楼");
        holder.landlord_input_date_tv.setText(inputdate);
        holder.landlord_content_tv.setText(content);
        // Appending "" turns the int into text; setText with a bare int would be read as a string
        // resource id.
        holder.landlord_is_praise_count.setText(praisecount+"");

        holder.landlord_is_praise_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: with state 1 and count 5, a tap sets the unpraised icon and still shows
                // 5, then changes to 0 and 4, posts the cancel, and the rebind shows 4. From 0 and
                // 5 it goes to 1 and 6. The rebind overwrites the setText done before the change.
                if(userispraise ==1){
                    holder.landlord_is_praise_iv.setBackgroundResource(R.drawable.not_dot_praise);
                    holder.landlord_is_praise_count.setText(praisecount+"");
                    userispraise =0;
                    praisecount--;
                    // The call is only enqueued and returns at once, so the view update never
                    // waits on the server.
                    postNoPraise();
                    notifyDataSetChanged();

                }else{
                    holder.landlord_is_praise_iv.setBackgroundResource(R.drawable.dot_praise);
                    holder.landlord_is_praise_count.setText(praisecount+"");
                    userispraise =1;
                    praisecount++;
                    postIsPraise();
                    notifyDataSetChanged();
                }

            }
        });
        // A null URL hides the image view with GONE so it takes no space; an empty string is not
        // null and still goes to Glide.
        if(landlordReplyPic !=null ){
            Glide.with(context).load(landlordReplyPic).into(holder.reply_landlord_detail_picture_iv);
        }else{
            holder.reply_landlord_detail_picture_iv.setVisibility(View.GONE);
        }

    }


    /**
     * 点赞回复
     */
    private void postIsPraise() {

        // The user id is read at send time from "userguidv2" in the "loginUser" preferences and
        // defaults to an empty string, so the request is sent even when no user is stored.
        SharedPreferences loginUser = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        String userguid = loginUser.getString("userguidv2", "");

        OkHttpClient client = new OkHttpClient();
        // forumid names the post, userguid the user, and ispraise "1" adds a praise; postNoPraise
        // sends the same fields with "0".
        RequestBody requestBody = new FormBody.Builder()
                .add("forumid",forumid+"")
                .add("userguid",userguid)
                .add("ispraise","1")
                .build();


        Request request = new Request.Builder().url("http://shop.example/dcssm/maxweb2.0/Forum/Forum/praise").post(requestBody).build();
        // enqueue runs the request on OkHttp's background thread; a failure is dropped, and a
        // response body is read only to be logged, so neither callback touches the views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.d("is_praise", "onResponse: " +res);

            }
        });

    }


    /**
     * 取消点赞回复
     */
    private void postNoPraise() {

        // Same as postIsPraise except for ispraise "0" and the log tag; each call builds its own
        // OkHttpClient.
        SharedPreferences loginUser = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        String userguid = loginUser.getString("userguidv2", "");

        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("forumid",forumid+"")
                .add("userguid",userguid)
                .add("ispraise","0")
                .build();


        Request request = new Request.Builder().url("http://shop.example/dcssm/maxweb2.0/Forum/Forum/praise").post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.d("not_praise", "onResponse: " +res);

            }
        });

    }


    @Override
    public int getItemCount() {
        // Always one row, because the adapter holds a single post rather than a list.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView landlord_is_praise_iv,landlord_head_icon_iv,reply_landlord_detail_picture_iv;
        TextView landlord_user_name_tv,landlord_floor_tv,landlord_input_date_tv,landlord_content_tv,landlord_is_praise_count,reply_layer_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            reply_landlord_detail_picture_iv =itemView.findViewById(R.id.reply_landlord_detail_picture_iv);
            landlord_is_praise_iv = itemView.findViewById(R.id.landlord_is_praise_iv);
            reply_layer_tv = itemView.findViewById(R.id.reply_layer_tv);
            landlord_head_icon_iv = itemView.findViewById(R.id.landlord_head_icon_iv);
            landlord_user_name_tv = itemView.findViewById(R.id.landlord_user_name_tv);
            landlord_floor_tv = itemView.findViewById(R.id.landlord_floor_tv);
            landlord_input_date_tv = itemView.findViewById(R.id.landlord_input_date_tv);
            landlord_content_tv = itemView.findViewById(R.id.landlord_content_tv);
            landlord_is_praise_count = itemView.findViewById(R.id.landlord_is_praise_count);
        }
    }
}

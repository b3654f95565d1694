/*
 * Renders a customer-service chat as two kinds of rows. getItemViewType maps each message to
 * COMMENT_FIRST when its type equals TYPE_SENT and to COMMENT_SECOND otherwise. onCreateViewHolder
 * turns that code into the matching layout and holder, and onBindViewHolder picks how to fill the
 * row by the holder's class. Sent messages show the logged-in user's avatar; all other messages
 * show the app icon.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.KeFuAnswerBean;

import java.util.List;

/**
 * 客服 适配器
 */

    public class KeFuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        List<KeFuAnswerBean.DatalistBean> chatList;

    //标识item viewType
    private int COMMENT_FIRST = 1;
    private int COMMENT_SECOND = 2;


        public KeFuAdapter(Context context, List<KeFuAnswerBean.DatalistBean> chatList) {

            this.context = context;
            this.chatList = chatList;

        }

        LayoutInflater inflater;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //根据viewType不一样进行创建不同的布局对象
            if (viewType == COMMENT_FIRST) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_chat, parent, false);
                return new FristViewHolder(view);
            } else if (viewType == COMMENT_SECOND) {

                View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_kefu, parent, false);
                return new SecondViewHolder(view);
            }
            //如果不是这两种之一,返回为空

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            //根据不同逻辑,传递数据
            if (holder instanceof FristViewHolder) {

                // The avatar URL is read from the "loginUser" preferences on every bind and
                // defaults to an empty string when none is saved; the app icon is the placeholder
                // while Glide loads, and centerCrop scales the image to fill the view.
                SharedPreferences loginUserInfo = context.getSharedPreferences("loginUser", Context.MODE_PRIVATE);
                String headImgUrl = loginUserInfo.getString("headImgUrl", "");
                FristViewHolder fristViewHolder = (FristViewHolder) holder;
                fristViewHolder.mTvItem.setText(chatList.get(position).getContent());
                Glide.with(context).load(headImgUrl)
                        .placeholder(R.drawable.appicon)
                        .centerCrop()
                        .into(fristViewHolder.chat_iv);

            } else if (holder instanceof SecondViewHolder) {

                SecondViewHolder secondViewHolder = (SecondViewHolder) holder;
                secondViewHolder.mTvItem2.setText(chatList.get(position).getContent());
                // Service-side rows always show the app icon, set as the view's background rather
                // than loaded through Glide.
                secondViewHolder.kefu_chat_iv.setBackgroundResource(R.drawable.appicon);

            }
        }

        /**
         * Only these two codes are ever returned, so onCreateViewHolder never reaches its null
         * return for rows of this adapter.
         */
        @Override
        public int getItemViewType(int position) {

            // Only TYPE_SENT uses the user-side layout; every other type value, not one specific
            // reply type, falls to the service-side layout.
            if (chatList.get(position).getType() == KeFuAnswerBean.DatalistBean.TYPE_SENT) {
                return COMMENT_FIRST;
            }
            else {
                return COMMENT_SECOND;
            }

        }

        @Override
        public int getItemCount() {
            // The list belongs to the caller, so messages added to it appear only after the caller
            // notifies the adapter.
            return chatList.size();
        }

    public static class SecondViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvItem2;
        public ImageView kefu_chat_iv;

        public SecondViewHolder(View view) {
            super(view);
            mTvItem2 = view.findViewById(R.id.kefu_chat_tv);
            kefu_chat_iv = view.findViewById(R.id.kefu_chat_iv);
        }
    }

    public static class FristViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvItem;
        public ImageView chat_iv;

        public FristViewHolder(View view) {
            super(view);
            mTvItem = view.findViewById(R.id.chat_tv);
            chat_iv = view.findViewById(R.id.chat_iv);
        }
    }
}

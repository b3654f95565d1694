/*
 * Builds and fills the pages of a ConvenientBanner that shows news items. createView inflates the
 * page layout, caches its views in fields and hides the frame layout. UpdateUI then writes one
 * item's title, counts and image into those cached views and makes the frame visible. UpdateUI
 * depends on fields that only createView sets, so createView must run first.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.NewsBean;

public class UpNewsHolderView implements Holder<NewsBean.DataBean> {

    private ImageView des_img;
    private TextView des_tv;
    private TextView chat_num;
    private TextView love_num;
    private FrameLayout des_fl;

    @Override
    public View createView(Context context) {
        // With a null root, the inflater applies no layout params from the layout's root element.
        View view = LayoutInflater.from(context).inflate(R.layout.circulate_news, null, false);
        des_img = (ImageView) view.findViewById(R.id.des_img);
        des_tv = (TextView) view.findViewById(R.id.des_tv);
        chat_num = (TextView) view.findViewById(R.id.chat_num);
        love_num = (TextView) view.findViewById(R.id.love_num);
        des_fl = (FrameLayout) view.findViewById(R.id.des_fl);
        // Stays hidden until UpdateUI has bound an item.
        des_fl.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, NewsBean.DataBean news) {
        // The collect count goes into chat_num and the praise count goes into love_num.
        int chatnum = news.getCollectCount();
        String description = news.getTitle();
        int lovenum = news.getPraiseCount();
        String imgurl = news.getPictureAddress();
        Log.e("img","dizhi"+imgurl);
        des_tv.setText(description);
        // Prefixing "" turns the int into text; passing a bare int to setText would be read as a
        // string resource id.
        chat_num.setText("" + chatnum);
        love_num.setText("" + lovenum);
        // Glide loads the picture address asynchronously into des_img.
        Glide.with(context).load(imgurl).into(des_img);
        des_fl.setVisibility(View.VISIBLE);
    }
}

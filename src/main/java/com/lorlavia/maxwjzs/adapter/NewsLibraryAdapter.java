/*
 * Lists news items with an optional header view in front of them. When mHeaderView is set,
 * position 0 is the header and each news row sits one position after its index in mList, so
 * getItemCount adds one and getRealPosition subtracts one. With no header, positions and indices
 * match. Each news row shows title, content, a formatted time and an icon, and a tap passes the
 * item's index and data to the OnItemClickListener.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.NewsBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.util.TimeFormatText;

import java.util.ArrayList;
import java.util.List;

public class NewsLibraryAdapter extends RecyclerView.Adapter<NewsLibraryAdapter.MyViewHolder>{

    public static final int TYPE_NOMAL=1;
    private static final int TYPE_HEADER = 0;
    OnMyItemClickListner listner;
    private View mHeaderView;
    private List<NewsBean.DataBean> mList = new ArrayList<NewsBean.DataBean>();
    Context context;


    public NewsLibraryAdapter(Context context, List<NewsBean.DataBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    public View getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        // Reports the header as a new row at position 0, which moves every existing row down by
        // one.
        notifyItemInserted(0);
    }
    public void addDatas(List<NewsBean.DataBean> list){//如果需要向适配器中刷新内容,可以在里面修改
        notifyDataSetChanged();
        // New items go into the same list the adapter reads, which is the caller's list from the
        // constructor.
        mList.addAll(list);
    }

    @Override
    public int getItemViewType(int position) {//加载头部
        // Without a header every position is a normal row; with one, only position 0 is the
        // header.
        if(mHeaderView==null)return TYPE_NOMAL;
        if(position==0)return TYPE_HEADER;//头部
        return TYPE_NOMAL;
    }

    @NonNull
    @Override
    public NewsLibraryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // The header holder wraps the caller's view directly instead of inflating a layout, and
        // onBindViewHolder returns early for it, so its text fields are never filled.
        if(mHeaderView!=null&&viewType==TYPE_HEADER){
            return new NewsLibraryAdapter.MyViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.updata_news_detail, viewGroup, false);

        return new NewsLibraryAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull NewsLibraryAdapter.MyViewHolder myViewHolder, int position) {

        if(getItemViewType(position)==TYPE_HEADER)return;//如果等于头部就不加载其他

        // Example: with a header, layout position 3 maps to mList index 2; without one, it maps to
        // index 3.
        final int pos = getRealPosition(myViewHolder);

        final NewsBean.DataBean news = mList.get(pos);

        myViewHolder.titel.setText(news.getTitle());
        myViewHolder.des.setText(news.getContent());

        String input = news.getInputDate();//把接口返回的时间先转为时间戳,再去到你想要的格式
        // The input date must be a numeric string, because Long.valueOf throws
        // NumberFormatException for null or non-digit text; the parsed long is passed to
        // TimeFormatText for the shown text.
        String timeFormatText = TimeFormatText.getTimeFormatText(Long.valueOf(input));//得到一个方法时间
        myViewHolder.time.setText(timeFormatText);

        Glide.with(context).load(news.getIconAddress()).into(myViewHolder.iv);

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // pos is fixed when the row is bound, and mListener must be set through
                // setOnItemClickListener before any row is tapped.
                mListener.onItemClick(pos,news);
            }
        });

    }
    private int getRealPosition(NewsLibraryAdapter.MyViewHolder myViewHolder) {
        int position = myViewHolder.getLayoutPosition();//使用getLayoutPosition()得到当前的位置
        return mHeaderView == null ? position : position - 1;
    }
    @Override
    public int getItemCount() {
        //未定义头部,返回相应位置
        if (mList == null) return 0;
        // 有头部时数据源+1
        return mHeaderView == null ? mList.size() : mList.size()+1;
    }


    class MyViewHolder extends RecyclerView.ViewHolder{
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            titel = itemView.findViewById(R.id.item_titel);
            des = itemView.findViewById(R.id.item_des);
            time = itemView.findViewById(R.id.item_time);
            iv = itemView.findViewById(R.id.item_iv);
        }
        TextView titel,des,time;
        ImageView iv;
    }

    private OnItemClickListener mListener;


    public interface OnItemClickListener {
        void onItemClick(int pos, NewsBean.DataBean data);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}

/*
 * Shows the user's followed games as rows inflated from game_library_list, one per
 * ConcernListBean.DataBean. Each bind fills the title, rating text and publisher, builds two
 * nested horizontal lists of at most four tags and four languages, picks a recharge badge and five
 * star images from the rating string, and loads the icon with rounded corners through Glide. The
 * bound position is stored as the row view's tag, and the click listener set once per ViewHolder
 * reads it back, passes it to the listener from setOnMyItemClickListner, then rebinds every row.
 * Touches on both nested lists are passed on to the row view, so they act like touches on the row.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.ConcernListBean;
import com.lorlavia.maxwjzs.callback.OnMyItemClickListner;
import com.lorlavia.maxwjzs.util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class GameConcernListAdapter extends RecyclerView.Adapter<GameConcernListAdapter.ViewHolder>{
    Context context;
    /**
     * Kept by reference from the constructor, so getItemCount and every bind read the caller's
     * current list contents.
     */
    List<ConcernListBean.DataBean> concernList;
    /**
     * Called from the ViewHolder click handler, so it has to be set before the first row is
     * tapped.
     */
    OnMyItemClickListner listner;
    public GameConcernListAdapter(Context context, List<ConcernListBean.DataBean> concernList) {
        this.context=context;
        this.concernList=concernList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed so
        // the layout params from the row XML are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.game_library_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.game_tv.setText(concernList.get(position).getPagetitle());
        // The same rating string is shown as text here and is matched below to choose the star
        // images.
        holder.score_tv.setText(concernList.get(position).getRating());
        holder.game_publisher_tv.setText(concernList.get(position).getPublisher());
        List<String> tags=new ArrayList<>();
        // Stops at whichever is smaller, the tag count or four: with 6 tags only indices 0 to 3
        // are copied, and with 2 tags both are.
        for (int i=0;i<concernList.get(position).getTags().size()&&i<4;i++){
            tags.add(concernList.get(position).getTags().get(i).getTagname());
        }
        // A fresh layout manager and adapter are made on every bind, so a recycled row never keeps
        // the tags of the game it showed before.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.game_library_list_tags_rv.setLayoutManager(linearLayoutManager);
        GameLibraryListAdapter gameLibraryListAdapter=new GameLibraryListAdapter(context,tags);
        holder.game_library_list_tags_rv.setAdapter(gameLibraryListAdapter);

        //判断是否充值
        if (concernList.get(position).getModuleaccount()==1){
            // Only a module account value of exactly 1 shows the recharge image; every other value
            // shows the no-recharge image.
            holder.is_recharge_iv.setBackgroundResource(R.drawable.recharge_game_library);
        }else {
            holder.is_recharge_iv.setBackgroundResource(R.drawable.no_recharge_game_library);
        }
        //判断星级
        if (concernList.get(position).getRating().equals("1")){
            // The rating is matched as an exact string against "1" to "5" in half steps. Each
            // whole step fills one more image with score_one and a half step puts score_half on
            // the next image: "3.5" gives full one, two and three, half on four, empty five. Every
            // branch sets all five images because the views are recycled and would otherwise keep
            // stars from an earlier row.
            holder.score_five_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_four_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_three_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_two_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_one_iv.setBackgroundResource(R.drawable.score_one);
        }else if (concernList.get(position).getRating().equals("1.5")){
            holder.score_five_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_four_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_three_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_two_iv.setBackgroundResource(R.drawable.score_half);
            holder.score_one_iv.setBackgroundResource(R.drawable.score_one);
        }else if (concernList.get(position).getRating().equals("2")){
            holder.score_five_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_four_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_three_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_two_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_one_iv.setBackgroundResource(R.drawable.score_one);
        }else if (concernList.get(position).getRating().equals("2.5")){
            holder.score_five_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_four_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_three_iv.setBackgroundResource(R.drawable.score_half);
            holder.score_two_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_one_iv.setBackgroundResource(R.drawable.score_one);
        }else if (concernList.get(position).getRating().equals("3")){
            holder.score_five_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_four_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_three_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_two_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_one_iv.setBackgroundResource(R.drawable.score_one);
        }else if (concernList.get(position).getRating().equals("3.5")){
            holder.score_five_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_four_iv.setBackgroundResource(R.drawable.score_half);
            holder.score_three_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_two_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_one_iv.setBackgroundResource(R.drawable.score_one);
        }else if (concernList.get(position).getRating().equals("4")){
            holder.score_five_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_four_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_three_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_two_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_one_iv.setBackgroundResource(R.drawable.score_one);
        }else if (concernList.get(position).getRating().equals("4.5")){
            holder.score_five_iv.setBackgroundResource(R.drawable.score_half);
            holder.score_four_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_three_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_two_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_one_iv.setBackgroundResource(R.drawable.score_one);
        }else if (concernList.get(position).getRating().equals("5")){
            holder.score_five_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_four_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_three_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_two_iv.setBackgroundResource(R.drawable.score_one);
            holder.score_one_iv.setBackgroundResource(R.drawable.score_one);
        }else {
            // Any rating that is not an exact match falls through to here and shows five empty
            // images, for example "3.0", "0.5" or "4.2".
            holder.score_five_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_four_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_three_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_two_iv.setBackgroundResource(R.drawable.score_null);
            holder.score_one_iv.setBackgroundResource(R.drawable.score_null);
        }
        //语言
        List<String> languages = new ArrayList<>();
        // Languages are capped at four in the same way as the tags.
        for(int i=0;i<concernList.get(position).getLanguages().size()&&i<4;i++) {
            languages.add(concernList.get(position).getLanguages().get(i).getTagname());
        }
        //语言标签
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.game_library_language_rv.setLayoutManager(linearLayoutManager2);
        GameLibraryLanguagesAdapter gameLibraryLangueageAdapter=new GameLibraryLanguagesAdapter(context,languages);
        holder.game_library_language_rv.setAdapter(gameLibraryLangueageAdapter);
        //图片圆角
        Glide.with(context).load(concernList.get(position).getIcon()).transform(new GlideRoundTransform(context, 12)).into( holder.game_iv);
        //内层列表的触摸事件交给条目处理
        holder.game_library_language_rv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The result of the row's own onTouchEvent is returned, so the row shows its
                // pressed state and fires its click listener even when the touch lands inside the
                // nested list.
                return holder.itemView.onTouchEvent(event);
            }
        });
        holder.game_library_list_tags_rv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return holder.itemView.onTouchEvent(event);
            }
        });
        // The tag is rewritten on every bind, so a recycled row always reports the position it
        // currently shows when it is clicked.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return concernList.size();
    }

    /**
     * Replaces any earlier listener; one listener serves all rows.
     */
    public void setOnMyItemClickListner(OnMyItemClickListner listner) {
        this.listner = listner;
    }

    /**
     * Views are looked up once per inflated row and reused across binds. Only the fields found in
     * the constructor are used by onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView game_iv,score_iv,  score_one_iv,score_two_iv,score_three_iv,score_four_iv,score_five_iv,is_recharge_iv;
        RecyclerView game_library_language_rv,game_library_list_tags_rv;
        TextView game_tv,game_publisher_tv,score_tv,wai_tv,fan_tv,jian_tv,tag_name_tv1,tag_name_tv2,tag_name_tv3,tag_name_tv4;
        LinearLayout language_ll;
        public ViewHolder(View view){
            super(view);
            game_tv=view.findViewById(R.id.game_tv);
            game_publisher_tv=view.findViewById(R.id.game_publisher_tv);
            game_iv=view.findViewById(R.id.game_iv);
            score_tv=view.findViewById(R.id.score_tv);
            score_one_iv=view.findViewById(R.id.score_one_iv);
            score_two_iv=view.findViewById(R.id.score_two_iv);
            score_three_iv=view.findViewById(R.id.score_three_iv);
            score_four_iv=view.findViewById(R.id.score_four_iv);
            score_five_iv=view.findViewById(R.id.score_five_iv);
            is_recharge_iv=view.findViewById(R.id.is_recharge_iv);
            game_library_list_tags_rv=view.findViewById(R.id.game_library_list_tags_rv);
            game_library_language_rv=view.findViewById(R.id.game_library_language_rv);
            // One listener is attached per created holder; the position comes from the view tag
            // rather than being captured here, because the holder is reused for other positions.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast works because onBindViewHolder stores an Integer tag before the row
                    // can be shown or tapped.
                    int position=(int) v.getTag();
                    listner.onItemClick(v,position);
                    // After the listener runs, every visible row is rebound, so any state the
                    // listener changed in the data is redrawn.
                    notifyDataSetChanged();
                }
            });
        }
    }
}

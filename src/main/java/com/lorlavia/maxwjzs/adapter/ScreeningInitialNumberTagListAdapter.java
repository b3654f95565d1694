/*
 * Shows a list of tag names as toggle chips and reports each selection change to the listener set
 * with setTagCheckInterface. Binding turns each item's choosed flag into the row's checkbox state,
 * text colour and background. A tap then reads that checkbox to decide which way to toggle. Index
 * 0 is exclusive: choosing any other item reports index 0 as unchecked, and tapping index 0
 * reports every other index as unchecked first. The adapter never calls a notify method, so the
 * callback's owner must update the data and redraw the list.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.GameAllTypeBean;

import java.util.List;

public class ScreeningInitialNumberTagListAdapter extends RecyclerView.Adapter<ScreeningInitialNumberTagListAdapter.ViewHolder> {

    Context context;
    /**
     * The adapter keeps the caller's list reference, so changes the caller makes to that list
     * appear on the next bind.
     */
    List<GameAllTypeBean.DataBean> gameAllTagBeanList;
    public ScreeningInitialNumberTagListAdapter(Context context, List<GameAllTypeBean.DataBean> gameAllTagBeanList){
        this.context = context;
        this.gameAllTagBeanList = gameAllTagBeanList;
    }
    @Override
    public ScreeningInitialNumberTagListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.screening_tag_list, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScreeningInitialNumberTagListAdapter.ViewHolder holder, final int position) {
        holder.screening_tag_tv.setText(gameAllTagBeanList.get(position).getTypeName());
        final GameAllTypeBean.DataBean gameAllTagBean = gameAllTagBeanList.get(position);
        // The checkbox mirrors the choosed flag here because the click handler reads the checkbox,
        // not the bean, to learn the row's current state.
        if(gameAllTagBean.isChoosed()){
            holder.screening_tag_check_cb.setChecked(true);
            holder.screening_tag_tv.setText(gameAllTagBeanList.get(position).getTypeName());
            holder.screening_tag_tv.setTextColor(Color.parseColor("#FF191919"));
            holder.screening_tag_tv.setBackgroundResource(R.drawable.corners_shaixuanbiaoqian_selected);
        }else{
            holder.screening_tag_check_cb.setChecked(false);
            holder.screening_tag_tv.setTextColor(Color.parseColor("#FF919191"));
            holder.screening_tag_tv.setBackgroundResource(R.drawable.corners_shaixuanbiaoqian_normal);
        }
        // The handler calls tagCheckInterface without a null check, so setTagCheckInterface must
        // be called before the first tap.
        holder.screening_tag_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-zero row toggles itself. Tapping an unchecked row 2 reports (0, false)
                // and then (2, true), which drops the exclusive row 0.
                if(position!=0){
                    if(holder.screening_tag_check_cb.isChecked()){
                        gameAllTagBean.setChoosed(false);
                        tagCheckInterface.tagCheckGroup(position, false);
                    }else{
                        gameAllTagBean.setChoosed(false);
                        tagCheckInterface.tagCheckGroup(0, false);
                        gameAllTagBean.setChoosed(true);
                        tagCheckInterface.tagCheckGroup(position,true);
                    }
                }else{
                    // For a list of size 4, a tap on row 0 first reports (1, false), (2, false)
                    // and (3, false), then toggles row 0 itself.
                    for(int i=1;i<gameAllTagBeanList.size();i++){
                        gameAllTagBean.setChoosed(false);
                        tagCheckInterface.tagCheckGroup(i, false);
                    }
                    if(holder.screening_tag_check_cb.isChecked()){
                        gameAllTagBean.setChoosed(false);
                        tagCheckInterface.tagCheckGroup(0, false);
                    }else{
                        gameAllTagBean.setChoosed(true);
                        tagCheckInterface.tagCheckGroup(0,true);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gameAllTagBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView screening_tag_tv;
        CheckBox screening_tag_check_cb;
        public ViewHolder(View view){
            super(view);
            screening_tag_tv = view.findViewById(R.id.screening_tag_tv);
            screening_tag_check_cb = view.findViewById(R.id.screening_tag_check_cb);
        }
    }
    /**
     * groupPosition is an adapter index and isCheck is the state the tapped row should move to.
     */
    public interface TagCheckInterface{
        void tagCheckGroup(int groupPosition, boolean isCheck);
    }

    private TagCheckInterface tagCheckInterface;

    public void setTagCheckInterface(TagCheckInterface tagCheckInterface){
        this.tagCheckInterface = tagCheckInterface;
    }
}

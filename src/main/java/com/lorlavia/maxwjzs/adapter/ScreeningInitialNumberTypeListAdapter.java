/*
 * Shows a list of type names as toggle chips and sends each selection change to the CheckInterface
 * set with setCheckInterface. When a row is bound, its choosed flag sets the checkbox, text colour
 * and background. When a row is tapped, the checkbox state decides whether it turns on or off.
 * Index 0 excludes all the others: checking any other row reports row 0 as unchecked, and tapping
 * row 0 reports every other row as unchecked. Nothing in the adapter refreshes the list, so the
 * listener must update the data and notify the adapter.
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

public class ScreeningInitialNumberTypeListAdapter extends RecyclerView.Adapter<ScreeningInitialNumberTypeListAdapter.ViewHolder> {

    Context context;
    /**
     * The adapter holds the caller's list itself, so edits made through the callback show up when
     * rows are rebound.
     */
    List<GameAllTypeBean.DataBean> gameAllTypeBeanList;
    public ScreeningInitialNumberTypeListAdapter(Context context, List<GameAllTypeBean.DataBean> gameAllTypeBeanList){
        this.context = context;
        this.gameAllTypeBeanList = gameAllTypeBeanList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.screening_type_list, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.screening_type_tv.setText(gameAllTypeBeanList.get(position).getTypeName());
        final GameAllTypeBean.DataBean gameAllTypeBean = gameAllTypeBeanList.get(position);
        // The checkbox is set from the choosed flag so the tap handler can read the row's current
        // state straight from the holder.
        if(gameAllTypeBean.isChoosed()){
            holder.screening_type_check_cb.setChecked(true);
            holder.screening_type_tv.setText(gameAllTypeBeanList.get(position).getTypeName());
            holder.screening_type_tv.setTextColor(Color.parseColor("#FF191919"));
            holder.screening_type_tv.setBackgroundResource(R.drawable.corners_shaixuanbiaoqian_selected);
        }else{
            holder.screening_type_check_cb.setChecked(false);
            holder.screening_type_tv.setTextColor(Color.parseColor("#FF919191"));
            holder.screening_type_tv.setBackgroundResource(R.drawable.corners_shaixuanbiaoqian_normal);
        }
        // checkInterface is used without a null check, so setCheckInterface has to be called
        // before any row can be tapped.
        holder.screening_type_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-zero row flips itself. If row 3 is unchecked, a tap sends (0, false) and
                // then (3, true), so "row 0" and a specific type are never both reported as
                // chosen.
                if(position!=0){
                    if(holder.screening_type_check_cb.isChecked()){
                        gameAllTypeBean.setChoosed(false);
                        checkInterface.checkGroup(position, false);
                    }else{
                        gameAllTypeBean.setChoosed(false);
                        checkInterface.checkGroup(0, false);
                        gameAllTypeBean.setChoosed(true);
                        checkInterface.checkGroup(position,true);
                    }
                }else{
                    // With 5 items, tapping row 0 sends (1, false) through (4, false) and then
                    // flips row 0 based on its checkbox.
                    for(int i=1;i<gameAllTypeBeanList.size();i++){
                        gameAllTypeBean.setChoosed(false);
                        checkInterface.checkGroup(i, false);
                    }
                    if(holder.screening_type_check_cb.isChecked()){
                        gameAllTypeBean.setChoosed(false);
                        checkInterface.checkGroup(0, false);
                    }else{
                        gameAllTypeBean.setChoosed(true);
                        checkInterface.checkGroup(0,true);
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gameAllTypeBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        CheckBox screening_type_check_cb;
        TextView screening_type_tv;
        public ViewHolder(View view){
            super(view);
            screening_type_check_cb = view.findViewById(R.id.screening_type_check_cb);
            screening_type_tv = view.findViewById(R.id.screening_type_tv);
        }
    }
    /**
     * The first argument is an adapter index and the second is the new checked state for that
     * index.
     */
    public interface CheckInterface{
        void checkGroup(int groupPosition, boolean isCheck);
    }

    private CheckInterface checkInterface;

    public void setCheckInterface(CheckInterface checkInterface){
        this.checkInterface = checkInterface;
    }
}

/*
 * Backs a ListView of games sorted by sortLetters. getView reuses rows through a holder kept in
 * the view's tag, shows each game's name and screenshot, and shows a letter header only on the
 * first game with that letter, which getPositionForSection finds. Taps on the row body go, with
 * the list index, to the OnItemClick set through setOnItemClickCallBack. The list must already be
 * grouped by first letter, since a later group of an earlier letter gets no header.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.bean.GameRechargeSortBean;

import java.util.List;

/**
 * A-Z排序的游戏列表：每个首字母的第一项上方显示该字母
 */
public class SortAdapter extends BaseAdapter {
    private Context context;
    private List<GameRechargeSortBean.DataBean> list;
    /**
     * Must be set before the first tap, because the row click handler calls it directly.
     */
    private OnItemClick onItemClick;

    public SortAdapter(Context context, List<GameRechargeSortBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickCallBack(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when the ListView has no row to recycle. The holder saved in
        // its tag spares the findViewById calls when a row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sort, parent, false);
            holder = new ViewHolder();
            holder.sort_catalog_tv = convertView.findViewById(R.id.sort_catalog_tv);
            holder.sort_game_iv = convertView.findViewById(R.id.sort_game_iv);
            holder.sort_game_name_tv = convertView.findViewById(R.id.sort_game_name_tv);
            holder.sort_game_ll = convertView.findViewById(R.id.sort_game_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header shows when this row is the first with its letter. For example, with "B"
        // entries first at index 3, the row at 3 shows "B" and the row at 4 also finds 3, so it
        // hides the header.
        GameRechargeSortBean.DataBean bean = list.get(position);
        //该字母第一次出现的位置显示字母
        if (position == getPositionForSection(bean.getSortLetters().charAt(0))) {
            holder.sort_catalog_tv.setVisibility(View.VISIBLE);
            holder.sort_catalog_tv.setText(bean.getSortLetters());
        } else {
            // GONE, unlike INVISIBLE, frees the header's space. Setting visibility in both
            // branches clears a header left on a recycled row.
            holder.sort_catalog_tv.setVisibility(View.GONE);
        }
        holder.sort_game_name_tv.setText(bean.getGameName());
        Glide.with(context).load(bean.getScreenShot()).placeholder(R.drawable.appicon).into(holder.sort_game_iv);
        // The listener is on sort_game_ll, so taps on the header are not item taps. A fresh
        // listener per getView captures the current position.
        holder.sort_game_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onClick(position);
            }
        });
        return convertView;
    }

    /**
     * 首字母为section的第一项的位置，没有则为-1
     */
    public int getPositionForSection(int section) {
        // A linear scan whose first match wins, which makes the result the start of a letter
        // group. Each getView repeats it, at up to list.size() steps.
        for (int i = 0; i < list.size(); i++) {
            String sortStr = list.get(i).getSortLetters();
            // Entries with null sortLetters are skipped. Each entry's upper-cased first char
            // widens to int for the comparison with section.
            if (sortStr != null && sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        // -1 never equals a list position, so getView shows no header when no entry matches.
        return -1;
    }

    public interface OnItemClick {
        void onClick(int position);
    }

    class ViewHolder {
        TextView sort_catalog_tv;
        ImageView sort_game_iv;
        TextView sort_game_name_tv;
        View sort_game_ll;
    }
}

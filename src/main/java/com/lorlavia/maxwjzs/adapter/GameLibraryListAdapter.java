/*
 * Inflates the item layout fixed at construction and sets one string of the list as the text of
 * its game_library_tag_tv. Subclasses only choose the layout, through the protected constructor;
 * the public constructor uses game_library_list_tag_item.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.maxwjzs.R;

import java.util.List;

/**
 * A game's tag names in a row of the game list, one label each.
 */
public class GameLibraryListAdapter extends RecyclerView.Adapter<GameLibraryListAdapter.ViewHolder> {
    Context context;
    List<String> tags;
    /**
     * Fixed per instance, so all items of one adapter share one layout and a single view type.
     */
    private final int itemLayout;

    public GameLibraryListAdapter(Context context, List<String> tags) {
        this(context, tags, R.layout.game_library_list_tag_item);
    }

    /**
     * For lists of other labels that show them with their own item layout, which holds a
     * game_library_tag_tv.
     */
    protected GameLibraryListAdapter(Context context, List<String> tags, int itemLayout) {
        this.context = context;
        this.tags = tags;
        this.itemLayout = itemLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.game_library_tag_tv.setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never called and never reads
        // it.
        return tags == null ? 0 : tags.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView game_library_tag_tv;

        public ViewHolder(View view) {
            super(view);
            game_library_tag_tv = (TextView) view.findViewById(R.id.game_library_tag_tv);
        }
    }
}

/*
 * Reuses GameLibraryListAdapter's binding with game_library_detail_tags_item as the item layout,
 * which therefore holds game_library_tag_tv; a null tag list shows nothing.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;

import com.lorlavia.maxwjzs.R;

import java.util.List;

/**
 * The tag names on a game's page, one label each.
 */
public class GameLibraryDetailTagsAdapter extends GameLibraryListAdapter {

    public GameLibraryDetailTagsAdapter(Context context, List<String> tags) {
        super(context, tags, R.layout.game_library_detail_tags_item);
    }
}

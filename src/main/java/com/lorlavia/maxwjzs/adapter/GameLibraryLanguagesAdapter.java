/*
 * Reuses GameLibraryListAdapter with game_library_language_item as the item layout. Each language
 * string becomes the text of its game_library_tag_tv, and a null list gives no items.
 */
package com.lorlavia.maxwjzs.adapter;

import android.content.Context;

import com.lorlavia.maxwjzs.R;

import java.util.List;

/**
 * A game's languages in a row of the game list, one label each.
 */
public class GameLibraryLanguagesAdapter extends GameLibraryListAdapter {

    public GameLibraryLanguagesAdapter(Context context, List<String> languages) {
        super(context, languages, R.layout.game_library_language_item);
    }
}

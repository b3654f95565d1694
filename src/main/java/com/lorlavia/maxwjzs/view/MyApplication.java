/*
 * When the process starts, stores the application context in a static field and loads the
 * sensitive-word array into one shared KeywordFilter. The filter wraps each occurrence of those
 * words in mgc tags.
 */
package com.lorlavia.maxwjzs.view;

import android.app.Application;
import android.content.Context;

import com.lorlavia.maxwjzs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's Application: holds the application context for the classes that read it statically. */
public class MyApplication extends Application {

    public static Context mContext;

    /**
     * Created when the class loads and filled in onCreate. Before that its list is empty, so
     * filter_jk_info returns the text unchanged.
     */
    private static KeywordFilter mKeywordFilter = new KeywordFilter();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // Appends to the list rather than replacing it. onCreate runs once per process.
        Collections.addAll(mKeywordFilter.keywords, getResources().getStringArray(R.array.sensitive_words));
    }

    /** The filter that marks sensitive words in what the user types (a nickname). */
    public static KeywordFilter getmKeywordFilter() {
        return mKeywordFilter;
    }

    /**
     * Marks each listed word found in a text as &lt;mgc&gt;word&lt;/mgc&gt;. The words are the
     * resource R.array.sensitive_words, read when the app starts.
     */
    public static class KeywordFilter {

        private final List<String> keywords = new ArrayList<>();

        /**
         * Words are applied in array order on the already-changed text. With "ab" then "b", the
         * text "ab" becomes "<mgc>ab</mgc>" and then "<mgc>a<mgc>b</mgc></mgc>".
         */
        public String filter_jk_info(String content) {
            for (String word : keywords) {
                // Empty entries are skipped because String.replace with an empty target would
                // insert the tags between every character.
                if (word.length() != 0) {
                    content = content.replace(word, "<mgc>" + word + "</mgc>");
                }
            }
            return content;
        }
    }
}

/*
 * A comparator for sorting games: entries whose sort letter is "#" come after all others, and the
 * rest are ordered by String.compareTo.
 */
package com.lorlavia.maxwjzs.util;

import com.lorlavia.maxwjzs.bean.GameRechargeSortBean;

import java.util.Comparator;

/**
 * Orders games by their sort letter, A to Z, with "#" (names that start with no letter) last.
 */
public class PinyinComparator implements Comparator<GameRechargeSortBean.DataBean> {

    @Override
    public int compare(GameRechargeSortBean.DataBean o1, GameRechargeSortBean.DataBean o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            // When both are "#" the result is 0; when only o1 is, the result is 1, placing it
            // after o2; when only o2 is, the result is -1.
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        // This is plain UTF-16 order, so "B" sorts before "a".
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}

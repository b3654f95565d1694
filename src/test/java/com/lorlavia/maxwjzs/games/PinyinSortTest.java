/*
 * Gives each game a sort letter the way the recharge list does: the upper-cased first character of
 * CharacterParser's spelling if it is A to Z, otherwise "#". It then sorts the games with
 * PinyinComparator and checks the resulting letter-and-name order.
 */
package com.lorlavia.maxwjzs.games;

import com.lorlavia.maxwjzs.bean.GameRechargeSortBean;
import com.lorlavia.maxwjzs.util.CharacterParser;
import com.lorlavia.maxwjzs.util.PinyinComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Games sorted by the first letter of their names' pinyin, as the recharge list sorts them: "#" last. */
@RunWith(RobolectricTestRunner.class)
public class PinyinSortTest {

    @Test
    public void chineseNamesSortByTheirPinyinLettersAndOthersLast() {
        List<GameRechargeSortBean.DataBean> games = new ArrayList<>();
        for (String name : Arrays.asList("王者荣耀", "3D赛车", "Blade", "阿瓦隆", "天龙八部", "arena")) {
            GameRechargeSortBean.DataBean game = new GameRechargeSortBean.DataBean();
            game.setGameName(name);
            // getSelling must return a non-empty string here, or substring(0, 1) throws. "arena"
            // yields "A", and "3D赛车" yields "3".
            String first = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
            // "3" fails the [A-Z] match and becomes "#", which the comparator must place after
            // every letter.
            game.setSortLetters(first.matches("[A-Z]") ? first : "#");
            games.add(game);
        }
        Collections.sort(games, new PinyinComparator());
        List<String> order = new ArrayList<>();
        for (GameRechargeSortBean.DataBean game : games) {
            order.add(game.getSortLetters() + " " + game.getGameName());
        }
        // The Chinese names fall under their pinyin initials among the Latin ones, with 阿瓦隆 and
        // arena both under A, and the digit-led name last.
        assertEquals(Arrays.asList("A 阿瓦隆", "A arena", "B Blade", "T 天龙八部", "W 王者荣耀", "# 3D赛车"), order);
    }
}

/*
 * Converts a string one char at a time through convert, which keeps ASCII, encodes other chars in
 * GB2312 and finds the letter whose range holds the two-byte area-position code.
 */
package com.lorlavia.maxwjzs.util;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into pinyin letters for sorting by first letter: each common Chinese
 * character (GB2312 level 1, which is ordered by pinyin) becomes the first letter of its pinyin;
 * other characters stay as they are.
 */
public class CharacterParser {
    /**
     * GB2312 area-position codes where each pinyin first letter starts, with the end of level 1.
     */
    private static final int[] LETTER_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * One letter fewer than starts, since the last start only closes the final range; i, u and v
     * have no range.
     */
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    private static final Charset GB2312 = Charset.forName("GB2312");
    /**
     * One shared instance; it holds no state that changes.
     */
    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The pinyin letters of the text, e.g. "王者荣耀" gives "wzry" and "Arena" stays "Arena".
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        if (chs == null) {
            // null gives "" rather than throwing.
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private char convert(char ch) {
        if (ch < 128) {
            return ch;
        }
        byte[] bytes = String.valueOf(ch).getBytes(GB2312);
        if (bytes.length != 2) {
            return ch;
        }
        // Each byte minus 160 gives area and position, e.g. bytes 0xB0, 0xA1 give (176-160)*100 +
        // (161-160) = 1601, the first start.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= LETTER_STARTS[i] && code < LETTER_STARTS[i + 1]) {
                return LETTERS[i];
            }
        }
        // Codes below 1601 or from 5590 up fall through unchanged.
        return ch;
    }
}

package com.lorlavia.maxwjzs.constant;

/** Flags that screens leave for one another. */
public class Menu {
    /** A game of the game library list is shown (its details replace the list). */
    public static boolean check = false;
    /** A suggestion was sent: the personal page shows it once. */
    public static boolean question = false;
    /** The nickname page was opened from the personal page: its back returns there. */
    public static boolean nickname = false;
}

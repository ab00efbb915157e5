/*
 * Holds a fixed list of emoji strings, filled once by the static initializer when the class is
 * first loaded. Callers index into or iterate the list, so an index means the same emoji on every
 * run only as long as the insertion order below is kept. Adding, removing or reordering lines
 * shifts every later index.
 */
package net.valterio.elife.utils;

import java.util.ArrayList;

public class EmotionUtil {
    /**
     * Holds 80 entries after class loading. The list is public, static and mutable, so a change
     * made by one caller is seen by all others.
     */
    public static ArrayList<String> emojis = new ArrayList<String>();

    static {
        // Characters above the Basic Multilingual Plane are written as a surrogate pair of two
        // UTF-16 units, so length() of an entry like this is 2 even though it shows as one symbol.
        emojis.add("\uD83D\uDE03");
        emojis.add("\uD83D\uDE0D");
        emojis.add("\uD83D\uDE14");
        emojis.add("\uD83D\uDE33");

        emojis.add("\uD83D\uDE01");
        emojis.add("\uD83D\uDE18");
        emojis.add("\uD83D\uDE09");
        emojis.add("\uD83D\uDE20");

        emojis.add("\uD83D\uDE1E");
        emojis.add("\uD83D\uDE25");
        emojis.add("\uD83D\uDE2D");
        emojis.add("\uD83D\uDE1D");

        emojis.add("\uD83D\uDE21");
        emojis.add("\uD83D\uDE23");
        emojis.add("\uD83D\uDE12");
        emojis.add("\uD83D\uDE04");

        emojis.add("\uD83D\uDE37");
        emojis.add("\uD83D\uDE13");
        emojis.add("\uD83D\uDE02");
        emojis.add("\uD83D\uDE0A");

        emojis.add("\uD83D\uDE22");
        emojis.add("\uD83D\uDE1C");
        emojis.add("\uD83D\uDE28");
        emojis.add("\uD83D\uDE30");
        emojis.add("\uD83D\uDE35");
        emojis.add("\uD83D\uDE0F");

        emojis.add("\uD83D\uDE31");
        emojis.add("\uD83D\uDE2A");
        emojis.add("\uD83D\uDE16");
        emojis.add("\uD83D\uDE0C");
        emojis.add("\uD83D\uDE08");
        emojis.add("\uD83D\uDC7B");
        emojis.add("\uD83C\uDF85");
        emojis.add("\uD83D\uDC36");
        emojis.add("\uD83D\uDC37");
        emojis.add("\uD83D\uDC31");

        emojis.add("\uD83D\uDC4D");
        emojis.add("\uD83D\uDC4E");
        emojis.add("\uD83D\uDC4A");

        // Some entries are a single UTF-16 unit with length() 1, so code that slices or counts
        // text by char must handle both lengths.
        emojis.add("\u270A");
        emojis.add("\u270C");
        emojis.add("\uD83D\uDCAA");

        emojis.add("\uD83D\uDC4F");
        emojis.add("\uD83D\uDC48");
        emojis.add("\uD83D\uDC46");
        emojis.add("\uD83D\uDC49");
        emojis.add("\uD83D\uDC47");
        emojis.add("\uD83D\uDC4C");
        emojis.add("\u2764");
        emojis.add("\uD83D\uDC94");
        emojis.add("\u2600");
        emojis.add("\uD83C\uDF14");

        emojis.add("\uD83C\uDF1F");
        emojis.add("\u26A1");
        emojis.add("\u2601");
        emojis.add("\uD83D\uDC44");
        emojis.add("\uD83C\uDF39");

        emojis.add("\u2615");
        emojis.add("\uD83C\uDF82");
        emojis.add("\uD83D\uDD59");
        emojis.add("\uD83C\uDF7A");

        emojis.add("\uD83D\uDD0D");
        emojis.add("\uD83D\uDCF1");
        emojis.add("\uD83C\uDFE0");
        emojis.add("\uD83D\uDE97");

        emojis.add("\uD83C\uDF81");
        emojis.add("\u26BD");
        emojis.add("\uD83D\uDCA3");
        emojis.add("\uD83D\uDC8E");
        emojis.add("\uD83D\uDC7D");

        emojis.add("\uD83D\uDCAF");
        emojis.add("\uD83D\uDCB8");
        emojis.add("\uD83C\uDFAE");
        emojis.add("\uD83D\uDCA9");

        emojis.add("\uD83C\uDD98");
        emojis.add("\uD83D\uDCA4");
        emojis.add("\uD83C\uDFA4");
        emojis.add("\u2614");
        emojis.add("\uD83D\uDCD6");
        // Last entry, at index 79.
        emojis.add("\uD83D\uDE4F");
    }
}

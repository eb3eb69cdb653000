/*
 * Reduces typed text to a compact pattern of character classes, so the shape of an input can be
 * recorded without its content. Each character maps to one class letter: whitespace becomes a
 * space and anything unrecognized becomes 'o'. Runs of the same class then collapse into the
 * letter followed by the run length. The two lookup tables are filled once in the static block and
 * are indexed only by ASCII codes.
 */
package com.lanlevia.xbehavior.sdk;

import java.util.Arrays;

public class InputContentEncoder {
    private static String whitespaceChars =
        "\t\n\r\f \u00a0\u1680\u180e\u2000\u2001\u2002\u2003\u2004\u2005\u2006\u2007\u2008\u2009\u200a\u200b\u200c\u200d\u202f\u205f\u2060\u3000\ufeff";
    private static String c_punct = "\uFFE0\uFFE1\uFFE5";
    /**
     * Class for each half-width ASCII code: 'd' for digits, 'a' for Latin letters and 'p' for the
     * remaining printable symbols. Codes below 0x21 stay unset and are never read.
     */
    private static char[] table_half = new char[128];
    /**
     * Same layout for full-width forms after they are shifted down to ASCII: digits and letters
     * share 'A', and other symbols get 'P'.
     */
    private static char[] table_full = new char[128];

    static {
        Arrays.fill(table_half, 0x21, 0x7F, 'p');
        Arrays.fill(table_half, 0x30, 0x3A, 'd');
        Arrays.fill(table_half, 'A', 'Z' + 1, 'a');
        Arrays.fill(table_half, 'a', 'z' + 1, 'a');

        Arrays.fill(table_full, 0x21, 0x7F, 'P');

        Arrays.fill(table_full, 0x30, 0x3A, 'A'); // Digits
        Arrays.fill(table_full, 'A', 'Z' + 1, 'A');
        Arrays.fill(table_full, 'a', 'z' + 1, 'A');
    }

    public static String encode(String content) {
        StringBuilder sb = new StringBuilder();

        final int len = content.length();
        char cur, last;
        // last starts at 0, which no class letter equals, so the first character always opens a
        // new run.
        cur = last = 0; // Initialize with invalid char
        int count = 0;

        for (int i=0; i < len; ++i) {
            char c = content.charAt(i);
            // Whitespace is tested first, so a whitespace code point inside a later range, such as
            // the ideographic space, becomes ' ' instead of taking that range's class.
            if (whitespaceChars.indexOf(c) >= 0) {
                cur = ' ';
            } else if (c_punct.indexOf(c) >= 0) {
                cur = 'P';
            } else if (c < 0x7F) {
                if (c > 0x20) {
                    cur = table_half[c];
                } else {
                    cur = 'o';
                }
            } else if (c <= 0x206F) { // General PUNC
                if (c < 0x2000) {
                    cur = 'o';
                } else {
                    cur = 'p';
                }
            } else if (c <= 0x303F) { // CJK
                if (c < 0x3000) {
                    cur = 'o';
                } else {
                    cur = 'P';
                }
            } else if (c <= 0x4DBF) { // CJK
                if (c < 0x3400) {
                    cur = 'o';
                } else {
                    cur = 'A';
                }
            } else if (c <= 0x9FFF) { // CJK
                if (c < 0x4e00) { // 0x4dc0 ~ 0x4dff is other
                    cur = 'o';
                } else {
                    cur = 'A';
                }
            } else if (c <= 0xFF5E) { // Full-width Latin
                if (c < 0xFF01) {
                    cur = 'o';
                } else {
                    // Map the full-width form to its ASCII counterpart
                    cur = table_full[c - 0xFEE0];
                }
            } else { // other
                cur = 'o';
            }

            // Example: "ab12 " gives the classes a, a, d, d, space and encodes as "a2d2 ". A run
            // of one gets no count, and an empty input returns an empty string.
            if (cur != last) {
                if (count > 1) {
                    sb.append(count);
                }
                sb.append(cur);
                count = 1;
                last = cur;
            } else {
                count += 1;
            }
        }
        if (count > 1) {
            sb.append(count);
        }
        return sb.toString();
    }
}

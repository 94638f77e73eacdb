/*
 * Maps each char of the text to one letter. pinyin4j gives no reading for a non-Chinese char, so
 * it passes through unchanged. A Chinese char yields the first letter of its first reading, so
 * "中A" gives "zA".
 */
package com.braviza.publiclock.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * The first letters of a text, for the A-Z heads of the country list: a Chinese character gives the
 * first letter of its pinyin, any other character stands for itself.
 */
public class CharacterParserUtils {

    public static String getFirstSpell(String text) {
        StringBuilder spell = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            spell.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
        }
        return spell.toString();
    }
}

/*
 * Country entry for a dialing-code list, holding a name, a code and an index initial, and also its
 * own Comparator for sorting entries by name in Chinese collation order. The comparator reads only
 * the name of the two entries passed in, so both names must be non-null.
 */
package com.braviza.publiclock.entity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 国家区号
 */
public class CountryCode implements Comparator<CountryCode> {

    private String name;
    private String code;
    private String initial;

    public CountryCode() {
    }

    public CountryCode(String initial) {
        this.initial = initial;
    }

    /**
     * @param name    国家
     * @param code    区号
     * @param initial 首字母
     */
    public CountryCode(String name, String code, String initial) {
        this.name = name;
        this.code = code;
        this.initial = initial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInitial() {
        // Upper-cases on each read, so a stored "a" reads back as "A"; initial must be non-null by
        // then.
        return initial.toUpperCase();
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    @Override
    public int compare(CountryCode o1, CountryCode o2) {
        // split("") breaks each name into one-character strings, so "中国" becomes ["中", "国"].
        String[] c1 = o1.getName().split("");
        String[] c2 = o2.getName().split("");
        int lim = Math.min(c1.length, c2.length);

        for (int k = 0; k < lim; k++) {
            // The first differing character decides, through a Chinese-locale Collator: "ab"
            // against "ac" compares "b" with "c" and returns a negative value.
            if (!c1[k].equals(c2[k])) {

                return Collator.getInstance(Locale.CHINA).compare(
                        c1[k], c2[k]);
            } else {
                // When every shared character matches, length decides: "xyza" against "xyz" gives
                // lim 3, reaches k = 2 and returns 4 - 3 = 1, so the longer name sorts after.
                if (k == lim - 1 && c1.length != c2.length) {
                    //比较到最后一个字符串，防止xyza和xyz的比较
                    //大小为两者的长度之差
                    return c1.length - c2.length;
                }
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "CountryCode{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", initial='" + initial + '\'' +
                '}';
    }
}

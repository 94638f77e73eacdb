/*
 * Marks the start of one day's group in the unlock record list. Equality, hashing and ordering all
 * use only the day string, so a set keeps one head per day.
 */
package com.braviza.publiclock.entity.record;

/**
 * The day head of the unlock records. Heads are equal when they show the same day.
 */
public class OpenLockInfoHead implements Comparable<OpenLockInfoHead> {

    /**
     * The day, "yyyy-MM-dd".
     */
    private String data;

    /**
     * The full unlock time, for sorting.
     */
    private String time;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return data != null ? data.equals(((OpenLockInfoHead) o).data) : ((OpenLockInfoHead) o).data == null;
    }

    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : 0;
    }

    /**
     * Compares the argument against this head, reversed, and reads only data, so zero-padded day
     * strings sort newest first; String.valueOf turns a null day into the text "null" instead of
     * throwing.
     */
    @Override
    public int compareTo(OpenLockInfoHead o) {
        // Newest day first.
        return String.valueOf(o.data).compareTo(String.valueOf(data));
    }
}

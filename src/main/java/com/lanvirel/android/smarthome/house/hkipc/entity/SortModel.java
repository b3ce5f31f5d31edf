/*
 * Holds the grouping letter of a sorted list entry; it is Serializable, and sortLetters stays null
 * until setSortLetters is called.
 */
package com.lanvirel.android.smarthome.house.hkipc.entity;

import java.io.Serializable;

/**
 * 按首字母排序的条目, "#" 为非字母开头 (见 PinyinComparator)
 */
public class SortModel implements Serializable {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

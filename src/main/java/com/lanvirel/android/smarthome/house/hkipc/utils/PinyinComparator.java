/*
 * Orders SortModel entries by their sort letters, with "#" after every other value and all other
 * values ordered by String.compareTo.
 */
package com.lanvirel.android.smarthome.house.hkipc.utils;

import com.lanvirel.android.smarthome.house.hkipc.entity.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {
	@Override
	public int compare(SortModel o1, SortModel o2) {
		// Checking o2 first makes two "#" entries equal and puts a "#" in o2 after any other o1.
		if (o2.getSortLetters().equals("#")) {
			return o1.getSortLetters().equals("#") ? 0 : -1;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}

/*
 * Serializable holder for two lists of string maps and a list of SortModel. The two map-list
 * getters create and keep an empty ArrayList when none is set, so callers can add to the returned
 * list directly and later see those entries again. getSortModels has no such default and returns
 * null until set.
 */
package com.lanvirel.android.smarthome.house.entity;

import com.lanvirel.android.smarthome.house.hkipc.entity.SortModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SnapData implements Serializable {


    private List<Map<String, String>> mMapList;
    private List<Map<String, String>> mFrameMapList;

    private List<SortModel> mSortModels;

    public List<SortModel> getSortModels() {
        return mSortModels;
    }

    public void setSortModels(List<SortModel> sortModels) {
        mSortModels = sortModels;
    }

    public List<Map<String, String>> getMapList() {
        if (mMapList == null) {
            mMapList = new ArrayList<>();
        }
        return mMapList;
    }

    public void setMapList(List<Map<String, String>> mapList) {
        mMapList = mapList;
    }

    public List<Map<String, String>> getFrameMapList() {
        if (mFrameMapList == null) {
            mFrameMapList = new ArrayList<>();
        }
        return mFrameMapList;
    }

    public void setFrameMapList(List<Map<String, String>> frameMapList) {
        mFrameMapList = frameMapList;
    }

    @Override
    public String toString() {
        // Only the two map lists are printed; mSortModels is left out of the text.
        return "SnapData{" +
                "mMapList=" + mMapList +
                ", mFrameMapList=" + mFrameMapList +
                '}';
    }
}

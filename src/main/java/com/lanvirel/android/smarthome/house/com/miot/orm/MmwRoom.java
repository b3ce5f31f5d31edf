/*
 * Serializable room record for xUtils table native_h5_room whose identity is its name. Equals,
 * hashCode and compareTo all look only at name, so id and cuId never affect matching or sorting.
 */
package com.lanvirel.android.smarthome.house.com.miot.orm;

import android.support.annotation.NonNull;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "native_h5_room")
public class MmwRoom implements Serializable, Comparable<MmwRoom> {
    private String _id = "";
    private String name = "";
    private String cuId = "";

    public String getCuId() {
        return cuId;
    }

    public void setCuId(String cuId) {
        this.cuId = cuId;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Orders rooms by name; returns 0 for equal names.
     */
    @Override
    public int compareTo(@NonNull MmwRoom another) {
        if (name.equals(another.name)) {
            return 0;
        }
        // Lexicographic, case-sensitive String order: "Bedroom" sorts before "Kitchen", and
        // "kitchen" sorts after "Kitchen".
        return name.compareTo(another.name);
    }

    /**
     * 返回name是否相同，相同则房间为同一个
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MmwRoom)) {
            return false;
        }
        // name must be non-null, otherwise this throws.
        if (name.compareTo(((MmwRoom) o).name) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only name, matching equals; a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}

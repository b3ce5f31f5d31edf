package com.brivono.result.json;

/**
 * containerData of the location reply: code "locationRes" and its data.
 */
public class ContainerData {
    private String code;
    private Data data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }
}

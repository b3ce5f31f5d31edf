/*
 * Each getter returns null when the parsed message lacks that level, so a reader checks
 * containerData, then data, before reading content.
 */
package com.lanvirel.android.smarthome.house.entity;

/**
 * A page's toast message: {containerData:{data:{content}}}.
 */
public class ToastContentBean {

    private ContainerData containerData;

    public ContainerData getContainerData() {
        return containerData;
    }

    public static class ContainerData {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }
    }
}

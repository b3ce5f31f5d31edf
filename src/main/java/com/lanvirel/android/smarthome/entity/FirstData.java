package com.lanvirel.android.smarthome.entity;

/**
 * One configuration step sent to a device: its order, the MLCC content, and the CodeName and
 * result of the answer that completes it.
 */
public class FirstData {
    private String index;
    private String content;
    private String contentAck_CodeName;
    private String contentAck_result;

    public FirstData(String index, String content, String contentAck_CodeName, String contentAck_result) {
        this.index = index;
        this.content = content;
        this.contentAck_CodeName = contentAck_CodeName;
        this.contentAck_result = contentAck_result;
    }

    public String getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }

    public String getContentAck_CodeName() {
        return contentAck_CodeName;
    }

    /** the Result the answer must carry; empty: any */
    public String getContentAck_result() {
        return contentAck_result;
    }
}

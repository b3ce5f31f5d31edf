/*
 * Stands in for the Aliyun push SDK's CPushMessage: a message (not a notification) pushed to the
 * app.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    public final String messageId;
    public final String title;
    public final String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }
}

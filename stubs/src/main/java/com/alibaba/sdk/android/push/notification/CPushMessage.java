package com.alibaba.sdk.android.push.notification;

/**
 * Stand-in for CPushMessage of the Aliyun push SDK (com.alibaba.sdk.android.push), which is served
 * from Aliyun's own repository, not Maven Central: a pushed message (not a notification).
 */
public class CPushMessage {

    private final String messageId;
    private final String title;
    private final String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "CPushMessage{messageId='" + messageId + "', title='" + title + "', content='" + content + "'}";
    }
}

/*
 * Serializable topic with a string id and name plus an isHint flag fixed at construction. The flag
 * has a getter but no setter, while the id and name can still be changed.
 */
package com.galmenia.okbye.model;

import java.io.Serializable;

public class Topic implements Serializable {
    public String Topic_ID, Topic_NAME;
    public boolean isHint;

    public Topic(String topicId, String topicName, boolean isHint) {
        this.isHint = isHint;
        Topic_ID = topicId;
        Topic_NAME = topicName;
    }

    public String getTopic_ID() {
        return Topic_ID;
    }

    public void setTopic_ID(String topic_ID) {
        Topic_ID = topic_ID;
    }

    public String getTopic_NAME() {
        return Topic_NAME;
    }

    public void setTopic_NAME(String topic_NAME) {
        Topic_NAME = topic_NAME;
    }

    public boolean isHint() {
        return isHint;
    }
}

/*
 * Marks the start of a topic-type group in OrderDataHelper's flattened list, holding only that
 * group's title.
 */
package com.bravevex.club.education.bean.ThreeTestResultBean;

import java.io.Serializable;

public class TestName implements Serializable {

    private String topicTypeTitle;

    public String getTopicTypeTitle() {
        return topicTypeTitle;
    }

    public void setTopicTypeTitle(String topicTypeTitle) {
        this.topicTypeTitle = topicTypeTitle;
    }

}

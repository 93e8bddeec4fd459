/*
 * Holds one answer row for the flattened result list, with the four strings OrderDataHelper copies
 * from a DetailListBean: order number, student answer, correct answer and detail id.
 */
package com.bravevex.club.education.bean.ThreeTestResultBean;

import java.io.Serializable;

public class TestItem implements Serializable {

    /**
     * A string, so any numeric ordering must parse it. List position, not this value, gives the
     * row's order in the flattened list.
     */
    private String topicOrderNum;
    private String studentAnswer;
    private String detailsId;
    private String topicAnswer;

    public String getTopicAnswer() {
        return topicAnswer;
    }

    public void setTopicAnswer(String topicAnswer) {
        this.topicAnswer = topicAnswer;
    }

    public String getTopicOrderNum() {
        return topicOrderNum;
    }

    public void setTopicOrderNum(String topicOrderNum) {
        this.topicOrderNum = topicOrderNum;
    }

    public String getDetailsId() {
        return detailsId;
    }

    public void setDetailsId(String detailsId) {
        this.detailsId = detailsId;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

}

/*
 * Carries one calendar lesson entry as seven plain strings, set together through the single
 * constructor and read or replaced afterwards through paired getters and setters. No value is
 * parsed or checked, so times and lesson numbers stay in whatever text form the caller passes, and
 * null is stored as given.
 */
package com.bravevex.club.education.bean;

import java.io.Serializable;

public class CalenderNewDataBean implements Serializable {

    /**
     * Kept as text and never parsed here, so comparing or sorting start times is up to the caller.
     */
    private String lessonStartTime;
    private String schoolName;
    private String classType;
    private String subjectName;
    private String className;
    private String teacherName;
    private String lessonNum;

    /**
     * The only constructor, so every instance needs all seven values up front. All parameters are
     * String, so the compiler cannot catch two arguments passed in the wrong order.
     */
    public CalenderNewDataBean(String lessonStartTime, String schoolName, String classType, String subjectName, String className, String teacherName, String lessonNum) {
        this.lessonStartTime = lessonStartTime;
        this.schoolName = schoolName;
        this.classType = classType;
        this.subjectName = subjectName;
        this.className = className;
        this.teacherName = teacherName;
        this.lessonNum = lessonNum;
    }

    public String getLessonStartTime() {
        return lessonStartTime;
    }

    public void setLessonStartTime(String lessonStartTime) {
        this.lessonStartTime = lessonStartTime;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    @Override
    public String toString() {
        // Prints lessonNum first, ahead of the declared field order, and a null field appears as
        // the text null.
        return "CalenderNewDataBean{" +
                "lessonNum='" + lessonNum + '\'' +
                ", lessonStartTime='" + lessonStartTime + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", classType='" + classType + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", className='" + className + '\'' +
                ", teacherName='" + teacherName + '\'' +
                '}';
    }
}

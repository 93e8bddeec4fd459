/*
 * Holds a teacher's mobile and name set by the constructor, mobile first; it declares no getters.
 */
package com.bravevex.club.education.bean;

public class EnglishTeacherBean {
    private String teacherMobile;
    private String teacherName;

    public EnglishTeacherBean(String teacherMobile, String teacherName) {
        this.teacherMobile = teacherMobile;
        this.teacherName = teacherName;
    }
}

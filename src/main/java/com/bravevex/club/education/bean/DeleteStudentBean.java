/*
 * Here result is a plain string, not a nested object as in most sibling beans.
 */
package com.bravevex.club.education.bean;

public class DeleteStudentBean {
    private String result;

    public String getResult() {
        return result;
    }
}

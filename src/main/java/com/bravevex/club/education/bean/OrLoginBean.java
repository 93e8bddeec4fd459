/*
 * Holds a single status string from a response and has no setter.
 */
package com.bravevex.club.education.bean;

public class OrLoginBean {
    private String status;

    public String getStatus() {
        return status;
    }
}

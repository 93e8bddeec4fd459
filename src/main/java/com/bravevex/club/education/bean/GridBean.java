/*
 * Holds a text and an id, both set once by the constructor and only read afterwards through
 * getters.
 */
package com.bravevex.club.education.bean;

public class GridBean {
    private String text;
    private String id;

    public GridBean(String text, String id) {
        this.text = text;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }
}

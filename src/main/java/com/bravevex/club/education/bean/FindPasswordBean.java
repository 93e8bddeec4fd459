/*
 * result is typed Object, so callers must check its runtime type before using it.
 */
package com.bravevex.club.education.bean;

public class FindPasswordBean {
    private Object result;

    public Object getResult() {
        return result;
    }
}

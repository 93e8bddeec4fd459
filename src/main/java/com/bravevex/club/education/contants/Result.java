/*
 * Carries a boolean state, a message and a token, each filled through its own setter.
 */
package com.bravevex.club.education.contants;

public class Result {
    private boolean state;
    private String message;
    private String token;

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

/*
 * Holds the state code and message read from a server reply; activities compare state with string
 * resources to choose the success, token-error or failure path.
 */
package com.bravevex.club.education.contants;

/**
 * 接口返回的 status 和 msg
 */
public class JsonResult {
    private String state;
    private String message;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

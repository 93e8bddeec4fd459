/*
 * Wraps a result holding only a userId string, which declares no getter.
 */
package com.bravevex.club.education.bean;

public class ChangePasswordBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String userId;
    }
}

/*
 * Wraps the login result: user id, mobile, passwd, token, imUser and imPasswd, three string flags
 * and three Boolean flags.
 */
package com.bravevex.club.education.bean;

public class LoginBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String userId;
        private String mobile;
        private String passwd;
        private String token;
        private String imUser;
        private String imPasswd;
        /**
         * These three flags are strings, so they are read by comparing text, not as true or false
         * values.
         */
        private String isBuyClasses;
        private String isOldStudent;
        private String isEngTrainingBuy;
        /**
         * Boxed Boolean, not boolean: a missing value stays null, and unboxing it in an if or into
         * a boolean variable throws NullPointerException, while Boolean.TRUE.equals(...) reads
         * null as false.
         */
        private Boolean lexicalTense;
        private Boolean checkSelf;
        private Boolean threeTests;

        public String getUserId() {
            return userId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPasswd() {
            return passwd;
        }

        public String getToken() {
            return token;
        }

        public String getImUser() {
            return imUser;
        }

        public String getImPasswd() {
            return imPasswd;
        }

        public String getIsBuyClasses() {
            return isBuyClasses;
        }

        public String getIsOldStudent() {
            return isOldStudent;
        }

        public String getIsEngTrainingBuy() {
            return isEngTrainingBuy;
        }

        public Boolean getLexicalTense() {
            return lexicalTense;
        }

        public Boolean getCheckSelf() {
            return checkSelf;
        }

        public Boolean getThreeTests() {
            return threeTests;
        }
    }
}

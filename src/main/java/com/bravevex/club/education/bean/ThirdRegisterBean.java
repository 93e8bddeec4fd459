/*
 * Wraps a registration response whose result carries userId, mobile, token, the chat login pair
 * and three status strings. It has the same fields as ThirdLoginBean's result except the three
 * Boolean flags, and unlike RegisterBean it holds no passwd.
 */
package com.bravevex.club.education.bean;

public class ThirdRegisterBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String userId;
        private String mobile;
        private String token;
        private String imUser;
        private String imPasswd;
        /**
         * isBuyClasses, isOldStudent and isEngTrainingBuy are Strings and are null when absent.
         */
        private String isBuyClasses;
        private String isOldStudent;
        private String isEngTrainingBuy;

        public String getUserId() {
            return userId;
        }

        public String getMobile() {
            return mobile;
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
    }
}

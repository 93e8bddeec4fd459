/*
 * Wraps four strings: the user's share amount, a total amount, a share time and a share weekday.
 */
package com.bravevex.club.education.bean;

public class EnglishShareDataBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Amounts arrive as strings, so arithmetic or formatting needs parsing first, with empty
         * or malformed values handled.
         */
        private String userShareAmount;
        private String totalAmount;
        private String shareTime;
        private String shareWeekDay;

        public String getUserShareAmount() {
            return userShareAmount;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getShareTime() {
            return shareTime;
        }

        public String getShareWeekDay() {
            return shareWeekDay;
        }
    }
}

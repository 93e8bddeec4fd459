/*
 * Wraps a response whose result carries a single payId string.
 */
package com.bravevex.club.education.bean;

public class PlaceOrderBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String payId;

        public String getPayId() {
            return payId;
        }
    }
}

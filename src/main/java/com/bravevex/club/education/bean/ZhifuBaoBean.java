/*
 * result is a plain string rather than an object, and it is null when absent.
 */
package com.bravevex.club.education.bean;

/**
 * 支付宝订单串
 */
public class ZhifuBaoBean {
    private String result;

    public String getResult() {
        return result;
    }
}

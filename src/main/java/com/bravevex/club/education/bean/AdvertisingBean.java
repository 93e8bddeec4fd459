/*
 * Carries one image URL under result; result stays null until it is filled, so check it before
 * reading the URL.
 */
package com.bravevex.club.education.bean;

public class AdvertisingBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}

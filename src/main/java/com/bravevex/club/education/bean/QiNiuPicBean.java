/*
 * Wraps a response whose result is a single string, not an object.
 */
package com.bravevex.club.education.bean;

public class QiNiuPicBean {
    //上传后图片的地址
    private String result;

    public String getResult() {
        return result;
    }
}

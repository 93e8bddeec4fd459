/*
 * Seven string fields with getters only, each named to match its response key.
 */
package com.bravevex.club.education.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付签名（字段在应答的顶层）
 */
public class SignatureBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field is called packageX, and Gson maps the JSON key
     * "package" onto it.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    /**
     * The timestamp is kept as a String, so it is passed on as text, not as a number.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}

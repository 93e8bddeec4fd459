/*
 * Launches a WeChat payment from fields the server has already signed. WXPayBuilder collects the
 * fields through chained setters, and build wraps the builder. toWXPayNotSign registers the app id
 * with the WeChat API, copies every field into a PayReq and sends it. Nothing is computed or
 * checked on the device, so the values have to reach the builder exactly as the server returned
 * them.
 */
package com.bravevex.club.education.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：签名已由服务端完成
 */
public class WXPayUtils {
    /**
     * The builder itself, not a copy, so setters called after build still change what a later
     * toWXPayNotSign sends.
     */
    private final WXPayBuilder builder;

    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /**
     * 调起微信支付（不在客户端签名）
     */
    public void toWXPayNotSign(Context ctx, String appId) {
        // The appId parameter only selects and registers the API; the request carries the
        // builder's appId, so the two are passed in separately.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = builder.appId;
        req.partnerId = builder.partnerId;
        req.prepayId = builder.prepayId;
        req.packageValue = builder.packageValue;
        req.nonceStr = builder.nonceStr;
        req.timeStamp = builder.timeStamp;
        req.sign = builder.sign;
        // The form value travels in extData, which the SDK hands back with the payment response.
        req.extData = builder.form;
        // The payment outcome does not come back from this call; sendReq's boolean, ignored here,
        // only tells whether the request was handed over.
        api.sendReq(req);
    }

    /**
     * Each setter returns the builder for chaining; fields that are never set are sent as null.
     */
    public static class WXPayBuilder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;
        private String form;

        public WXPayBuilder() {
        }

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public WXPayBuilder setForm(String form) {
            this.form = form;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}

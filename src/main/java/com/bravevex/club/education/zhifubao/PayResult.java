/*
 * Keeps the resultStatus and result entries of a payment result map; all other entries are
 * dropped.
 */
package com.bravevex.club.education.zhifubao;

import java.util.Map;

/**
 * 支付宝同步返回的结果
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> raw) {
        // A null map, like a missing key, leaves the matching getter returning null.
        if (raw == null) {
            return;
        }
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

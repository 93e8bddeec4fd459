// Stand-in for Alipay's PayTask (a billing service, not rebuilt here). It always answers unpaid
// (resultStatus 6001, cancelled by the user); only a test's own call to answer() may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String answer = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments report. */
    public static void answer(String resultStatus) {
        answer = resultStatus;
    }

    /**
     * Ignores both arguments and takes no payment, unlike Alipay's payV2; it returns the stored
     * resultStatus.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("result", "");
        result.put("memo", "6001".equals(answer) ? "用户取消" : "");
        return result;
    }
}

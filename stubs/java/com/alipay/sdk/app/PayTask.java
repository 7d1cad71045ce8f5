// Stand-in for the Alipay SDK's (com.alipay.sdk) PayTask, which no registry serves. It never pays:
// payV2 answers what a payment the user cancelled answers (resultStatus 6001, no result).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}

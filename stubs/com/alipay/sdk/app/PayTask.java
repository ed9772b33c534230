// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). No billing service is reachable
// here, so payV2 always answers unpaid: resultStatus "4000" (the order was not paid), which the
// caller reports as a failed payment. It never answers "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTaskStub";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Log.d(TAG, "payV2 orderInfo-->" + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "order not paid");
        return result;
    }
}

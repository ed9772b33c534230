/*
 * Sends payment requests to the shared XMMLSDK and answers true to every method-name support
 * query.
 */
package com.zallazo.sdk;

public class XMMLPay implements IPay {
    @Override
    public void pay(PayParams payParams) {
        XMMLSDK.getInstance().pay(payParams);
    }
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}

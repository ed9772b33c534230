package com.zallazo.sdk;

/**
 * The pay function a game reaches through OnlySDK.getPay().
 */
public interface IPay {

    void pay(PayParams payParams);

    boolean isSupportMethod(String methodName);
}

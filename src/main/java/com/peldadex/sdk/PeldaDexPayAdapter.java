/*
 * Gives IPay a do-nothing base: isSupportMethod answers false for every name and pay, payCustom
 * and fetchProducts are ignored, so subclasses override only what they handle.
 */
package com.peldadex.sdk;

import java.util.List;

public abstract class PeldaDexPayAdapter implements IPay {

    @Override
    public boolean isSupportMethod(String method) {
        // do nothing
        return false;
    }

    @Override
    public void pay(PayParams payParams) {
        // do nothing
    }

    @Override
    public void payCustom(PayParams payParams, String extraData) {
        // do nothing
    }

    @Override
    public void fetchProducts(List<String> products) {
        // do nothing
    }

}

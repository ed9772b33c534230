/*
 * Implements IPay by delegating to the OSDK singleton. payCustom takes the same path as pay,
 * fetchProducts is forwarded unchanged, and isSupportMethod checks the name against
 * supportedMethods.
 */
package com.peldadex.sdk;

import com.peldadex.sdk.utils.Arrays;

import java.util.List;

public class OSDKPay implements IPay {

    private String[] supportedMethods = new String[]{
            "pay",
            "payCustom"
    };

    @Override
    public void pay(PayParams data) {
        OSDK.getInstance().pay(data);
    }

    @Override
    public void payCustom(PayParams data, String otherData) {
        OSDK.getInstance().pay(data);
    }

    @Override
    public void fetchProducts(List<String> params) {
        OSDK.getInstance().fetchProducts(params);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }
}

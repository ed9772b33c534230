/*
 * Payment plugin calls: pay or payCustom with PayParams, and fetchProducts by a list of product
 * ids.
 */
package com.peldadex.sdk;

import java.util.List;

/**
 * 支付插件接口
 */
public interface IPay {

    boolean isSupportMethod(String method);

    void pay(PayParams data);

    void payCustom(PayParams data, String extraData);

    void fetchProducts(List<String> products);
}

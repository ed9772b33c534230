/*
 * Immutable record of one product as a payment plugin reports it, set once by the constructor and
 * read through getters.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

/**
 * 支付插件查询到的商品信息
 */
public class MiGameProduct {
    private String productId;
    private String productTitle;
    private String priceFormatted;
    /**
     * Minor units, so for a two-decimal currency 6.00 is 600; the Play Billing plugin derives it
     * as micros / 10000, e.g. 6000000 / 10000 = 600.
     */
    private long priceAmount;
    private String priceCurrencyCode;

    /**
     * @param priceAmount 价格，以最小货币单位计（分）
     */
    public MiGameProduct(String productId, String productTitle, String priceFormatted,
                         long priceAmount, String priceCurrencyCode) {
        this.productId = productId;
        this.productTitle = productTitle;
        this.priceFormatted = priceFormatted;
        this.priceAmount = priceAmount;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getPriceFormatted() {
        return priceFormatted;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}

/*
 * A plain product record, carried as a value in the map that PeldaDexSDK.onFetchProductsResult
 * passes to the listener; its properties are unchecked, and each defaults to null or 0.
 */
package com.peldadex.sdk;

/**
 * fetchProducts 返回的商品信息
 */
public class PeldaDexProduct {

    private String productId;
    private String productTitle;
    private String priceFormatted;
    /**
     * A numeric price stored beside priceFormatted, which is display text; the two are set
     * separately and nothing keeps them in agreement.
     */
    private long priceAmount;
    private String priceCurrencyCode;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getPriceFormatted() {
        return priceFormatted;
    }

    public void setPriceFormatted(String priceFormatted) {
        this.priceFormatted = priceFormatted;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(long priceAmount) {
        this.priceAmount = priceAmount;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * For logs: a product with nothing set prints PeldaDexProduct
     * [productId=null,productTitle=null,priceFormatted=null,priceAmount=0,priceCurrencyCode=null].
     */
    @Override
    public String toString() {
        return "PeldaDexProduct [productId=" + productId + ",productTitle=" + productTitle + ",priceFormatted=" + priceFormatted
                + ",priceAmount=" + priceAmount + ",priceCurrencyCode=" + priceCurrencyCode + "]";
    }
}

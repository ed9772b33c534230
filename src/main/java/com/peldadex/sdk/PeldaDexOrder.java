/*
 * A plain holder of an order id, a product id and an extension string, with no checks; each
 * property stays null until its setter runs.
 */
package com.peldadex.sdk;

/**
 * 充值/单机支付结果中的订单信息
 */
public class PeldaDexOrder {

    private String orderID;
    private String productID;
    private String extension;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}

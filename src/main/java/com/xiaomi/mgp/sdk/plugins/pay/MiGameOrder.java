/*
 * Holds one purchase order as it passes between components, with a getter and setter per field and
 * Parcelable support so it can travel in an Intent or Bundle. The Parcel constructor reads fields
 * in the same order writeToParcel writes them. stateCode takes part in neither, so after a round
 * trip it holds the int default 0. equals and hashCode look only at orderId, so two orders with
 * the same id are equal even if every other field differs.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class MiGameOrder implements Parcelable {

  /**
   * The Parcelable framework looks up this static field to rebuild orders; createFromParcel
   * delegates to the Parcel constructor.
   */
  public static final Creator<MiGameOrder> CREATOR = new Creator<MiGameOrder>() {
    @Override public MiGameOrder createFromParcel(Parcel in) {
      return new MiGameOrder(in);
    }

    @Override public MiGameOrder[] newArray(int size) {
      return new MiGameOrder[size];
    }
  };

  private String orderId ;
  private long createtime ;

  private String productId;
  private String productName;
  private String productDesc;
  private String quantity;
  private String money;
  private String extraInfo;
  private String cpOrderId ;
  private String cpTransparent ;

  /**
   * AliPay reads the "body" key from this JSON; WechatPay reads appid, prepayid, noncestr,
   * partnerid, sign, timestamp and package.
   */
  private String extension ;  //支付SDK需要的json数据

  private String currencyType;  //货币类型
  /**
   * Starts at -1 when built with the no-argument constructor; the Parcel constructor overwrites it
   * with the written value.
   */
  private int channelId = -1;   //渠道号

  private int stateCode;


  public MiGameOrder() {}

  /**
   * The read order must match writeToParcel field for field; adding a field to one and not the
   * other, or at a different position, shifts later values into the wrong fields.
   */
  protected MiGameOrder(Parcel in) {
    orderId = in.readString();
    createtime = in.readLong();
    productId = in.readString();
    productName = in.readString();
    productDesc = in.readString();
    quantity = in.readString();
    money = in.readString();
    extraInfo = in.readString();
    cpOrderId = in.readString();
    cpTransparent = in.readString();
    extension = in.readString();
    currencyType = in.readString();
    channelId = in.readInt();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(orderId);
    dest.writeLong(createtime);
    dest.writeString(productId);
    dest.writeString(productName);
    dest.writeString(productDesc);
    dest.writeString(quantity);
    dest.writeString(money);
    dest.writeString(extraInfo);
    dest.writeString(cpOrderId);
    dest.writeString(cpTransparent);
    dest.writeString(extension);
    dest.writeString(currencyType);
    dest.writeInt(channelId);
  }

  /**
   * 0 declares that the parcel contains no file descriptors.
   */
  @Override public int describeContents() {
    return 0;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public long getCreatetime() {
    return createtime;
  }

  public void setCreatetime(long createtime) {
    this.createtime = createtime;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductName(String skuName) {
    this.productName = skuName;
  }

  public String getProductName() {
    return productName;
  }

  public void setProductDesc(String skuDesc) {
    this.productDesc = skuDesc;
  }

  public String getProductDesc() {
    return productDesc;
  }

  public void setQuantity(String quantity) {
    this.quantity = quantity;
  }

  public String getQuantity() {
    return quantity;
  }

  public void setMoney(String money) {
    this.money = money;
  }

  public String getMoney() {
    return money;
  }

  public void setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  public String getCpOrderId() {
    return cpOrderId;
  }

  public void setCpOrderId(String cpOrderId) {
    this.cpOrderId = cpOrderId;
  }

  public String getCpTransparent() {
    return cpTransparent;
  }

  public void setCpTransparent(String cpTransparent) {
    this.cpTransparent = cpTransparent;
  }

  public String getExtension() {
    return extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public String getCurrencyType() {
    return currencyType;
  }

  public void setCurrencyType(String currencyType) {
    this.currencyType = currencyType;
  }

  public int getChannelId() {
    return channelId;
  }

  public void setChannelId(int channelId) {
    this.channelId = channelId;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    MiGameOrder order = (MiGameOrder) o;

    // Two orders whose ids are both null are equal, and an order with id "a" equals another with
    // id "a" whatever its money or product.
    return orderId != null ? orderId.equals(order.orderId) : order.orderId == null;
  }

  @Override public int hashCode() {
    // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
    return orderId != null ? orderId.hashCode() : 0;
  }
}

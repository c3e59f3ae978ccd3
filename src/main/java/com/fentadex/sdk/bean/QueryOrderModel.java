/*
 * Plain holder for the fields of an order status answer, read and written only through its getters
 * and setters. The tests check the payId, orderId, payType and payStatus of the model that
 * EPay.queryOrder hands to its listener, and expect a null model for an unknown order.
 */
package com.fentadex.sdk.bean;

/** 订单查询结果 */
public class QueryOrderModel {

    private String openId;
    private long appId;
    private String orderId;
    /**
     * Primitive, so a model whose payId was never set gives 0.
     */
    private long payId;
    /**
     * Holds a PayTypeEnum value; the tests compare it with PayTypeEnum.WX.getValue().
     */
    private int payType;
    /**
     * Status text; a paid order is expected to give "SUCCESS".
     */
    private String payStatus;
    private String payStatusMsg;
    private String payTime;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getPayId() {
        return payId;
    }

    public void setPayId(long payId) {
        this.payId = payId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatusMsg() {
        return payStatusMsg;
    }

    public void setPayStatusMsg(String payStatusMsg) {
        this.payStatusMsg = payStatusMsg;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}

/*
 * Serializable set of payment parameters that a caller fills and puts into the intent for
 * EPayActivity. The activity reads the subject and price for display, builds the order post from
 * it and writes the server's payId back into it, so the same object then drives the status
 * queries.
 */
package com.fentadex.sdk.model;

import java.io.Serializable;
import java.util.HashMap;

/** 一次支付的请求参数，作为 "payModel" 传给支付界面 */
public class PayRequest implements Serializable {

    private String subject;
    private String body;
    /**
     * Boxed, so an unset price is null; EPayActivity divides it by 100 for display.
     */
    private Integer price;
    private String orderId;
    private String userId;
    private String backPara;
    /**
     * As a HashMap the field's type is Serializable, but each value must be too for the intent
     * extra to serialize; the tests fill it from PayParamsBuilder.buildQueryParams.
     */
    private HashMap<String, Object> basePara;
    /**
     * Null until EPayActivity stores the payId from the order answer, which keeps unset apart from
     * 0.
     */
    private Long payId;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBackPara() {
        return backPara;
    }

    public void setBackPara(String backPara) {
        this.backPara = backPara;
    }

    public HashMap<String, Object> getBasePara() {
        return basePara;
    }

    public void setBasePara(HashMap<String, Object> basePara) {
        this.basePara = basePara;
    }

    public Long getPayId() {
        return payId;
    }

    public void setPayId(Long payId) {
        this.payId = payId;
    }
}

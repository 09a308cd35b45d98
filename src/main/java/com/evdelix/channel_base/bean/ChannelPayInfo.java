/*
 * Plain holder for order fields, filled through setters; the subclass UnionPayInfo reads them back
 * through the getters when it builds request parameters.
 */
package com.evdelix.channel_base.bean;

/**
 * An order as a channel's payment takes it; totleChange is in fen.
 */
public class ChannelPayInfo {
    /**
     * Kept as text and set separately from totleChange; neither value is derived from the other.
     */
    private String amount;
    private String callBackUrl;
    private String outTradeNo;
    private String productDesc;
    private String productName;
    /**
     * An int count of fen, so 600 stands for 6.00 yuan and fractions of a fen cannot be held.
     */
    private int totleChange;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getTotleChange() {
        return totleChange;
    }

    public void setTotleChange(int totleChange) {
        this.totleChange = totleChange;
    }
}

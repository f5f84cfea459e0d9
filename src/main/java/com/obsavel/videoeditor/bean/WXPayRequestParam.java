/*
 * Setter-only holder for the WeChat Pay order query. It carries the request path plus the merchant
 * order number and the transaction id, each null until set.
 */
package com.obsavel.videoeditor.bean;

/**
 * 微信支付订单查询请求参数
 */
public class WXPayRequestParam {
    private String actionId;
    private String outTradeNo;
    private String transactionId;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}

/*
 * Has no setters or constructor; if unset, wxpay_status is 0 and product_price is null.
 */
package com.obsavel.videoeditor.gsonentity;

/**
 * 微信支付配置：是否开放（1 开放）及价格
 */
public class WxOpenResult {
    private int wxpay_status;
    private String product_price;

    public int getWxpay_status() {
        return wxpay_status;
    }

    public String getProduct_price() {
        return product_price;
    }
}

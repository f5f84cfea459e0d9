package com.obsavel.videoeditor.gsonentity;

/**
 * 微信支付订单查询结果（已支付时返回）
 */
public class WxPayResult {
}

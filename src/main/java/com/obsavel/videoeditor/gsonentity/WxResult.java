/*
 * Holds a WeChat Pay order result as Gson fills it from JSON. The class has getters only, so its
 * values come solely from deserialization.
 */
package com.obsavel.videoeditor.gsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单结果（调起支付所需参数）
 */
public class WxResult {
    private String outTradeNo;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The JSON key is package, a Java keyword, so the field takes another name and Gson maps it
     * back through SerializedName.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}

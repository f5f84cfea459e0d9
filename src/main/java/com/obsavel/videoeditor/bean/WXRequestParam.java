/*
 * Setter-only holder for the WeChat Pay order and configuration request. It carries app and device
 * identity together with the chosen product id; strings stay null and productId stays 0 until set.
 */
package com.obsavel.videoeditor.bean;

/**
 * 微信支付下单/支付配置请求参数
 */
public class WXRequestParam {
    private String actionId;
    private String pkgName;
    private String versionCode;
    private String versionName;
    private String imei;
    private String uuId;
    private int productId;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * The setter is named setUUId while the field is uuId, so serializers that read fields use
     * uuId.
     */
    public void setUUId(String uuId) {
        this.uuId = uuId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}

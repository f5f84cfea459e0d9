/*
 * Setter-only holder for the ad-configuration request. Nothing in the class reads a field back,
 * and no setter checks or converts its argument, so unset strings stay null and unset ints stay 0.
 */
package com.obsavel.videoeditor.bean;

/**
 * 全局广告配置请求参数：各广告位支持的渠道（逗号分隔，按优先顺序）
 */
public class ShuffleAdsRequestParam {
    /**
     * Takes the request path, as in the actionId entries that HomeAdvApi and MaterialVersions put
     * into their parameter maps.
     */
    private String actionId;
    private String stickerSelectSupportedChannels;
    /**
     * Spellings differ between fields (Suported here, Supported elsewhere). If the object is
     * serialized by field name, as Gson does, renaming any field changes the key the server
     * receives.
     */
    private String exitappSuportedChannels;
    private String shareSuportedChannels;
    private String materialSuportedChannels;
    private String incentiveSupportedChannels;
    private String materiallistSupportedChannels;
    private String materialincentiveSupportedChannels;
    private String mystudioSupportedChannels;
    /**
     * Both flags are plain ints, not booleans, and they stay 0 until their setters are called.
     */
    private int isNeedZonecode;
    private int isNotShuffle;
    private String appVerName;
    /**
     * This is an int here, while WXRequestParam carries its versionCode as a String.
     */
    private int appVerCode;
    private String umengChannel;
    private String pkgName;
    private String module;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setStickerSelectSupportedChannels(String stickerSelectSupportedChannels) {
        this.stickerSelectSupportedChannels = stickerSelectSupportedChannels;
    }

    public void setExitappSuportedChannels(String exitappSuportedChannels) {
        this.exitappSuportedChannels = exitappSuportedChannels;
    }

    public void setShareSuportedChannels(String shareSuportedChannels) {
        this.shareSuportedChannels = shareSuportedChannels;
    }

    public void setMaterialSuportedChannels(String materialSuportedChannels) {
        this.materialSuportedChannels = materialSuportedChannels;
    }

    public void setIncentiveSupportedChannels(String incentiveSupportedChannels) {
        this.incentiveSupportedChannels = incentiveSupportedChannels;
    }

    public void setMateriallistSupportedChannels(String materiallistSupportedChannels) {
        this.materiallistSupportedChannels = materiallistSupportedChannels;
    }

    public void setMaterialincentiveSupportedChannels(String materialincentiveSupportedChannels) {
        this.materialincentiveSupportedChannels = materialincentiveSupportedChannels;
    }

    public void setMystudioSupportedChannels(String mystudioSupportedChannels) {
        this.mystudioSupportedChannels = mystudioSupportedChannels;
    }

    public void setIsNeedZonecode(int isNeedZonecode) {
        this.isNeedZonecode = isNeedZonecode;
    }

    public void setIsNotShuffle(int isNotShuffle) {
        this.isNotShuffle = isNotShuffle;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    public void setUmengChannel(String umengChannel) {
        this.umengChannel = umengChannel;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setModule(String module) {
        this.module = module;
    }
}

/*
 * Holds the server's ad configuration as filled in by Gson, which sets the fields by their own
 * names, so each field name must match its JSON key exactly. Nothing here checks the values or
 * fills in defaults, and the class offers getters only.
 */
package com.obsavel.videoeditor.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * 全局广告配置：各广告位按顺序加载的渠道
 */
public class ShuffleAdResponse {
    /**
     * Null when its key is missing. A null list given to BaseAdHandle.setAdChannel makes the next
     * initAd fall back to the default channels.
     */
    private List<String> incentiveAdList;
    private List<String> materialIncentiveStoreAdList;
    private List<String> exitAdList;
    private List<String> materialStoreAdList;
    private List<String> materialListStoreAdList;
    private List<String> stickerAdList;
    private List<String> studioAdList;
    private List<String> shareAdList;
    /** pro素材：0 激励广告解锁，1 购买 */
    private String materialpro_status;
    /** 应用墙：0 facebook */
    private String app_featured_status;

    /**
     * 解析服务器返回（或缓存）的配置，解析不了时返回 null
     */
    public static ShuffleAdResponse parseShuffleInfo(String info) {
        try {
            // Malformed JSON throws JsonSyntaxException, a subclass of JsonParseException, and
            // ends in null. A null info string also yields null.
            return new Gson().fromJson(info, ShuffleAdResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public List<String> getIncentiveAdList() {
        return incentiveAdList;
    }

    public List<String> getMaterialIncentiveStoreAdList() {
        return materialIncentiveStoreAdList;
    }

    public List<String> getExitAdList() {
        return exitAdList;
    }

    public List<String> getMaterialStoreAdList() {
        return materialStoreAdList;
    }

    public List<String> getMaterialListStoreAdList() {
        return materialListStoreAdList;
    }

    public List<String> getStickerAdList() {
        return stickerAdList;
    }

    public List<String> getStudioAdList() {
        return studioAdList;
    }

    public List<String> getShareAdList() {
        return shareAdList;
    }

    public String getMaterialpro_status() {
        return materialpro_status;
    }

    public String getApp_featured_status() {
        return app_featured_status;
    }
}

/*
 * Only adType appears here, and it has a setter but no getter.
 */
package com.obsavel.videoeditor.gsonentity;

/**
 * 素材/列表条目
 */
public class Material {
    /** 广告类型 */
    private int adType;

    public void setAdType(int adType) {
        this.adType = adType;
    }
}

package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.MaterialStoreIncentiveAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * BatMobi ads for the pro material incentive dialog, up to AD_NUMBER per load. Loaded ads are
 * queued and handed out oldest first by getNextNativeAd.
 */
public class BatMobiAdMaterialDialog implements BatNativeAd.AdListener {

    private static final String TAG = "MaterialDialog";
    private final int AD_NUMBER = 5;
    private final String BATMOBI_ID_NORMAL = "YOUR_BATMOBI_ID_MATERIAL_DIALOG_NORMAL";
    private final String BATMOBI_ID_LITE = "YOUR_BATMOBI_ID_MATERIAL_DIALOG_LITE";

    private static BatMobiAdMaterialDialog batMobiUtil;
    private Context mContext;
    public BatNativeAd mBatNativeAd;
    private Deque<Ad> mNativeAdsList = new ArrayDeque<>();
    private boolean isLoading = false;
    private boolean isLoaded = false;// 判断广告物料是否加载好
    public String mBatMobiID = "";

    public static BatMobiAdMaterialDialog getInstance() {
        if (batMobiUtil == null) {
            batMobiUtil = new BatMobiAdMaterialDialog();
        }
        return batMobiUtil;
    }

    public void initNativeAd(Context context, String adId) {
        mContext = context;
        LogUtil.log("video_show_ad_log", "batmobi素材激励广告初始化并加载物料");
        String defaultId = VideoEditorApplication.isLiteVersion() ? BATMOBI_ID_LITE : BATMOBI_ID_NORMAL;
        // Once mBatMobiID is set, later adId values are ignored.
        mBatMobiID = mBatMobiID.equals("") ? getAdId(adId, defaultId) : mBatMobiID;
        mBatNativeAd = new BatNativeAd(context, mBatMobiID, AD_NUMBER);
        mBatNativeAd.setAdListener(this);
        isLoading = true;
        mBatNativeAd.load();
    }

    /**
     * Returns the oldest queued ad, or null. When the queue is left empty a new load starts,
     * unless one is pending or initNativeAd has not run.
     */
    public Ad getNextNativeAd() {
        Ad ad = mNativeAdsList.pollFirst();
        if (mNativeAdsList.isEmpty() && mBatNativeAd != null && !isLoading) {
            isLoading = true;
            mBatNativeAd.load();
        }
        return ad;
    }

    @Override
    public void onAdLoaded(List<Ad> ads) {
        LogUtil.log("video_show_ad_log", "batmobi素材激励广告加载成功");
        MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_MATERIAL_INIT_BATMOBI_SUCCESS", AppInfoUtil.getAppInfo());
        isLoading = false;
        setIsLoaded(true);
        // New ads are queued behind any still left.
        mNativeAdsList.addAll(ads);
    }

    @Override
    public void onAdError(String error) {
        LogUtil.log("video_show_ad_log", "batmobi素材激励广告加载失败");
        LogUtil.d(TAG, "batmobi error: " + error);
        MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_MATERIAL_INIT_BATMOBI_FAILED", error + "=" + AppInfoUtil.getAppInfo());
        isLoading = false;
        setIsLoaded(false);
        // After a failure the request is handed to MaterialStoreIncentiveAdHandle.
        MaterialStoreIncentiveAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtil.log("video_show_ad_log", "batmobi素材激励广告点击");
        VideoEditorApplication.isIncentiveAdClicked = true;
        if (VideoEditorApplication.isMaterialIncentiveClick) {
            MobclickAgent.onEvent(mContext, "INCENTIVE_AD_MATERIALE_CLICK_BATMOBI", AppInfoUtil.getAppInfo());
        } else {
            MobclickAgent.onEvent(mContext, "INCENTIVE_AD_MATERIALE_VIEW_CLICK_BATMOBI", AppInfoUtil.getAppInfo());
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    /**
     * A null or empty adId falls back to the build's default id.
     */
    private String getAdId(String adId, String defaultId) {
        if (adId == null || adId.equals("")) {
            return defaultId;
        }
        return adId;
    }
}

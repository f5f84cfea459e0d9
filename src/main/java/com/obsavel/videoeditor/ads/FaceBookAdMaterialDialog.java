package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.MaterialStoreIncentiveAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Facebook ads for the pro material incentive dialog. Each load brings one ad; loaded ads are
 * queued and handed out oldest first by getNextNativeAd.
 */
public class FaceBookAdMaterialDialog implements AdListener {

    private static final String TAG = "MaterialDialog";
    private static final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID_MATERIAL_DIALOG_NORMAL";
    private static final String PLACEMENT_ID_LITE = "YOUR_FACEBOOK_PLACEMENT_ID_MATERIAL_DIALOG_LITE";

    private static FaceBookAdMaterialDialog faceBookUtil;
    private Context mContext;
    private Deque<NativeAd> mNativeAdsList = new ArrayDeque<>();
    private boolean isLoading = false;
    private boolean isLoaded = false;// 判断广告物料是否加载好
    public String mPalcementId = "";

    public static FaceBookAdMaterialDialog getInstace() {
        if (faceBookUtil == null) {
            faceBookUtil = new FaceBookAdMaterialDialog();
        }
        return faceBookUtil;
    }

    public void initNativeAd(Context context, String adId) {
        mContext = context;
        LogUtil.log("video_show_ad_log", "facebook素材激励广告初始化并加载物料");
        String defaultId = VideoEditorApplication.isLiteVersion() ? PLACEMENT_ID_LITE : PLACEMENT_ID_NORMAL;
        // Once mPalcementId is set, later adId values are ignored.
        mPalcementId = mPalcementId.equals("") ? getAdId(adId, defaultId) : mPalcementId;
        loadAd();
    }

    private void loadAd() {
        isLoading = true;
        NativeAd nativeAd = new NativeAd(mContext, mPalcementId);
        nativeAd.setAdListener(this);
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Returns the oldest queued ad, or null. When the queue is left empty a new load starts,
     * unless one is pending or initNativeAd has not run.
     */
    public NativeAd getNextNativeAd() {
        NativeAd ad = mNativeAdsList.pollFirst();
        if (mNativeAdsList.isEmpty() && mContext != null && !isLoading) {
            loadAd();
        }
        return ad;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtil.log("video_show_ad_log", "facebook素材激励广告加载失败");
        LogUtil.d(TAG, "facebook error: " + adError.getErrorMessage());
        MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_MATERIAL_INIT_FACEBOOK_FAILED",
                adError.getErrorMessage() + "=" + AppInfoUtil.getAppInfo());
        isLoading = false;
        setIsLoaded(false);
        // After a failure the request is handed to MaterialStoreIncentiveAdHandle.
        MaterialStoreIncentiveAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.log("video_show_ad_log", "facebook素材激励广告加载成功");
        MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_MATERIAL_INIT_FACEBOOK_SUCCESS", AppInfoUtil.getAppInfo());
        isLoading = false;
        setIsLoaded(true);
        // New ads are queued behind any still left.
        mNativeAdsList.addLast((NativeAd) ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtil.log("video_show_ad_log", "facebook素材激励广告点击");
        VideoEditorApplication.isIncentiveAdClicked = true;
        if (VideoEditorApplication.isMaterialIncentiveClick) {
            MobclickAgent.onEvent(mContext, "INCENTIVE_AD_MATERIALE_CLICK_FACEBOOK", AppInfoUtil.getAppInfo());
        } else {
            MobclickAgent.onEvent(mContext, "INCENTIVE_AD_MATERIALE_VIEW_CLICK_FACEBOOK", AppInfoUtil.getAppInfo());
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    /**
     * A null or empty adId falls back to the build's default placement.
     */
    private String getAdId(String adId, String defaultId) {
        if (adId == null || adId.equals("")) {
            return defaultId;
        }
        return adId;
    }
}

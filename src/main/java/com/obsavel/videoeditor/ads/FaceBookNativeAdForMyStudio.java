package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Supplies Facebook native ads for the studio list. Each load brings one ad; loaded ads are queued
 * and handed out oldest first by getNextNativeAd.
 */
public class FaceBookNativeAdForMyStudio implements AdListener {

    private static final String TAG = "MyStudioAd";
    private static final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID_MY_STUDIO_NORMAL";
    private static final String PLACEMENT_ID_LITE = "YOUR_FACEBOOK_PLACEMENT_ID_MY_STUDIO_LITE";

    private static FaceBookNativeAdForMyStudio faceBookUtil;
    private Context mContext;
    private Deque<NativeAd> mNativeAdsList = new ArrayDeque<>();
    private boolean isLoading = false;
    private boolean isLoaded = false;
    public String mPalcementId = "";

    public static FaceBookNativeAdForMyStudio getInstace() {
        if (faceBookUtil == null) {
            faceBookUtil = new FaceBookNativeAdForMyStudio();
        }
        return faceBookUtil;
    }

    public void initNativeAd(Context context, String adId) {
        mContext = context;
        LogUtil.log("video_show_ad_log", "facebook工作室列表广告初始化并加载物料");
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
        LogUtil.log("video_show_ad_log", "facebook工作室列表广告加载失败");
        LogUtil.d(TAG, "facebook error: " + adError.getErrorMessage());
        MobclickAgent.onEvent(mContext, "ADS_MYVIDEO_INIT_FACEBOOK_FAILED",
                adError.getErrorMessage() + "=" + AppInfoUtil.getAppInfo());
        isLoading = false;
        setIsLoaded(false);
        MyStudioAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.log("video_show_ad_log", "facebook工作室列表广告加载成功");
        MobclickAgent.onEvent(mContext, "ADS_MYVIDEO_INIT_FACEBOOK_SUCCESS", AppInfoUtil.getAppInfo());
        isLoading = false;
        setIsLoaded(true);
        // New ads are queued behind any still left.
        mNativeAdsList.addLast((NativeAd) ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtil.log("video_show_ad_log", "facebook工作室列表广告点击");
        MobclickAgent.onEvent(mContext, "ADS_MYVIDEO_CLICK_FACEBOOK", AppInfoUtil.getAppInfo());
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * 设置广告是否加载成功
     */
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

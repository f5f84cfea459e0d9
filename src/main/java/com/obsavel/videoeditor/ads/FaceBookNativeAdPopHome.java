/*
 * Starts Facebook native ad loads for the home app wall and reports how each one ends. The
 * singleton registers itself as the AdListener of every NativeAd that initNativeAd builds, so all
 * three callbacks land here; they only log and send a Umeng event carrying
 * AppInfoUtil.getAppInfo(). initNativeAd has to run before any callback, because the callbacks
 * hand mContext to MobclickAgent.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;

/**
 * Facebook ad of the home app wall, loaded by AdTrafficControl when the wall's channel is
 * Facebook (appFeaturedStatus 0). The wall has no channel list, so a failed load is only reported.
 */
public class FaceBookNativeAdPopHome implements AdListener {

    private static final String TAG = "HomeWall";
    private static final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID_HOME_WALL_NORMAL";
    private static final String PLACEMENT_ID_LITE = "YOUR_FACEBOOK_PLACEMENT_ID_HOME_WALL_LITE";

    private static FaceBookNativeAdPopHome faceBookUtil;
    /**
     * Stays null until the first initNativeAd; each later call replaces it with the newest
     * context.
     */
    private Context mContext;

    public static FaceBookNativeAdPopHome getInstace() {
        if (faceBookUtil == null) {
            faceBookUtil = new FaceBookNativeAdPopHome();
        }
        return faceBookUtil;
    }

    public void initNativeAd(Context context) {
        mContext = context;
        LogUtil.log("video_show_ad_log", "facebook应用墙广告初始化并加载物料");
        // Each call builds a fresh NativeAd, and isLiteVersion picks the lite or normal placement.
        // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media.
        NativeAd nativeAd = new NativeAd(context,
                VideoEditorApplication.isLiteVersion() ? PLACEMENT_ID_LITE : PLACEMENT_ID_NORMAL);
        nativeAd.setAdListener(this);
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtil.log("video_show_ad_log", "facebook应用墙广告加载失败");
        LogUtil.d(TAG, "facebook error: " + adError.getErrorMessage());
        MobclickAgent.onEvent(mContext, "ADS_HOME_WALL_INIT_FACEBOOK_FAILED",
                adError.getErrorMessage() + "=" + AppInfoUtil.getAppInfo());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.log("video_show_ad_log", "facebook应用墙广告加载成功");
        MobclickAgent.onEvent(mContext, "ADS_HOME_WALL_INIT_FACEBOOK_SUCCESS", AppInfoUtil.getAppInfo());
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtil.log("video_show_ad_log", "facebook应用墙广告点击");
        MobclickAgent.onEvent(mContext, "ADS_HOME_WALL_CLICK_FACEBOOK", AppInfoUtil.getAppInfo());
    }
}

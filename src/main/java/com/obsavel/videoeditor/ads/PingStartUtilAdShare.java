/*
 * Keeps one shared instance that loads native ads for the export share page through the PingStart
 * NativeAdsManager and queues them in a deque. initNativeAd picks the slot and placement by app
 * flavor, resolves mSoloId and starts a load. The SDK then calls onAdLoaded to append ads, or
 * onAdError to hand over to ShareAdHandle. getNextNativeAd returns queued ads oldest first and
 * starts a new load once the queue is empty and no load is pending. initNativeAd must run first,
 * because it sets the context and manager that the other methods use.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.widget.ImageView;

import com.pingstart.adsdk.NativeAdsManager;
import com.pingstart.adsdk.model.Ad;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.ShareAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * ping start 导出分享页广告
 */
public class PingStartUtilAdShare implements NativeAdsManager.AdsListener {
    /**
     * Shared instance, created on the first getInstace call and reused after that.
     */
    private static PingStartUtilAdShare pingStartUtil;
    public NativeAdsManager nativeAdsManager = null;
    private Ad ad;
    private final int APP_ID = 1012;
    private final int SLOT_ID_LAB = 1000035;
    private final int SLOT_ID_MAIN = 1000036;
    /**
     * Flavor-dependent default slot, which getAdId also uses as its fallback id.
     */
    private int SLOT_ID = SLOT_ID_MAIN;
    private final String PLACEMENT_ID_LABS = "YOUR_SHARE_PLACEMENT_ID_LABS";
    private final String PLACEMENT_ID_MAIN = "YOUR_SHARE_PLACEMENT_ID_MAIN";
    private String placement_id = PLACEMENT_ID_MAIN;
    private Context mContext;
    private Deque<Ad> mNativeAdsList = new ArrayDeque<Ad>();
    /**
     * Starts true, so getNextNativeAd on an empty queue starts no load before the first callback
     * arrives; each load sets it true and either callback clears it.
     */
    private boolean isLoading = true;
    private static final String TAG = "ShareAd";
    private boolean isLoaded = false;

    public static PingStartUtilAdShare getInstace() {
        if (pingStartUtil == null) {
            pingStartUtil = new PingStartUtilAdShare();
        }
        return pingStartUtil;
    }

    public void initNativeAd(Context mContext, String pingstart_ad_id) {
        this.mContext = mContext;
        LogUtil.d("ADSShare", "PingStartUtilAdShare initNativeAd is called~");
        if (VideoEditorApplication.isNormalVersion()) {
            SLOT_ID = SLOT_ID_MAIN;
            placement_id = PLACEMENT_ID_MAIN;
        } else if (VideoEditorApplication.isLabsVersion()) {
            SLOT_ID = SLOT_ID_LAB;
            placement_id = PLACEMENT_ID_LABS;
        } else if (VideoEditorApplication.isLiteVersion()) {
            SLOT_ID = SLOT_ID_MAIN;
            placement_id = PLACEMENT_ID_MAIN;
        }
        LogUtil.adLog("video_show_ad_log", "slo导出结果页广告初始化并加载物料");
        // Once mSoloId is nonzero it is kept, so a first call with "123" gives 123 and a later
        // call with "456" still uses 123.
        mSoloId = mSoloId == 0 ? getAdId(pingstart_ad_id) : mSoloId;
        // The manager is built once, and later init calls reuse it and only reload.
        if (nativeAdsManager == null)
            nativeAdsManager = new NativeAdsManager(mContext, APP_ID,
                    mSoloId, 2, placement_id, placement_id);
        nativeAdsManager.setListener(this);
        nativeAdsManager.setAdOrder(true);
        nativeAdsManager.loadAd();
    }


    public int getAdsSize() {
        return mNativeAdsList.size();
    }

    public Ad getNextNativeAd() {
        LogUtil.d("ADSShare", "PingStart get next ad");
        if (getAdsSize() > 0) {
            if (ad != null) {
                ad = null;
            }
            // Takes the oldest queued ad, in the order onAdLoaded appended them.
            ad = mNativeAdsList.pollFirst();
            LogUtil.d("ADSShare", getAdsSize() + "");
            // If this poll emptied the queue, a new load starts now so ads may be ready for the
            // next request.
            if (getAdsSize() == 0 && nativeAdsManager != null) {
                LogUtil.d("ADSShare", "solo load next new 2");
                isLoading = true;
                nativeAdsManager.setListener(this);
                nativeAdsManager.setAdOrder(true);
                nativeAdsManager.loadAd();
            }

            LogUtil.d("ADSShare", "PingStart get next ad sucess");
            return ad;
        } else if (nativeAdsManager != null && !isLoading) {
            LogUtil.d("ADSShare", "solo load anoter new two");
            isLoading = true;
            nativeAdsManager.setListener(this);
            nativeAdsManager.setAdOrder(true);
            nativeAdsManager.loadAd();
        }

        return null;
    }

    @Override
    public void onAdError(String error) {
        LogUtil.adLog("video_show_ad_log", "slo导出结果页广告加载失败");
        isLoading = false;
        setIsLoaded(false);
        MobclickAgent.onEvent(mContext, "SHARE_RESULT_ADS_PINGSTART_LOAD_FAILED", error +
                "=" + AppInfoUtil.getAppInfo());
        LogUtil.d(TAG, "pingstart error: " + error);

        // After a failed PingStart load, control passes to ShareAdHandle to set up an ad there.
        ShareAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdLoaded(ArrayList<Ad> ads) {
        LogUtil.adLog("video_show_ad_log", "slo导出结果页广告加载成功");
        isLoading = false;
        setIsLoaded(true);
        MobclickAgent.onEvent(mContext, "SHARE_RESULT_ADS_PINGSTART_LOAD_SUCCESSFUL",
                AppInfoUtil.getAppInfo());
        LogUtil.d("ADSShare", "PingStartUtilAdShare.onAdLoaded size:" + (ads == null ? 0 : ads.size()));
        if (ads != null && ads.size() > 0) {
            int size = ads.size();
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(mContext);
                ads.get(i).displayCoverImage(imageView);
                // Appended at the tail, so ads from several loads pile up in arrival order.
                mNativeAdsList.addLast(ads.get(i));
            }
        }
    }

    @Override
    public void onAdClicked() {
        LogUtil.adLog("video_show_ad_log", "slo导出结果页广告点击");
        MobclickAgent.onEvent(mContext, "ADS_SHARE_CLICK_PINGSTART", AppInfoUtil.getAppInfo());
    }

    @Override
    public void onAdOpened() {
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    //作为备用的广告id
    public int mSoloId = 0;

    /**
     * "1234" gives 1234, while an empty id gives SLOT_ID. A non-numeric string such as "abc"
     * throws, is caught and also gives SLOT_ID, which was set for the flavor just before.
     */
    private int getAdId(String pingstart_ad_id) {
        int adId = 0;
        try {
            if (StringUtil.isNotEmpty(pingstart_ad_id)) {
                adId = Integer.valueOf(pingstart_ad_id);
            } else {
                adId = SLOT_ID;
            }
        } catch (Exception e) {
            adId = SLOT_ID;
        }
        return adId;
    }
}

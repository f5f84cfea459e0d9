/*
 * Keeps one shared instance that loads native ads for sticker selection in the main editor through
 * the PingStart NativeAdsManager, five per request, and queues them in a deque. initNativeAd picks
 * the slot and placement by flavor, resolves mSoloId, builds a new manager on every call and
 * loads. onAdLoaded appends ads, and onAdError hands over to StickerAdHandle. getNextNativeAd
 * returns queued ads oldest first. When the queue is already empty and no load is pending, it
 * calls reloadAd, which destroys the manager and builds a new one. Unlike the share-page class,
 * taking the last ad does not start a load.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.widget.ImageView;

import com.pingstart.adsdk.NativeAdsManager;
import com.pingstart.adsdk.model.Ad;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.StickerAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * ping start 主编辑Sticker选择广告
 */
public class PingStartUtilAdStickerSelect implements NativeAdsManager.AdsListener {
    private static PingStartUtilAdStickerSelect pingStartUtil;
    public NativeAdsManager nativeAdsManager;
    private Ad ad;
    private final int APP_ID = 1012;
    private final int SLOT_ID_LAB = 1771;
    private final int SLOT_ID_MAIN = 1775;
    /**
     * Flavor-dependent default slot, used by getAdId when the given id is empty or not numeric.
     */
    public int SLOT_ID = SLOT_ID_MAIN;
    private final String PLACEMENT_ID_LABS = "YOUR_STICKER_PLACEMENT_ID_LABS";
    private final String PLACEMENT_ID_MAIN = "YOUR_STICKER_PLACEMENT_ID_MAIN";
    private String placement_id = PLACEMENT_ID_MAIN;
    private Context mContext;
    private Deque<Ad> mNativeAdsList = new ArrayDeque<Ad>();
    /**
     * Starts true, so an empty-queue getNextNativeAd before the first callback does not reload.
     */
    private boolean isLoading = true;
    private static final String TAG = "StickerAd";
    private boolean isLoaded = false;

    //作为备用的广告id
    public int mSoloId = 0;

    public static PingStartUtilAdStickerSelect getInstace() {
        if (pingStartUtil == null) {
            pingStartUtil = new PingStartUtilAdStickerSelect();
        }
        return pingStartUtil;
    }

    public void initNativeAd(Context mContext, String solo_Sticker_Id) {
        this.mContext = mContext;
        LogUtil.d(TAG, "solo init");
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
        LogUtil.adLog("video_show_ad_log", "solo主编辑Sticker广告初始化并加载物料");
        // A nonzero mSoloId is kept across calls, so only the first usable id argument takes
        // effect.
        mSoloId = mSoloId == 0 ? getAdId(solo_Sticker_Id) : mSoloId;
        // A new manager is built on each call, even when one already exists.
        nativeAdsManager = new NativeAdsManager(mContext, APP_ID, mSoloId, 5, placement_id, placement_id);
        nativeAdsManager.setListener(this);


        nativeAdsManager.setAdOrder(true);
        nativeAdsManager.loadAd();
    }


    public int getAdsSize() {
        return mNativeAdsList.size();
    }

    public Ad getNextNativeAd() {
        LogUtil.d(TAG, "solo getNextNativeAd ==" + mNativeAdsList.size());
        if (getAdsSize() > 0) {
            if (getAdsSize() > 0 && nativeAdsManager != null) {
                ad = mNativeAdsList.pollFirst();
            }
            // The returned ad is also kept in the ad field.
            return ad;
        } else if (nativeAdsManager != null && !isLoading) {
            reloadAd();
        }

        return null;
    }

    /**
     * Needs a non-null manager. The old one is destroyed before it is replaced, and the reload
     * uses mSoloId, as the first load does.
     */
    public void reloadAd() {
        nativeAdsManager.destroy();
        nativeAdsManager = new NativeAdsManager(mContext, APP_ID, mSoloId, 5,
                placement_id, placement_id);
        nativeAdsManager.setListener(this);
        // Set before loadAd so later getNextNativeAd calls do not start another reload until a
        // callback clears it.
        isLoading = true;
        nativeAdsManager.loadAd();
    }

    @Override
    public void onAdError(String error) {
        LogUtil.adLog("video_show_ad_log", "solo主编辑Sticker广告加载失败");
        isLoading = false;
        setLoaded(false);

        LogUtil.d(TAG, "pingstart error: " + error);
        MobclickAgent.onEvent(mContext, "ADS_STICKER_INIT_PINGSTART_FAILED", error +
                "=" + AppInfoUtil.getAppInfo());
        // After a failed PingStart load, control passes to StickerAdHandle.
        StickerAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdLoaded(ArrayList<Ad> ads) {
        LogUtil.adLog("video_show_ad_log", "solo主编辑Sticker广告加载成功");
        isLoading = false;
        setLoaded(true);
        LogUtil.d(TAG, "pingstart AdLoaded==" + (ads == null ? 0 : ads.size()));
        MobclickAgent.onEvent(mContext, "ADS_STICKER_INIT_PINGSTART_SUCCESS",
                AppInfoUtil.getAppInfo());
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
        LogUtil.adLog("video_show_ad_log", "solo主编辑Sticker广告点击");
        MobclickAgent.onEvent(mContext, "ADS_STICKER_CLICK_PINGSTART", AppInfoUtil.getAppInfo());
    }

    @Override
    public void onAdOpened() {
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * "1775" gives 1775. An empty id, or a string that fails parsing and is caught, gives the
     * flavor's SLOT_ID.
     */
    private int getAdId(String solo_Sticker_Id) {
        int adId = 0;
        try {
            if (StringUtil.isNotEmpty(solo_Sticker_Id)) {
                adId = Integer.valueOf(solo_Sticker_Id);
            } else {
                adId = SLOT_ID;
            }
        } catch (Exception e) {
            adId = SLOT_ID;
        }
        return adId;
    }
}

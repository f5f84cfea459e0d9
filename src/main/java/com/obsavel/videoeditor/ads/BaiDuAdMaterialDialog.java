package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.MaterialStoreIncentiveAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

/**
 * Baidu native ad for the pro material incentive dialog. The last loaded ad is kept and handed out
 * again on every getNativeAd, so callers unregister it from its old view before binding it.
 */
public class BaiDuAdMaterialDialog implements DuAdListener {

    private static final String TAG = "MaterialDialog";
    private final int PID_MAIN = 100011;
    private final int PID_LITE = 100013;

    private static BaiDuAdMaterialDialog baiduUtil;
    private Context mContext;
    private DuNativeAd mDuNativeAd;
    private DuNativeAd mNativeAd;
    private boolean isLoading = false;
    private boolean isLoaded = false;
    /** 0:初始化状态 */
    public int mBaiduAdPid = 0;

    public static BaiDuAdMaterialDialog getInstance() {
        if (baiduUtil == null) {
            baiduUtil = new BaiDuAdMaterialDialog();
        }
        return baiduUtil;
    }

    public void initNativeAd(Context context, String adId) {
        mContext = context;
        LogUtil.log("video_show_ad_log", "baidu素材激励广告初始化并加载物料");
        int pid = VideoEditorApplication.isLiteVersion() ? PID_LITE : PID_MAIN;
        // Resolved only once. Later calls keep the first id unless that id was 0.
        mBaiduAdPid = mBaiduAdPid == 0 ? getAdId(adId, pid) : mBaiduAdPid;
        mDuNativeAd = new DuNativeAd(context, mBaiduAdPid);
        mDuNativeAd.setAdListener(this);
        isLoading = true;
        mDuNativeAd.load();
    }

    /**
     * Returns the last loaded ad. With none loaded it returns null and starts a load, unless one
     * is pending or initNativeAd has not run.
     */
    public DuNativeAd getNativeAd() {
        if (mNativeAd == null && mDuNativeAd != null && !isLoading) {
            isLoading = true;
            mDuNativeAd.load();
        }
        return mNativeAd;
    }

    @Override
    public void onAdLoaded(DuNativeAd ad) {
        LogUtil.log("video_show_ad_log", "baidu素材激励广告加载成功");
        MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_MATERIAL_INIT_BAIDU_SUCCESS", AppInfoUtil.getAppInfo());
        isLoading = false;
        setIsLoaded(true);
        mNativeAd = ad;
    }

    @Override
    public void onError(DuNativeAd ad, String error) {
        LogUtil.log("video_show_ad_log", "baidu素材激励广告加载失败");
        LogUtil.d(TAG, "baidu error: " + error);
        MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_MATERIAL_INIT_BAIDU_FAILED", error + "=" + AppInfoUtil.getAppInfo());
        isLoading = false;
        setIsLoaded(false);
        // After a failure the request is handed to MaterialStoreIncentiveAdHandle.
        MaterialStoreIncentiveAdHandle.getInstance().initAd();
    }

    @Override
    public void onClick(DuNativeAd ad) {
        LogUtil.log("video_show_ad_log", "baidu素材激励广告点击");
        VideoEditorApplication.isIncentiveAdClicked = true;
        if (VideoEditorApplication.isMaterialIncentiveClick) {
            MobclickAgent.onEvent(mContext, "INCENTIVE_AD_MATERIALE_CLICK_BAIDU", AppInfoUtil.getAppInfo());
        } else {
            MobclickAgent.onEvent(mContext, "INCENTIVE_AD_MATERIALE_VIEW_CLICK_BAIDU", AppInfoUtil.getAppInfo());
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    /**
     * A non-numeric id, or a numeric one that overflows int, returns the given default pid.
     */
    private int getAdId(String adId, int defaultId) {
        int current_adId = defaultId;
        try {
            if (StringUtil.isNumeric(adId)) {
                current_adId = Integer.valueOf(adId);
            }
        } catch (Exception e) {
            current_adId = defaultId;
        }
        return current_adId;
    }
}

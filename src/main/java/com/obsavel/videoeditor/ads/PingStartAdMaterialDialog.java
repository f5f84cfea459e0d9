/*
 * Keeps one shared queue of native ads for the incentive prompt in the material flow, loaded
 * through the PingStart NativeAdsManager with this object as its listener. initNativeAd picks a
 * slot for the app edition, builds the manager and starts a load. onAdLoaded appends the batch's
 * unflagged ads to the queue and preloads each one's icon and then its cover. getNextNativeAd
 * takes ads from the front and asks for a new batch once the queue runs dry, with isLoading
 * keeping it from stacking requests. A failed load sets isErrorPingStart and calls
 * MaterialStoreIncentiveAdHandle.initAd.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pingstart.adsdk.NativeAdsManager;
import com.pingstart.adsdk.model.Ad;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.MaterialStoreIncentiveAdHandle;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * 激励模式广告条
 */
public class PingStartAdMaterialDialog implements NativeAdsManager.AdsListener{

    private static final String TAG = "MaterialDialog";

    /**
     * Single shared instance, created on the first getInstace call.
     */
    private static PingStartAdMaterialDialog pingStartUtil;
    private Context mContext;
    public NativeAdsManager nativeAdsManager;
    private final int APP_ID =1012;
    private final int SLOT_ID_LITE = 1000679;
    private final int SLOT_ID_MAIN = 1000678;
    /**
     * Fallback slot for getAdId; initNativeAd sets it by edition before getAdId runs, so the
     * fallback matches the running edition.
     */
    private int SLOT_ID = SLOT_ID_MAIN;
    private final String PLACEMENT_ID_MAIN = "";
    public boolean isErrorPingStart = false;
    private Ad ad;
    private String placement_id = "";// facebook adUnitId
    /**
     * FIFO of ads ready to show: onAdLoaded adds with addLast and getNextNativeAd removes with
     * pollFirst, so ads leave in delivery order, even across batches.
     */
    private Deque<Ad> mNativeAdsList = new ArrayDeque<>();
    /**
     * Starts true so getNextNativeAd's empty-queue branch does not fire a second request before
     * initNativeAd's first load reports back; both load callbacks clear it.
     */
    private boolean isLoading = true;
    /**
     * Set only by the load callbacks; true after any successful load, even when no ad in that
     * batch was queued.
     */
    private boolean isLoaded = false;// 判断广告物料是否加载好
    public boolean isOnClicked = false;// 广告是否点击安装
    /**
     * Slot id handed to the manager; once nonzero, later initNativeAd calls keep it and ignore
     * their adId argument.
     */
    public int  mSoloId = 0;

    public static PingStartAdMaterialDialog getInstace(){

        if(pingStartUtil == null){

            pingStartUtil = new PingStartAdMaterialDialog();

        }

        return pingStartUtil;

    }
    /**
     * Must run before getNextNativeAd can return anything, since the manager is created here; the
     * context is kept for the analytics and click callbacks.
     */
    public void initNativeAd(Context context,String adId){

        mContext = context;
        // An edition matching neither check keeps the current SLOT_ID and placement_id.
        if (VideoEditorApplication.isNormalVersion()) {
            SLOT_ID = SLOT_ID_MAIN;
            placement_id = PLACEMENT_ID_MAIN;
        }else if (VideoEditorApplication.isLiteVersion()){

            SLOT_ID = SLOT_ID_LITE;
            placement_id = PLACEMENT_ID_MAIN;
        }
        LogUtil.log("video_show_ad_log","solo去水印激励广告初始化并加载物料");
        // Example: on the first call adId "2001" gives 2001, while null, empty or non-numeric text
        // gives SLOT_ID.
        mSoloId = mSoloId == 0 ? getAdId(adId):mSoloId;
        nativeAdsManager = new NativeAdsManager(context,APP_ID,mSoloId,5,placement_id,placement_id);
        // The listener is registered before loadAd so the first batch's callbacks reach this
        // object.
        nativeAdsManager.setListener(this);
        nativeAdsManager.setAdOrder(true);
        nativeAdsManager.loadAd();

    }

    /**
     * Queued ads and the manager field are left as they are.
     */
    public void destoryAd(){
        if(nativeAdsManager!= null){

            nativeAdsManager.destroy();

        }

    }
    public int getAdsSize(){

        return mNativeAdsList.size();

    }
    /**
     * Returns the oldest queued ad, or null when none is queued. Taking the last queued ad starts
     * the next load at once; an empty queue starts one only when no request is pending.
     */
    public Ad getNextNativeAd(){

        if(getAdsSize()>0){

            if(ad != null){

                ad = null;

            }
            ad = mNativeAdsList.pollFirst();
            // Example: with 1 ad queued, pollFirst leaves 0, so a load starts; with 3 queued, none
            // does. This branch does not consult isLoading.
            if(getAdsSize()== 0 && nativeAdsManager != null){
                isLoading = true;
                nativeAdsManager.setListener(this);
                nativeAdsManager.setAdOrder(true);
                nativeAdsManager.loadAd();
            }
            return ad;
        }else {
            // The isLoading guard means repeated calls on an empty queue send one request, not one
            // each.
            if(nativeAdsManager != null&& !isLoading){
                isLoading = true;
                nativeAdsManager.setListener(this);
                nativeAdsManager.setAdOrder(true);
                nativeAdsManager.loadAd();
            }
        }
        return null;

    }
    /**
     * Sets the app-wide click flag, logs an analytics event whose name depends on
     * VideoEditorApplication.isMaterialIncentiveClick, and stores a package name for the ad.
     */
    @Override
    public void onAdClicked() {
        LogUtil.log("video_show_ad_log", "solo去水印激励广告点击");
        isOnClicked = true;
        VideoEditorApplication.isIncentiveAdClicked = true;
        if (VideoEditorApplication.isMaterialIncentiveClick) {
            MobclickAgent.onEvent(mContext, "INCENTIVE_AD_MATERIALE_CLICK_PINGSTART", AppInfoUtil.getAppInfo());
        } else {
            MobclickAgent.onEvent(mContext, "INCENTIVE_AD_MATERIALE_VIEW_CLICK_PINGSTART", AppInfoUtil.getAppInfo());
        }
        // ad holds the ad last returned by getNextNativeAd.
        UserInfoPrefs.setPkgNameAd(mContext, ad.getPackageName());
        // AdsService is started only below Android M (API 23).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext.startService(new Intent(mContext, AdsService.class));
        }
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdError(String s) {
        LogUtil.log("video_show_ad_log", "solo去水印激励广告加载失败");
        isLoading = false;
        setLoaded(false);
        LogUtil.d(TAG,"pingstart error: " + s);
        MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_MATERIAL_INIT_PINGSTART_FAILED", (s + "=" + AppInfoUtil.getAppInfo()));
        isErrorPingStart = true;
        MaterialStoreIncentiveAdHandle.getInstance().initAd();
    }
    @Override
    public void onAdLoaded(ArrayList<Ad> arrayList) {
        LogUtil.log("video_show_ad_log", "solo去水印激励广告加载成功");
        isLoading = false;
        setLoaded(true);
        LogUtil.d(TAG,"pingstart AdLoaded==" + (arrayList == null ? 0 : arrayList.size()));
        MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_MATERIAL_INIT_PINGSTART_SUCCESS", AppInfoUtil.getAppInfo());
        if (arrayList != null && arrayList.size() > 0) {
            int adNum = arrayList.size();
            // The debug toast appears only when Tools.isDebugEnabled is true.
            if(Tools.isDebugEnabled(VideoEditorApplication.getInstance())) {
                ToastUtil.showToast("开始预加载购买素材pro,solo激励广告的图片");
            }
            for (int i = 0;i<adNum;i++){
                // The ImageView is never attached to a layout; it only serves as the target for
                // displayCoverImage, which runs for flagged ads too.
                ImageView imageView = new ImageView(mContext);
                //加载图片
                arrayList.get(i).displayCoverImage(imageView);
                //不是facebook广告(pingstart广告字段为false)
                if (!arrayList.get(i).isFacebook){
                    mNativeAdsList.addLast(arrayList.get(i));
                    //预加载广告里面的icon
                    final String ImageUrl = arrayList.get(i).getCoverImageUrl();
                    VideoEditorApplication.getImageLoader().loadImage(arrayList.get(i).getIconUrl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            LogUtil.log("video_show_ad_log", "solo素材激励广告icon预加载开始");
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            LogUtil.log("video_show_ad_log", "solo素材激励广告icon预加载结束");
                            // The cover load follows every icon outcome except start, so a failed
                            // or cancelled icon still fetches the cover.
                            loadImage(ImageUrl);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            LogUtil.log("video_show_ad_log", "solo素材激励广告icon预加载成功");
                            loadImage(ImageUrl);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            LogUtil.log("video_show_ad_log", "solo素材激励广告icon预加载取消");
                            loadImage(ImageUrl);
                        }
                    });
                }
            }

        }
    }
    /**
     * 加载cover的大图
     */
    private void loadImage(String ImageUrl){
        // This listener only logs each outcome; this class does not keep the bitmap.
        VideoEditorApplication.getImageLoader().loadImage(ImageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                LogUtil.log("video_show_ad_log", "solo素材激励广告大图预加载开始");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                LogUtil.log("video_show_ad_log", "solo素材激励广告大图预加载结束");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                LogUtil.log("video_show_ad_log", "solo素材激励广告大图预加载成功");
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                LogUtil.log("video_show_ad_log", "solo素材激励广告大图预加载取消");
            }
        });

    }
    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }
    public boolean isLoaded(){
        return isLoaded;
    }

    /**
     * 获取广告位id
     */
    private int getAdId(String soloId) {
        int adId;
        try {
            // Parses soloId as a decimal int. Text StringUtil calls empty falls back to SLOT_ID,
            // and bad input such as "abc" or "99999999999" (past int range) throws, which the
            // catch turns into SLOT_ID.
            adId = StringUtil.isNotEmpty(soloId) ? Integer.valueOf(soloId) : SLOT_ID;
        } catch (Exception e) {
            adId = SLOT_ID;
        }
        return adId;
    }

}

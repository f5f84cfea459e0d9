/*
 * Loads batches of native ads for the studio list through the PingStart NativeAdsManager and hands
 * them out one at a time. initNativeAd picks slot and placement by edition, registers an anonymous
 * listener and starts a load. The listener's onAdLoaded replaces the static list, resets ad_number
 * and creates a fresh material entry. getNextNativeAd counts ad_number down to return ads in list
 * order and loads again only once the count is zero. A failed load clears isLoaded and calls
 * MyStudioAdHandle.initAd.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.widget.ImageView;

import com.pingstart.adsdk.NativeAdsManager;
import com.pingstart.adsdk.model.Ad;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayList;

public class PingStartNativeAdForMyStudio {

    private static final String TAG = "MyStudioAd";

    private static PingStartNativeAdForMyStudio pingStartUtil;
    public NativeAdsManager nativeAdsManager;
    private final int APP_ID =1012;
    private final int SLOT_ID_LAB = 1772;// labs-我的视频
    private final int SLOT_ID_MAIN = 1776;// 主版本-我的视频
    private int SLOT_ID = SLOT_ID_MAIN;
    private final String PLACEMENT_ID_LABS = "YOUR_MY_STUDIO_PLACEMENT_ID_LABS";
    private final String PLACEMENT_ID_MAIN = "YOUR_MY_STUDIO_PLACEMENT_ID_MAIN";
    private Ad ad;
    /**
     * Static. Each loaded batch replaces the one before it.
     */
    private static ArrayList<Ad> nativeAdsList = new ArrayList<>();
    private String placement_id = PLACEMENT_ID_MAIN;// facebook adUnitId
    private Boolean isFirstShowAd = true;
    /**
     * Ads of the current batch not yet handed out; set to the batch size on load, lowered by
     * getNextNativeAd.
     */
    private int ad_number = 0;
    /**
     * Once nonzero, later initNativeAd calls keep this slot and ignore their adId argument.
     */
    public int  mSoloId = 0;
    private boolean isLoaded = false;
    /**
     * Null until the first successful load, then a new Material with ad type 2 after each one.
     */
    public Material material;

    public static PingStartNativeAdForMyStudio getInstace(){

        if(pingStartUtil == null){

            pingStartUtil = new PingStartNativeAdForMyStudio();

        }

        return pingStartUtil;

    }
    /**
     * No context is stored; the listener uses the captured context for analytics and its
     * ImageViews. The lite edition uses the main slot and placement.
     */
    public void initNativeAd(final Context context,String adId){

        if (VideoEditorApplication.isNormalVersion()) {
            SLOT_ID = SLOT_ID_MAIN;
            placement_id = PLACEMENT_ID_MAIN;
        }else if (VideoEditorApplication.isLabsVersion()) {
            SLOT_ID = SLOT_ID_LAB;
            placement_id = PLACEMENT_ID_LABS;
        }else if (VideoEditorApplication.isLiteVersion()){

            SLOT_ID = SLOT_ID_MAIN;
            placement_id = PLACEMENT_ID_MAIN;
        }
        LogUtil.log("video_show_ad_log","solo工作室列表广告初始化并加载物料");
        // Example: adId "1999" gives 1999 on the first call; empty or non-numeric text gives
        // SLOT_ID.
        mSoloId = mSoloId == 0 ? getAdId(adId) :mSoloId;
        nativeAdsManager = new NativeAdsManager(context, APP_ID,mSoloId, 4,placement_id,placement_id);
        nativeAdsManager.setListener(new NativeAdsManager.AdsListener() {
            @Override
            public void onAdClicked() {
                LogUtil.log("video_show_ad_log", "solo工作室列表广告点击");
                MobclickAgent.onEvent(context, "ADS_MYVIDEO_CLICK_PINGSTART", AppInfoUtil.getAppInfo());
                LogUtil.d(TAG,"solo=======onAdClicked====");
            }

            @Override
            public void onAdOpened() {

                LogUtil.d(TAG,"solo=======onAdOpened");
            }

            @Override
            public void onAdError(String s) {
                LogUtil.log("video_show_ad_log", "solo工作室列表广告加载失败");
                MobclickAgent.onEvent(context, "ADS_MYVIDEO_INIT_PINGSTART_FAILED", (s + "=" + AppInfoUtil.getAppInfo()));
                LogUtil.d(TAG,"pingstart error: " + s);
                // The previous batch, ad_number and material stay as they were.
                setIsLoaded(false);
                MyStudioAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLoaded(ArrayList<Ad> arrayList) {
                LogUtil.log("video_show_ad_log", "solo工作室列表广告加载成功");
                MobclickAgent.onEvent(context, "ADS_MYVIDEO_INIT_PINGSTART_SUCCESS", AppInfoUtil.getAppInfo());
                LogUtil.d(TAG,"solo=======onAdLoaded==" + arrayList.size());
                // Resetting the count and clearing the list below drops any ads the earlier batch
                // did not hand out.
                ad_number = arrayList.size();
                int adNum = ad_number;
                setIsLoaded(true);
                nativeAdsList.clear();
                for (int i = 0;i<adNum;i++){
                    ImageView imageView = new ImageView(context);
                    //加载图片
                    arrayList.get(i).displayIcon(imageView);
                    nativeAdsList.add(arrayList.get(i));

                }
                // A new Material per batch, so holders of the old reference keep the old object.
                material = new Material();
                material.setAdType(2);

            }
        });
        nativeAdsManager.setAdOrder(true);
        nativeAdsManager.loadAd();

    }

    /**
     * Handing out a batch's last ad does not request more; the next call, with the count at zero,
     * calls loadAd and returns null. Example: a batch of 4 returns indices 0 to 3, then the fifth
     * call returns null. isLoaded is not changed here.
     */
    public Ad getNextNativeAd(){

        if(ad_number>0){

            ad_number--;
            if(ad != null){

                ad = null;

            }
            if(nativeAdsList!= null && nativeAdsList.size()>0){

                // With the count already lowered, index = size - ad_number - 1, so a batch of 4
                // runs 0, 1, 2, 3.
                ad = nativeAdsList.get(nativeAdsList.size()-ad_number-1);
                return ad;
            }else {
                if(nativeAdsManager != null){

                    nativeAdsManager.setAdOrder(true);
                    nativeAdsManager.loadAd();

                }
            }

        }else {

            if(nativeAdsManager != null){

                nativeAdsManager.setAdOrder(true);
                nativeAdsManager.loadAd();

            }

        }
        return null;

    }

    public boolean isLoaded(){
        return isLoaded;
    }

    /**
     * 设置广告是否加载成功
     */
    public void setIsLoaded(boolean loaded){
        isLoaded = loaded;
    }

    /**
     * Stores and returns the given boxed value, null included.
     */
    public Boolean setFirstShowAd(Boolean status){
        isFirstShowAd = status;
        return isFirstShowAd;
    }
    /**
     * 获取广告位id
     */
    private int getAdId(String soloId) {
        int adId;
        try {
            // Decimal text becomes the slot; empty text, or text Integer.valueOf rejects such as
            // "x7", falls back to SLOT_ID.
            adId = StringUtil.isNotEmpty(soloId) ? Integer.valueOf(soloId) : SLOT_ID;
        } catch (Exception e) {
            adId = SLOT_ID;
        }
        return adId;
    }

}

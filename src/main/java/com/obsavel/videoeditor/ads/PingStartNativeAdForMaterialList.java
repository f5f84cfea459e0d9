/*
 * Loads batches of native ads for the material list through the PingStart NativeAdsManager and
 * hands them out one at a time. initNativeAd picks slot and placement by edition, registers an
 * anonymous listener and starts a load. The listener's onAdLoaded replaces the static list with
 * the new batch and sets ad_number to its size. getNextNativeAd counts ad_number down to return
 * ads in list order and requests a new batch when the count hits zero. A failed load clears
 * isLoaded and calls MaterialStoreListAdHandle.initAd.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.widget.ImageView;

import com.pingstart.adsdk.NativeAdsManager;
import com.pingstart.adsdk.model.Ad;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.MaterialStoreListAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayList;

public class PingStartNativeAdForMaterialList{

    private static final String TAG = "materialList";

    private static PingStartNativeAdForMaterialList pingStartUtil;
    private Context mContext;
    public NativeAdsManager nativeAdsManager;
    private final int AD_NUMBER = 5;
    private final int APP_ID =1012;
    private final int SLOT_ID_LAB = 1773;
    private final int SLOT_ID_MAIN = 1777;
    private int SLOT_ID = SLOT_ID_MAIN;
    private final String PLACEMENT_ID_LABS = "YOUR_MATERIAL_LIST_PLACEMENT_ID_LABS";
    private final String PLACEMENT_ID_MAIN = "YOUR_MATERIAL_LIST_PLACEMENT_ID_MAIN";
    public final String PLACEMENT_ID_LITE = "YOUR_MATERIAL_LIST_PLACEMENT_ID_LITE";
    private Ad ad;
    /**
     * Static. Each loaded batch replaces the one before it.
     */
    private static ArrayList<Ad> nativeAdsList = new ArrayList<>();
    private String placement_id = PLACEMENT_ID_MAIN;
    /**
     * Ads from the current batch not yet handed out: set to the batch size on load, lowered by one
     * per getNextNativeAd call.
     */
    private int ad_number = 0;
    /**
     * Slot id handed to the manager; once nonzero, later initNativeAd calls keep it and ignore
     * their adId argument.
     */
    public int  mSoloId = 0;
    /**
     * True after a successful load; cleared on error and whenever getNextNativeAd requests a new
     * batch.
     */
    private boolean isLoaded = false;

    public static PingStartNativeAdForMaterialList getInstace(){

        if(pingStartUtil == null){

            pingStartUtil = new PingStartNativeAdForMaterialList();

        }

        return pingStartUtil;

    }
    /**
     * context is final because the listener uses it for its throwaway ImageViews, while mContext
     * feeds the analytics calls. The lite edition shares the main slot but gets its own placement.
     */
    public void initNativeAd(final Context context,String adId){

        mContext = context;
        // An edition matching none of these checks keeps the current SLOT_ID and placement_id.
        if (VideoEditorApplication.isNormalVersion()) {
            SLOT_ID = SLOT_ID_MAIN;
            placement_id = PLACEMENT_ID_MAIN;
        }else if (VideoEditorApplication.isLabsVersion()) {
            SLOT_ID = SLOT_ID_LAB;
            placement_id = PLACEMENT_ID_LABS;
        }else if (VideoEditorApplication.isLiteVersion()){

            SLOT_ID = SLOT_ID_MAIN;
            placement_id = PLACEMENT_ID_LITE;
        }
        LogUtil.log("video_show_ad_log","solo素材列表广告初始化并加载物料");
        // Example: adId "1999" gives 1999 on the first call; empty or non-numeric text gives
        // SLOT_ID.
        mSoloId = mSoloId == 0 ? getAdId(adId) :mSoloId;
        LogUtil.d(TAG,"solo======init==" + mSoloId);
        nativeAdsManager = new NativeAdsManager(context, APP_ID,mSoloId, AD_NUMBER,placement_id,placement_id);
        // setListener is called only here, so the reloads started by getNextNativeAd report to
        // this same listener.
        nativeAdsManager.setListener(new NativeAdsManager.AdsListener() {
            @Override
            public void onAdClicked() {
                LogUtil.log("video_show_ad_log", "solo素材列表广告点击");
                MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_CLICK_SOLO", AppInfoUtil.getAppInfo());
                LogUtil.d(TAG,"solo========onAdClicked====");
            }

            @Override
            public void onAdOpened() {

                LogUtil.d(TAG,"solo=======onAdOpened");
            }

            @Override
            public void onAdError(String s) {
                LogUtil.log("video_show_ad_log", "solo素材列表广告加载失败");
                LogUtil.d(TAG,"pingstart error: " + s);
                // The previous batch and ad_number stay as they were.
                setIsLoaded(false);
                MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_INIT_SOLO_FAILED", (s + "=" + AppInfoUtil.getAppInfo()));
                MaterialStoreListAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLoaded(ArrayList<Ad> arrayList) {
                LogUtil.log("video_show_ad_log", "solo素材列表广告加载成功");
                LogUtil.d(TAG,"solo========onAdLoaded==" + arrayList.size());
                MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_INIT_SOLO_SUCCESS", AppInfoUtil.getAppInfo());
                setIsLoaded(true);
                // The count resets to the full batch size and the list is cleared below, so ads
                // the earlier batch did not hand out are dropped.
                ad_number = arrayList.size();
                int adNum = ad_number;
                nativeAdsList.clear();
                for (int i = 0;i<adNum;i++){
                    // The ImageView is only a target for displayIcon and is never shown.
                    ImageView imageView = new ImageView(context);
                    //加载图片
                    arrayList.get(i).displayIcon(imageView);
                    nativeAdsList.add(arrayList.get(i));

                }

            }
        });
        nativeAdsManager.setAdOrder(true);
        nativeAdsManager.loadAd();

    }

    /**
     * Returns the next ad of the current batch, or null when the count is zero or the list is
     * empty; both null paths start a load and clear isLoaded.
     */
    public Ad getNextNativeAd(){

        if(ad_number>0){

            ad_number--;
            if(ad != null){

                ad = null;

            }
            if(nativeAdsList!= null && nativeAdsList.size()>0){

                // Picks from the latest batch in order. Example: with a batch of 5, ad_number 5
                // drops to 4, giving index 5-4-1 = 0, then 1 to 4.
                ad = nativeAdsList.get(nativeAdsList.size()-ad_number-1);
                // After the batch's last ad goes out, isLoaded drops and the next batch is
                // requested, while that last ad is still returned.
                if(ad_number ==0){
                    setIsLoaded(false);
                    if(nativeAdsManager != null){
                        nativeAdsManager.setAdOrder(true);
                        nativeAdsManager.loadAd();
                    }

                }
                return ad;
            }else {
                // The count is positive but the list is empty: request a batch and return null.
                if(nativeAdsManager != null){

                    nativeAdsManager.setAdOrder(true);
                    nativeAdsManager.loadAd();
                    setIsLoaded(false);

                }
            }

        }else {

            if(nativeAdsManager != null){

                nativeAdsManager.setAdOrder(true);
                nativeAdsManager.loadAd();
                setIsLoaded(false);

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
     * 获取广告位id
     */
    private int getAdId(String soloId) {
        int adId;
        try {
            // Decimal text becomes the slot; empty text, or text that fails Integer.valueOf such
            // as "12ab", falls back to SLOT_ID.
            adId = StringUtil.isNotEmpty(soloId) ? Integer.valueOf(soloId) : SLOT_ID;
        } catch (Exception e) {
            adId = SLOT_ID;
        }
        return adId;
    }

}

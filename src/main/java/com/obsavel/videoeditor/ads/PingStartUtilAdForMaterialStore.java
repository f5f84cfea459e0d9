/*
 * Keeps a first-in, first-out queue of native ads for the material store and hands them out one at
 * a time. initNativeAd picks the slot and placement ids for the app variant, fixes mSoloId on its
 * first call, and has a NativeAdsManager load AD_NUMBER ads with this object as its listener.
 * onAdLoaded appends every returned ad to the queue, and getNextNativeAd pops from the head. When
 * the queue drains, or is empty with no load outstanding, getNextNativeAd calls reloadAd, which
 * replaces the manager and asks for 2 ads. A failed load passes control to MaterialStoreAdHandle.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.widget.ImageView;

import com.pingstart.adsdk.NativeAdsManager;
import com.pingstart.adsdk.model.Ad;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

public class PingStartUtilAdForMaterialStore implements NativeAdsManager.AdsListener
{
    /**
     * Used only for the first load; reloadAd asks for 2 ads instead.
     */
    private final int AD_NUMBER = 3;
    private final int APP_ID = 1012;
    private boolean isLoaded = false;

    private final int SLOT_ID_LAB = 1000082;//Labs
    private final int SLOT_ID_MAIN = 1000083;//Main
    private int SLOT_ID = SLOT_ID_MAIN;
    private final String PLACEMENT_ID_LABS = "YOUR_FB_PLACEMENT_ID_LABS";
    private final String PLACEMENT_ID_MAIN = "YOUR_FB_PLACEMENT_ID_MAIN";
    /**当前使用的广告id*/
    private String placement_id = PLACEMENT_ID_MAIN;
    /**
     * onAdLoaded appends at the tail and getNextNativeAd removes from the head.
     */
    private Deque<Ad> mNativeAdsList = new ArrayDeque<Ad>();
    public NativeAdsManager nativeAdsManager;
    /**
     * True from construction until the first callback; reloadAd sets it again, and onAdLoaded and
     * onAdError clear it.
     */
    private boolean isLoading = true;
    private Context mContext;
    private static final String TAG="MaterialStore";
    private Ad ad;
    /**0:初始化状态*/
    public int mSoloId = 0;
    private static PingStartUtilAdForMaterialStore sPingStartUtilAdForMaterialStore;
    
    public static PingStartUtilAdForMaterialStore getInstace() {
    	if (sPingStartUtilAdForMaterialStore == null) {
    		sPingStartUtilAdForMaterialStore = new PingStartUtilAdForMaterialStore();
    	}
    	return sPingStartUtilAdForMaterialStore;
    }
    
    public PingStartUtilAdForMaterialStore() {
    	
    }
    
    public void initNativeAd(Context context, String adId) {
    	// Any exception during setup is printed and swallowed. If that leaves nativeAdsManager
    	// null, getNextNativeAd never calls reloadAd.
    	try {
    		this.mContext = context;
            LogUtil.logDebug(TAG, "PingStart init");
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
            LogUtil.logInfo("video_show_ad_log", "solo素材商店广告初始化并加载物料");
            // For example, adId "1234" gives 1234 and "abc" gives SLOT_ID, but only while mSoloId
            // is still 0.
            mSoloId = (mSoloId == 0) ? getAdId(adId) : mSoloId;
            nativeAdsManager = new NativeAdsManager(mContext, APP_ID, mSoloId, AD_NUMBER, placement_id, placement_id);
            nativeAdsManager.setListener(this);
            nativeAdsManager.setAdOrder(true);
            nativeAdsManager.loadAd();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    }

    /**
     * Requires nativeAdsManager and mContext to be set, which is why callers check for null first.
     * The new manager uses mSoloId, as the first load does, asks for 2 ads, and does not call
     * setAdOrder.
     */
    public void reloadAd() {
        // The current manager is destroyed before its replacement is created and given this
        // listener.
        nativeAdsManager.destroy();
        nativeAdsManager = new NativeAdsManager(mContext, APP_ID, mSoloId, 2, placement_id, placement_id);
        nativeAdsManager.setListener(this);
        isLoading = true;
        nativeAdsManager.loadAd();
    }

    public int getAdsSize() {
        return mNativeAdsList.size();

    }

    public Ad getNextNativeAd()
    {
        LogUtil.logDebug(TAG, "PingStart get next ad");
        // With one ad queued, it returns that ad and calls reloadAd because the queue is now
        // empty. With nothing queued, it returns null and reloads only when no load is
        // outstanding.
        if (getAdsSize() > 0) {

            if (this.ad != null) {
                this.ad = null;
                //释放image
            }
            this.ad = mNativeAdsList.pollFirst();
            LogUtil.logDebug(TAG, getAdsSize()+"");
            if (getAdsSize() == 0) {
                if (nativeAdsManager != null) {
                   reloadAd();
                }

            }
            LogUtil.logDebug(TAG, "PingStart get next ad sucess");
            return ad;
        } else {
            // The isLoading check keeps repeated empty calls from destroying and recreating the
            // manager while a load is still in flight.
            if (nativeAdsManager != null && !isLoading) {
                reloadAd();
            }
            return null;
        }
    }

    @Override
    public void onAdError(String error) {
        LogUtil.logInfo("video_show_ad_log", "solo素材商店广告加载失败");
        isLoading = false;
        // Cleared even if ads are still queued, and isLoading is cleared so the next empty call
        // can retry.
        setIsLoaded(false);
        LogUtil.logDebug( TAG,"pingstart error: " + error);
        MobclickAgent.onEvent(mContext,
        		"ADS_MATERIAL_STORE_INIT_PINGSTART_FAILED", error + "="
						+ AppInfoUtil.getAppInfo());
        // Hands over to MaterialStoreAdHandle to run its own ad initialisation after this load
        // fails.
        MaterialStoreAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdLoaded(ArrayList<Ad> ads) {
        LogUtil.logInfo("video_show_ad_log", "solo素材商店广告加载成功");
        isLoading = false;
        setIsLoaded(true);
        
        MobclickAgent.onEvent(mContext,
        		"ADS_MATERIAL_STORE_INIT_PINGSTART_SUCCESS",
						AppInfoUtil.getAppInfo());
        // Every returned ad is queued here, with no Facebook filter; a null or empty list still
        // counts as loaded.
        if (ads != null && ads.size() > 0)
        {
            int adCount = ads.size();
            for (int i = 0; i < adCount; i++)
            {
                ImageView img = new ImageView(mContext);
                Ad ad = ads.get(i);
                // The ImageView exists only for this call and is never kept or attached.
                ad.displayIcon(img);
                mNativeAdsList.addLast(ad);
            }
            LogUtil.logDebug(TAG, "PingStart load sucess ==" + adCount);
        }

    }

    @Override
    public void onAdClicked() {
        LogUtil.logInfo("video_show_ad_log", "solo素材商店广告点击");
        LogUtil.logDebug(TAG, "PingStart click");
        MobclickAgent.onEvent(mContext, "CLICK_MATERIAL_STORE_SOLO_AD",
						AppInfoUtil.getAppInfo());
    }

    @Override
    public void onAdOpened() {
    }
    
    public boolean isLoaded() {
    	return this.isLoaded;
    }
    
    public void setIsLoaded(boolean isLoaded) {
    	this.isLoaded = isLoaded;
    }
    
    /**
     * Parses adId when StringUtil.isNumeric accepts it and otherwise returns SLOT_ID. A numeric
     * string beyond int range, such as "99999999999", makes Integer.valueOf throw, and the catch
     * falls back to SLOT_ID.
     */
    private int getAdId(String adId) {
    	int current_adId = SLOT_ID;
    	try
        {
            if(!StringUtil.isNumeric(adId))
            {
            	current_adId = SLOT_ID;
            }else{
            	current_adId = Integer.valueOf(adId);
            }
        } catch (Exception e)
        {
        	current_adId = SLOT_ID;
        }
		return current_adId;
    }
}

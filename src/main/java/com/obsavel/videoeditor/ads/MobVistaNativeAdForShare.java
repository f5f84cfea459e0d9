/*
 * Serves MobVista native campaigns for the share result screen from a queue, one at a time.
 * getInstace returns the single instance. initNativeAd picks the unit and Facebook placement IDs
 * by category, creates the native handler once and starts a load with this object as listener.
 * onAdLoaded appends each batch to the queue and then preloads, while getNextAd takes from the
 * front and starts a new load when the queue empties. isLoading and the loaded flag are shared
 * between the callbacks and getNextAd, and onAdLoadError hands over to ShareAdHandle.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.ads.handle.ShareAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MobVistaNativeAdForShare implements MvNativeHandler.NativeAdListener {
    private static final String TAG = "ShareAd";
	public MvNativeHandler mNativeHandler=null;
	private Context mContext;
	private Campaign mCampaign;
	private static MobVistaNativeAdForShare mMobVistaNativeAd;
	private final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID_SHARE_NORMAL";
    private final String PLACEMENT_ID_LITE= "YOUR_FACEBOOK_PLACEMENT_ID_SHARE_LITE";
	private final int AD_NUMBER=20;
	
	private final String ID_MY_TARGET_AD_UNITID = "123";
	private final String UNIT_ID_MAIN = "YOUR_MOBVISTA_UNIT_ID_SHARE_MAIN";
	private final String UNIT_ID_LITE = "YOUR_MOBVISTA_UNIT_ID_SHARE_LITE";
	//默认使用主版的广告位id
	private String UNIT_ID =UNIT_ID_MAIN;
	
	/**
	 * Starts true, so getNextAd on an empty queue before the first callback does not start a
	 * second load; both load callbacks reset it to false.
	 */
	private boolean isLoading=true;
	/**
	 * Filled at the tail by onAdLoaded and drained from the head by getNextAd, so older campaigns
	 * are served first.
	 */
	private Deque<Campaign> mCampaigns=new ArrayDeque<Campaign>();//没展示过的广告集合 
	private Hashtable<String, Bitmap> mAdsBitmap = new Hashtable<String,Bitmap>(); 
    private static DisplayImageOptions mOptions;

    private String mPlacementId="";
    public String mUnitId="";
    private ImageSize mImageSize;
    
    public static MobVistaNativeAdForShare getInstace()
    {
        if(mMobVistaNativeAd==null)
        {
            mMobVistaNativeAd=new MobVistaNativeAdForShare();
        }
        
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder()  
            .cacheInMemory(true)

            .bitmapConfig(Bitmap.Config.RGB_565)

            .considerExifParams(true)   

            .cacheOnDisk(true)
            
            .build();  

        }
        
        return mMobVistaNativeAd;
    }

    public void initNativeAd(Context context,int category,String unitId) {
    	LogUtil.d(TAG, " MobVistaNativeAdForShare.initNativeAd is called~");
        mContext=context;
        String placeMentId=PLACEMENT_ID_NORMAL;
        
        String nativeUnitId= UNIT_ID_MAIN;
        // Category 3 selects the lite placement and unit IDs; 1 and every other value keep the
        // main ones.
        if (category == 1) {
            placeMentId=PLACEMENT_ID_NORMAL;
            nativeUnitId= UNIT_ID_MAIN;
        } else if (category == 3) {
            placeMentId=PLACEMENT_ID_LITE;
            nativeUnitId= UNIT_ID_LITE;
        }
        
        LogUtil.log("video_show_ad_log", "Mobvista导出结果页广告初始化并加载物料");
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        mImageSize=new ImageSize(width, width/2);
        mPlacementId = placeMentId;
        // Resolved only while mUnitId is empty: a first call with an empty unitId and category 1
        // fixes UNIT_ID_MAIN, and a later call with category 3 still uses it.
        mUnitId = mUnitId.equals("")?getAdId(unitId, nativeUnitId):mUnitId;
        // No preload runs here; the first preload happens in onAdLoaded after the first successful
        // load.
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(mUnitId);//广告位ID
        properties.put("facebook_placementid", placeMentId); //Facebook的 placement_id
        properties.put("ad_num", AD_NUMBER);//需要的广告条数
        // Created once, so later calls reuse the handler with its first properties while still
        // resetting the listener and loading.
        if(mNativeHandler==null)
        {
            mNativeHandler = new MvNativeHandler(properties,mContext);
        }
        mNativeHandler.setAdListener(this);
        mNativeHandler.load();     
    }
    
    public Campaign getNextAd()
    {
    	LogUtil.d(TAG, " MobVista get nextAd");
        // With campaigns queued, returns the oldest; with none, returns null and may start a load.
        if(mCampaigns.size()>0)
        {
        	LogUtil.d(TAG, " MobVista get ad sucess");
            if(mCampaign!=null)
            {
                mCampaign=null;
            }
            mCampaign=mCampaigns.pollFirst();
            // Taking the last campaign starts a refill straight away without checking isLoading.
            // With one queued, the call returns it and loads; a second call before the callback
            // finds isLoading true and returns null without loading.
            if(mCampaigns.size()==0)
            {
                if(mNativeHandler!=null)
                {
                	LogUtil.d(TAG, "mob load next new 2");
                    isLoading=true;
                    mNativeHandler.load();
                }
            }
            
            return mCampaign;
            
        }else {
        	// An empty queue starts a load only when none is pending, so after a failed load the
        	// next call retries.
        	if(mNativeHandler != null && !isLoading) {
        		LogUtil.d(TAG, "mob load another new 2");
    			isLoading = true;
    			mNativeHandler.load();
    		}
        	
            return null;
        }
    }
    
    public void release()
    {
        if(mNativeHandler!=null)
        {
            mNativeHandler.release();
        }
    }


	public Hashtable<String, Bitmap> getAdsBitmap() {
		return mAdsBitmap;
	}

	@Override
	public void onAdFramesLoaded(List<Frame> frames) {
		
	}
	
	@Override
	public void onAdClick(Campaign campaign) {
		LogUtil.log("video_show_ad_log", "Mobvista导出结果页广告点击");
		MobclickAgent.onEvent(mContext, "ADS_SHARE_RESULT_INIT_MOBVISTA_CLICK");
	}

	@Override
	public void onAdLoadError(String errorMsg) {
		LogUtil.log("video_show_ad_log", "Mobvista导出结果页广告加载失败");
		MobclickAgent.onEvent(mContext, "SHARE_RESULT_ADS_MOBVISTA_LOAD_FAILED", errorMsg+"="+AppInfoUtil.getAppInfo());
		LogUtil.d(TAG, " MobVistaNativeAdForShare.onAdLoadError error:" + errorMsg);
		// Clearing isLoading allows the next getNextAd on an empty queue to reload; the loaded
		// flag is cleared before ShareAdHandle.getInstance().initAd() is called.
		isLoading=false;
		setIsLoaded(false);
		ShareAdHandle.getInstance().initAd();
	}

	@Override
	public void onAdLoaded(List<Campaign> campaigns, int template) {
		LogUtil.log("video_show_ad_log", "Mobvista导出结果页广告加载成功");
		MobclickAgent.onEvent(mContext, "SHARE_RESULT_ADS_MOBVISTA_LOAD_SUCCESSFUL",AppInfoUtil.getAppInfo());
		LogUtil.d(TAG, " MobVistaNativeAdForShare.onAdLoaded sucess");
		isLoading=false;
		// Set even for an empty batch, so isLoaded being true does not promise that getNextAd will
		// return a campaign.
		setIsLoaded(true);
		LogUtil.d(TAG, " MobVistaNativeAdForShare.onAdLoaded campaigns.size:" + (campaigns!=null?campaigns.size():0));
		// Each batch is appended behind campaigns not yet served, with no check for duplicates.
		if(campaigns != null &&campaigns.size() > 0) {
			for (Campaign campaign : campaigns) {	
				mCampaigns.addLast(campaign);
			}
		}
		
		// Preloads after every successful load using the IDs stored by initNativeAd.
		preloadNative();
	}
	
	/**
	 * 预下载Mopvista广告
	 */
	public void preloadNative()
	{
		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, Object> preloadProperties = new HashMap<String, Object>();
		preloadProperties.put("layout_type", 0);
		preloadProperties.put("facebook_placementid", mPlacementId);
		preloadProperties.put("unit_id", mUnitId);
		preloadProperties.put("ad_num", AD_NUMBER);//需要的广告条数
		sdk.preload(preloadProperties);
	}

	/**
	 * 获取到的Mobvista导出结果页广告是否可用
	 * @return
	 */
	public boolean isLoaded() {
		return isLoaded;
	}
	private boolean isLoaded=false;
	public void setIsLoaded(boolean isLoaded){
		this.isLoaded = isLoaded;
	}

	/**
	 * 对入口广告ID进行判断，如果设置的广告ID为空，使用默认广告ID
	 */
	private String getAdId(String entranceId,String adId){
		// Returns adId when StringUtil.isNotEmpty rejects entranceId; an exception from that check
		// is swallowed and entranceId comes back as passed.
		try {
			if (!StringUtil.isNotEmpty(entranceId)) {
				entranceId = adId;
			}
		}catch (Exception e){}
		return entranceId;
	}
	
	/**
	 * Puts each non-null loaded bitmap into mAdsBitmap under its image URI for getAdsBitmap
	 * callers; a failure is only logged.
	 */
	private SimpleImageLoadingListener mImageLoadingListener=new SimpleImageLoadingListener(){
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage != null) {
				mAdsBitmap.put(imageUri, loadedImage); 
				LogUtil.d(TAG, " MobVista ads size"+ mAdsBitmap.size());
			}	
		}
		@Override
		public void onLoadingFailed(String imageUri, View view , FailReason failReason) { 
			LogUtil.d(TAG, " MobVista ads fail"+ failReason);
		}
	};
}

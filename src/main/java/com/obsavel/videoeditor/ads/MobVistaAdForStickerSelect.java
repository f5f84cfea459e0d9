/*
 * Keeps a queue of MobVista native ad campaigns for the sticker picker and hands them out one at a
 * time. getInstace returns the single shared instance. initNativeAd sets the unit and Facebook
 * placement IDs, preloads, then creates the native handler and starts a load with this object as
 * listener. onAdLoaded appends each batch to the queue, and getNextAd takes from its front,
 * starting a new load when the queue runs dry. isLoading and the loaded flag are shared between
 * these callbacks and getNextAd, and onAdLoadError passes control to StickerAdHandle.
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
import com.obsavel.videoeditor.ads.handle.StickerAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MobVistaAdForStickerSelect implements MvNativeHandler.NativeAdListener {
    private static final String TAG = "StickerAd";
	public MvNativeHandler mNativeHandler;
	private Context mContext;
	private Campaign mCampaign;
	private static MobVistaAdForStickerSelect mMobVistaNativeAd;
	private final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID_STICKER_NORMAL";
    private final String PLACEMENT_ID_LITE= "YOUR_FACEBOOK_PLACEMENT_ID_STICKER_LITE";
	private final int AD_NUMBER=20;
	
	private final String ID_MY_TARGET_AD_UNITID = "123";
	private final String UNIT_ID_MAIN = "YOUR_MOBVISTA_UNIT_ID_STICKER_MAIN";
	private final String UNIT_ID_LITE = "YOUR_MOBVISTA_UNIT_ID_STICKER_LITE";
	//默认使用主版的广告位id
	private String UNIT_ID =UNIT_ID_MAIN;
	
	/**
	 * Starts true, so getNextAd on an empty queue before the first callback does not add a load on
	 * top of the one initNativeAd starts; both load callbacks set it back to false.
	 */
	private boolean isLoading=true;
	/**
	 * onAdLoaded adds at the tail and getNextAd takes from the head, so campaigns are handed out
	 * oldest first.
	 */
	private Deque<Campaign> mCampaigns=new ArrayDeque<Campaign>(); //没展示过的广告集合 
	private Hashtable<String, Bitmap> mAdsBitmap = new Hashtable<String,Bitmap>();
	private static DisplayImageOptions mOptions;
	private int ErrorNumBer=0;
    
    private String mPlacementId="";
    public String mUnitId="";  
    private ImageSize mImageSize;
    
    public static MobVistaAdForStickerSelect getInstace()
    {
        if(mMobVistaNativeAd==null)
        {
            mMobVistaNativeAd=new MobVistaAdForStickerSelect();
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
        try{
            LogUtil.d(TAG, " MobVista init");
            mContext=context;
            String placeMentId=PLACEMENT_ID_NORMAL;
            
            String nativeUnitId= UNIT_ID_MAIN;
            // Category 3 switches both IDs to the lite pair; 1 and any other value keep the main
            // pair set above.
            if (category == 1) {
                placeMentId=PLACEMENT_ID_NORMAL;
                nativeUnitId= UNIT_ID_MAIN;
            } else if (category == 3) {
                placeMentId=PLACEMENT_ID_LITE;
                nativeUnitId= UNIT_ID_LITE;
            }
            
            LogUtil.log("video_show_ad_log", "Mobvista主编辑Sticker广告初始化并加载物料");
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            mImageSize=new ImageSize(width, width/2);
            
            mPlacementId = placeMentId;
            // The unit ID is resolved only while mUnitId is still empty, so it sticks: a first
            // call with an empty unitId and category 3 fixes UNIT_ID_LITE, and a later call
            // passing "abc" still uses UNIT_ID_LITE.
            mUnitId = mUnitId.equals("")?getAdId(unitId, nativeUnitId):mUnitId;
            
            //预加载一波
            preloadNative();
            
            // preloadNative has already run with the two fields assigned just above, which is why
            // they are set before it.
            Map<String, Object> properties = MvNativeHandler.getNativeProperties(mUnitId);//广告位ID
            properties.put("facebook_placementid", placeMentId); //Facebook的 placement_id
            properties.put("ad_num", AD_NUMBER);//需要的广告条数
            // The handler is built only on the first call, so properties made on later calls are
            // not used by it; the listener and load still run every time.
            if(mNativeHandler==null)
            {
                mNativeHandler = new MvNativeHandler(properties,mContext);
            }
            
            mNativeHandler.setAdListener(this);
            mNativeHandler.load();
            
        }catch(Exception e)
        {
            e.printStackTrace();
            
        }
    }
    
    public Campaign getNextAd()
    {
        LogUtil.d(TAG, " MobVista get nextAd mCampaigns.size() == " + mCampaigns.size() );
        if(mCampaigns.size()>0)
        {
            LogUtil.d(TAG, " MobVista get ad sucess");
            
            if(mCampaign!=null)
            {
                mCampaign=null;
            }
            mCampaign=mCampaigns.pollFirst();
            // Taking the last queued campaign starts a refill at once, without checking isLoading.
            // With two queued, the first call returns one, the second returns the last and calls
            // load, and a third call before any callback finds the queue empty with isLoading true
            // and returns null.
            if(mCampaigns.size()==0)
            {
                if(mNativeHandler!=null)
                {
                    LogUtil.d(TAG, " MobVista get ad size 0");
                    isLoading=true;
                    mNativeHandler.load();
                }
            }
            
            return mCampaign;
            
        }else {
            // An empty queue reloads only when no load is outstanding, so after onAdLoadError
            // clears isLoading the next call retries.
            if(mNativeHandler != null && !isLoading) {
    			LogUtil.d(TAG, " MobVista get ad NextAd load");
    			isLoading = true;
    			mNativeHandler.load();
    		}
            LogUtil.d(TAG, " MobVista get ad NextAd return null");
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
  
	@Override
	public void onAdFramesLoaded(List<Frame> frames) {
		
	}

	public Hashtable<String, Bitmap> getAdsBitmap() {
		return mAdsBitmap;
	}

	@Override
	public void onAdClick(Campaign campaign) {
		LogUtil.log("video_show_ad_log", "Mobvista主编辑Sticker广告点击");
		LogUtil.d(TAG, " MobVista click");
		MobclickAgent.onEvent(mContext, "ADS_STICKER_CLICK_MOBVISTA", AppInfoUtil.getAppInfo());
	}

	@Override
	public void onAdLoadError(String errorMsg) {
		LogUtil.log("video_show_ad_log", "Mobvista主编辑Sticker广告加载失败");
		LogUtil.d(TAG, " MobVista error" + errorMsg);
		MobclickAgent.onEvent(mContext, "ADS_STICKER_INIT_MOBVISTA_FAILED", errorMsg+"="+AppInfoUtil.getAppInfo());
		// Clearing isLoading lets getNextAd start another load on an empty queue; the loaded flag
		// is cleared before StickerAdHandle.getInstance().initAd() is called.
		isLoading=false;
		setLoaded(false);

	    StickerAdHandle.getInstance().initAd();
	}

	@Override
	public void onAdLoaded(List<Campaign> campaigns, int template) {
		//友盟统计
		LogUtil.log("video_show_ad_log", "Mobvista主编辑Sticker广告加载成功");
		LogUtil.d(TAG, " MobVista load sucess" + " == " + (campaigns != null ? campaigns.size() : 0));
		MobclickAgent.onEvent(mContext, "ADS_STICKER_INIT_MOBVISTA_SUCCESS", AppInfoUtil.getAppInfo());
		
		isLoading=false;
		// Set even when the batch is empty, so true here does not mean the queue holds a campaign.
		setLoaded(true);

		// Each batch goes behind any campaigns still queued, with no check for duplicates.
		if(campaigns != null &&campaigns.size() > 0) {
			for (Campaign campaign : campaigns) {
				mCampaigns.addLast(campaign);
			}
		}
	}
	 
	/**
	 * Reads mPlacementId and mUnitId, so it gives the SDK useful IDs only after initNativeAd has
	 * assigned them.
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
	 * 判断Mobvista主编辑Sticker广告是否加载成功
	 * @return
	 */
	public boolean isLoaded() {
		return isLoaded;
	}
	private boolean isLoaded=false;
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	/**
	 * 对入口广告ID进行判断，如果设置的广告ID为空，使用默认广告ID
	 */
    private String getAdId(String entranceId,String adId){
		try {
			// Falls back to adId when StringUtil.isNotEmpty rejects entranceId; an exception from
			// that check is swallowed and entranceId is returned as passed.
			if (!StringUtil.isNotEmpty(entranceId)) {
				entranceId = adId;
			}
		}catch (Exception e){}
    	return entranceId;
	}
    
    /**
     * Stores each non-null loaded bitmap in mAdsBitmap keyed by its image URI, which getAdsBitmap
     * hands out; a failed load is only logged.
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

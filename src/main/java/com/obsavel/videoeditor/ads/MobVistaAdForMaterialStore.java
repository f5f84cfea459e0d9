/*
 * Keeps one shared instance that fetches native ad campaigns from the MobVista SDK for the
 * material store, queues them and hands them out one at a time. initNativeAd chooses the placement
 * and unit ids, preloads, creates or reuses the native handler, registers this object as its
 * listener and starts a load. onAdLoaded appends the returned campaigns to a deque, and getNextAd
 * takes them from the front, starting a new load when the queue runs dry. On a load error the
 * flags are reset and control passes to MaterialStoreAdHandle's initAd.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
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
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MobVistaAdForMaterialStore implements MvNativeHandler.NativeAdListener{
	private static final String TAG = "MaterialStore";
	// 素材商店Mobvista Native广告对象
	public MvNativeHandler mNativeHandler;
	private static MobVistaAdForMaterialStore mMobVistaNativeAd;
	private Context mContext;
	
	private final String PLACEMENT_ID_NORMAL = "YOUR_FB_PLACEMENT_ID_MATERIAL_STORE_NORMAL";
	private final String PLACEMENT_ID_LITE = "YOUR_FB_PLACEMENT_ID_MATERIAL_STORE_LITE";
	/**
	 * Sent as "ad_num" in both the preload map and the native handler properties.
	 */
	private final int AD_NUMBER = 20;// 一个广告请求 需要返回的广告数量
	private ImageSize mImageSize;
	private final String ID_MY_TARGET_AD_UNITID = "123";
	private final String UNIT_ID_MAIN = "YOUR_MV_UNIT_ID_MATERIAL_STORE_MAIN";
	private final String UNIT_ID_LITE = "YOUR_MV_UNIT_ID_MATERIAL_STORE_LITE";
	private String UNIT_ID = UNIT_ID_MAIN;
	/**
	 * 广告是否在加载
	 */
	private boolean isLoading = true;
	private Campaign mCampaign;
	/**
	 * A FIFO queue: onAdLoaded appends at the tail and getNextAd polls from the head, so campaigns
	 * are shown in the order they were received.
	 */
	private Deque<Campaign> mCampaigns = new ArrayDeque<Campaign>();
	/**
	 * 广告图片缓存集合
	 */
	private Hashtable<String, Bitmap> mAdsBitmap = new Hashtable<String, Bitmap>();
	
	private int ErrorNumBer = 0;
	/**
	 * Initial ad config
	 */
	private String mPlacementId = "";
	public String mUnitId = "";
	
	/**
	 * This flag is true after any successful callback, even one that returned an empty list, and
	 * false after an error. It does not track the queue size.
	 */
	private boolean isLoaded = false;
	
	public MobVistaAdForMaterialStore() {
	}
	
	/**
	 * Creates the singleton on first use and builds the shared static image options once.
	 */
	public static MobVistaAdForMaterialStore getInstace() {
		if (null == mMobVistaNativeAd) {
			mMobVistaNativeAd = new MobVistaAdForMaterialStore();
		}
		if (null == mOptions) {
			mOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.cacheOnDisk(true).build();
		}
		return mMobVistaNativeAd;
	}
	
	/**
	 * An id of 1 selects the normal ids and 3 selects the lite ids. Any other value keeps the
	 * normal defaults that are set just below.
	 */
	public void initNativeAd(Context context, final int id, String scenesId) {
		try {
			LogUtil.d(TAG, " MobVista init");
			this.mContext = context;
			String placementId = PLACEMENT_ID_NORMAL;
			String unitId = UNIT_ID_MAIN;
			if (id == 1) {
				placementId = PLACEMENT_ID_NORMAL;
				unitId = UNIT_ID_MAIN;
			} else if(id == 3){
				placementId = PLACEMENT_ID_LITE;
				unitId = UNIT_ID_LITE;
			}
			LogUtil.log("video_show_ad_log", "Mobvista素材商店广告初始化并加载物料");
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			// The image size is half the screen width, so a 1080-pixel-wide screen gives 1080x540.
			int height = width / 2;
			
			mImageSize = new ImageSize(width, height);
			this.mPlacementId = placementId;
			// The unit id is resolved only while mUnitId is still empty, so later calls keep the
			// first id even if they pass a different scenesId.
			mUnitId = mUnitId.equals("") ? getAdId(scenesId,unitId):mUnitId;
			
			// preloadNative reads mPlacementId and mUnitId, so it must run after both are
			// assigned.
			preloadNative();
			Map<String,Object> nativeProperties = MvNativeHandler.getNativeProperties(mUnitId);
			nativeProperties.put("facebook_placementid", placementId);
			nativeProperties.put("ad_num", AD_NUMBER);
			
			// The handler is built only once, with the first call's properties. Later calls reuse
			// it but still re-register the listener and start another load.
			if (mNativeHandler == null)
				mNativeHandler = new MvNativeHandler(nativeProperties, context);
			mNativeHandler.setAdListener(this);
			mNativeHandler.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAdFramesLoaded(List<Frame> frames) {
	}

	/**
	 * With 3 queued, this returns the first and leaves 2 queued. With 1 queued, it returns that
	 * one and starts a refill load. With none queued, it returns null and loads only if no load is
	 * running.
	 */
	public Campaign getNextAd() {
		LogUtil.d(TAG, " MobVista get nextAd mCampaigns.size() == " + mCampaigns.size());
		if (mCampaigns.size() > 0) {
			LogUtil.d(TAG, " MobVista get ad sucess");
			if (mCampaign != null) {
				mCampaign = null;
			}
			mCampaign = mCampaigns.pollFirst();
			// The refill starts as soon as the last campaign is taken, so a new batch can arrive
			// before the next request.
			if (mCampaigns.size() == 0 && null != mNativeHandler) {
				LogUtil.d(TAG, " MobVista get ad size 0");
				isLoading = true;
				mNativeHandler.load();
			}
			return mCampaign;
		}else {
			// The isLoading guard stops duplicate requests while a load is in flight. Because
			// isLoading starts true, nothing is requested here until the first callback clears it.
			if (null != mNativeHandler && !isLoading) {
				LogUtil.d(TAG, " MobVista get ad NextAd load");
				isLoading = true;
				mNativeHandler.load();
			}
			LogUtil.d(TAG, " MobVista get ad NextAd return null");
			return null;
		}
	}
	/**
	 * 释放原生广告管理者对象
	 */
	public void release() {
		// The field is not cleared after release, so a later initNativeAd finds it non-null and
		// reuses it.
		if (null != mNativeHandler) {
			// 释放广告对象
			mNativeHandler.release();
		}
	}

	@Override
	public void onAdLoaded(List<Campaign> list, int template) {
		LogUtil.log("video_show_ad_log", "Mobvista素材商店广告加载成功");
		LogUtil.d(TAG, " MobVista load sucess == " + (list == null ? 0 : list.size()));
		MobclickAgent.onEvent(mContext,
				"ADS_MATERIAL_STORE_INIT_MOBVISTA_SUCCESS",
				AppInfoUtil.getAppInfo());
		// Clearing the flag lets getNextAd start a new load once the queue is empty.
		isLoading = false;
		setLoaded(true);
		// A null or empty list adds nothing, yet the instance is still marked as loaded.
		if (list != null && list.size() > 0) {
			for (Campaign campaign : list) {
				mCampaigns.addLast(campaign);
			}
		}
	}
	
	
	@Override
	public void onAdLoadError(String msg) {
		LogUtil.log("video_show_ad_log", "Mobvista素材商店广告加载失败");
		LogUtil.d(TAG, " MobVista error" + msg);
		MobclickAgent.onEvent(mContext,
				"ADS_MATERIAL_STORE_INIT_MOBVISTA_FAILED",
				msg+"="+AppInfoUtil.getAppInfo());
		// The flags are reset before MaterialStoreAdHandle takes over, so this object does not
		// look busy afterwards.
		isLoading = false;
		setLoaded(false);
		MaterialStoreAdHandle.getInstance().initAd();
	}
	@Override
	public void onAdClick(Campaign campaign) {
		LogUtil.log("video_show_ad_log", "Mobvista素材商店广告点击");
		LogUtil.d(TAG, " MobVista click");
		MobclickAgent.onEvent(mContext,"CLICK_MATERIAL_STORE_MOBVISTA_AD",
				AppInfoUtil.getAppInfo());
	}
	/**
	 * 图片加载监听
	 */
	private SimpleImageLoadingListener mImageLoadingListener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			LogUtil.d(TAG, " MobVista ads fail" + failReason);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (null != loadedImage) {
				// Entries are keyed by image URI, so reloading the same URI replaces the earlier
				// bitmap. Null results are skipped.
				mAdsBitmap.put(imageUri, loadedImage);
				LogUtil.d(TAG, " MobVista ads size" + mAdsBitmap.size());
			}
		}

	};

	/**
	 * 配置广告ImageLaoder
	 */
	private static DisplayImageOptions mOptions;
	/**
	 * 获取广告图片集合Hashtable
	 * 
	 * @return Hashtable<String, Bitmap>
	 */
	public Hashtable<String, Bitmap> getAdsBitmap() {
		// Returns the live table rather than a copy, so callers see bitmaps added later.
		return mAdsBitmap;
	}
	/**
	 * Preload MobVista addata
	 */
	public void preloadNative() {
		
		/**
		 * 获取单例对象
		 */
		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();

		/**
		 * 初始化用于请求广告的Map
		 */
		Map<String, Object> preloadMap = new HashMap<String, Object>();

		/**
		 * 广告类型。
		 */
		preloadMap.put("layout_type", 0);
		/**
		 * facebook 广告PlacementId。	
		 */
		preloadMap.put("facebook_placementid",mPlacementId);
		/**
		 * Mobvista 广告次组配置的ID。
		 */
		preloadMap.put("unit_id", mUnitId);
		/**
		 * 广告数量。
		 */
		preloadMap.put("ad_num", AD_NUMBER);
		/**
		 * 预先为该广告加载素材
		 */
		sdk.preload(preloadMap);
	}
	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
	/**
	 * If scenesId is "" and isNotEmpty rejects it, the unit id passed in by initNativeAd is
	 * returned. If the check throws, scenesId itself is returned.
	 */
	private String getAdId(String unitId,String defaultId) {
		try {
			// A scenesId that fails StringUtil.isNotEmpty falls back to the default id.
			if (StringUtil.isNotEmpty(unitId)) {
				return unitId;
			}
			return defaultId;
		} catch (Exception e) {
			return unitId;
		}
	}
}

/*
 * Keeps a queue of MobVista native campaigns for the material-store list and hands them out one at
 * a time. initNativeAd picks placement and unit ids from a version number, preloads through the
 * SDK, builds an MvNativeHandler with this object as listener and starts a load. onAdLoaded
 * appends the campaigns to mCampaigns, and getNextAd polls them, starting a new load once the
 * queue runs dry. isLoading stops getNextAd from starting a second load while one is pending, and
 * isLoaded records the latest outcome. On a load error, MaterialStoreListAdHandle.initAd is
 * called.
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
import com.obsavel.videoeditor.ads.handle.MaterialStoreListAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 物料列表广告
 * 
 * */
public class MobVistaAdForMaterialList implements MvNativeHandler.NativeAdListener {
	private Context mContext;
	private Campaign mCampaign;
	/**
	 * Returned by getInstace; the constructor stays public, so other instances with their own
	 * queues can still be made.
	 */
	private static MobVistaAdForMaterialList mMobVistaNativeAd = null;
	private final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID_MATERIAL_LIST_NORMAL";
	private final String PLACEMENT_ID_LITE = "YOUR_FACEBOOK_PLACEMENT_ID_MATERIAL_LIST_LITE";
	/**
	 * Number of campaigns requested per load, sent both to the preload call and to the handler
	 * properties.
	 */
	private final int AD_NUMBER = 20;
	private static DisplayImageOptions mOptions;
	private final String ID_MY_TARGET_AD_UNITID = "123";
	private final String UNIT_ID_MAIN = "YOUR_MOBVISTA_UNIT_ID_MAIN";
	private final String UNIT_ID_LITE = "YOUR_MOBVISTA_UNIT_ID_LITE";
	private String UNIT_ID = UNIT_ID_MAIN;
	public MvNativeHandler mNativeHandler;
	/**
	 * Starts true, so getNextAd on an empty queue does not start a load before the first result or
	 * error arrives.
	 */
	private boolean isLoading = true;
	/**
	 * FIFO: onAdLoaded adds at the tail and getNextAd takes from the head.
	 */
	private Deque<Campaign> mCampaigns = new ArrayDeque<Campaign>();
	/**
	 * Keyed by image URI; filled by mImageLoadingListener and handed out as the live table by
	 * getAdsBitmap.
	 */
	private Hashtable<String, Bitmap> mAdsBitmap = new Hashtable<String, Bitmap>();
	private SimpleImageLoadingListener mImageLoadingListener;
	private ImageSize mImageSize;
	private int ErrorNumBer = 0;
	private static final String TAG = "materialList";
	private String mPlacementId = "";
	/**
	 * Empty until the first initNativeAd; after that, later calls keep it.
	 */
	public String mUnitId = "";
	private boolean isLoaded = false;

	public static MobVistaAdForMaterialList getInstace() {
		if (mMobVistaNativeAd == null) {
			mMobVistaNativeAd = new MobVistaAdForMaterialList();

		}
		if (null == mOptions) {
			// Built once per process and shared, because mOptions is static.
			mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true).build();
		}
		return mMobVistaNativeAd;
	}

	public MobVistaAdForMaterialList(){
		mImageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				LogUtil.logDebug(TAG, " MobVista ads fail" + failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Only non-null bitmaps are cached; failed loads are only logged.
				if (loadedImage != null) {
					mAdsBitmap.put(imageUri, loadedImage);
					LogUtil.logDebug(TAG,
							" MobVista ads size" + mAdsBitmap.size());
				}

			}

		};
	}

	public void initNativeAd(Context mContext, int number, String unitId) {
		try {
			LogUtil.logDebug(TAG, " MobVista init");
			this.mContext = mContext;

			String defaultPlacementId = PLACEMENT_ID_NORMAL;
			String defaultUnitId = UNIT_ID_MAIN;

			 // Only 3 selects the lite ids; 1 and any other number keep the normal ones, so for
			 // example 2 gives the normal ids.
			 if (number == 1) {// 普通版
				defaultPlacementId = PLACEMENT_ID_NORMAL;
				defaultUnitId = UNIT_ID_MAIN;
			}
			else if (number == 3) {// 入门版
				defaultPlacementId = PLACEMENT_ID_LITE;
				defaultUnitId = UNIT_ID_LITE;
			}

			LogUtil.logInfo("video_show_ad_log",
					"mobvista素材列表广告初始化并加载物料");
			
			
			int width = mContext.getResources().getDisplayMetrics().widthPixels;
			
			// Half the screen width as height, so a 1080 px wide screen gives 1080x540.
			mImageSize = new ImageSize(width, width / 2);
			
			mPlacementId = defaultPlacementId;
			// Same rule as the placement id in the exit ad: a non-empty unitId wins the first
			// time, and the result is kept afterwards.
			mUnitId = mUnitId.equals("") ? getAdId(unitId, defaultUnitId)
					: mUnitId;
			// Runs after mPlacementId and mUnitId are assigned, because preloadNative reads both.
			preloadNative();
			// 1. set property
			Map<String, Object> properties = MvNativeHandler
					.getNativeProperties(mUnitId);

			properties.put("facebook_placementid", defaultPlacementId);
			properties.put("ad_num", AD_NUMBER);

			// 2. set handler
			if (mNativeHandler == null) {
				mNativeHandler = new MvNativeHandler(properties, mContext);
			}
			mNativeHandler.setAdListener(this);

			// 3. load ad
			mNativeHandler.load();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取下一条广告
	 * 
	 * @return
	 */
	public Campaign getNextAd() {
		LogUtil.logDebug(TAG,
				" MobVista get nextAd mCampaigns.size() == "
						+ mCampaigns.size());
		if (mCampaigns.size() > 0) {
			LogUtil.logDebug(TAG, " MobVista get ad sucess");
			if (mCampaign != null) {
				mCampaign = null;
			}
			mCampaign = mCampaigns.pollFirst();
			// Taking the last campaign starts the refill at once. For example, with 20 queued, the
			// 20th call returns the last one and triggers a new load.
			if (mCampaigns.size() == 0 && mNativeHandler != null) {
				LogUtil.logDebug(TAG, " MobVista get ad size 0");
				isLoading = true;
				mNativeHandler.load();
				setIsLoaded(false);
			}
			return mCampaign;

		}
		// An empty queue starts a load when none is in flight, and still returns null.
		if (mNativeHandler != null && !isLoading) {
			isLoading = true;
			mNativeHandler.load();
			setIsLoaded(false);
		}
		return null;
	}

	public void release() {
		if (mNativeHandler != null) {
			mNativeHandler.release();
		}
	}

	@Override
	public void onAdFramesLoaded(List<Frame> frames) {

	}

	@Override
	public void onAdLoaded(List<Campaign> array, int template) {
		LogUtil.logInfo("video_show_ad_log", "mobvista素材列表广告加载成功");
		// array can be null; it is counted as 0 here and skipped below.
		LogUtil.logDebug(TAG, " MobVista load sucess == " + (array == null ? 0 : array.size()));
		setIsLoaded(true);
		MobclickAgent.onEvent(mContext,
				"ADS_MATERIAL_LIST_INIT_MOBVISTA_SUCCESS",
				AppInfoUtil.getAppInfo());
		// isLoading is cleared before the new campaigns are queued behind any that remain.
		isLoading = false;
		if (array != null && array.size() > 0) {
			for (Campaign c : array) {
				mCampaigns.addLast(c);
			}
		}
	}

	@Override
	public void onAdLoadError(String errorMsg) {
		LogUtil.logInfo("video_show_ad_log", "mobvista素材列表广告加载失败");
		LogUtil.logDebug(TAG, " MobVista error" + errorMsg);
		setIsLoaded(false);
		MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_INIT_MOBVISTA_FAILED",
				errorMsg + "=" + AppInfoUtil.getAppInfo());
		// Clearing isLoading lets the next getNextAd on an empty queue retry the load.
		isLoading = false;
		MaterialStoreListAdHandle.getInstance().initAd();

	}

	@Override
	public void onAdClick(Campaign campaign) {
		LogUtil.logInfo("video_show_ad_log", "mobvista素材列表广告点击");
		LogUtil.logDebug(TAG, " MobVista click");
		MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_CLICK_MOBVISTA",
				AppInfoUtil.getAppInfo());
	}

	public Hashtable<String, Bitmap> getAdsBitmap() {
		// The table itself is returned, so callers see images added later.
		return mAdsBitmap;
	}

	/**
	 * 预加载广告
	 */
	public void preloadNative() {

		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();

		Map<String, Object> preloadMap = new HashMap<String, Object>();
		preloadMap.put("layout_type", 0);
		preloadMap.put("facebook_placementid", mPlacementId);
		preloadMap.put("unit_id", mUnitId);
		preloadMap.put("ad_num", AD_NUMBER);
		sdk.preload(preloadMap);
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	/**
	 * A unitId that StringUtil.isNotEmpty accepts is returned; otherwise defaultId is used, and an
	 * exception in the check returns unitId unchanged.
	 */
	private String getAdId(String unitId, String defaultId) {
		try {
			if (StringUtil.isNotEmpty(unitId)) {
				return unitId;
			} else {
				return defaultId;
			}
		} catch (Exception e) {
			return unitId;
		}
	}
}

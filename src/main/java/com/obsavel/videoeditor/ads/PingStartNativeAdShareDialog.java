/*
 * Keeps a first-in, first-out queue of native ads for an incentive (reward) flow and hands them
 * out one at a time. initNativeAd picks the slot and placement ids for the app variant, fixes
 * mSoloId on its first call, and has a NativeAdsManager load up to 5 ads with this object as its
 * listener. onAdLoaded queues each non-Facebook ad and preloads its icon and then its cover image.
 * getNextNativeAd pops from the queue and starts a new load once the queue runs dry. The isLoading
 * flag keeps reload requests from piling up, and the last ad handed out is what onAdClicked
 * reports.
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
import com.obsavel.videoeditor.ads.handle.IncentiveAdHandle;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

public class PingStartNativeAdShareDialog implements NativeAdsManager.AdsListener
{
	private final int APP_ID = 1012;
	private final int SLOT_ID_LAB = 1000164;
	private final int SLOT_ID_MAIN = 1000163;
	/**
	 * Fallback id for getAdId; initNativeAd overwrites it to match the app variant before the id
	 * is resolved.
	 */
	private int SLOT_ID = SLOT_ID_MAIN;
	private final String PLACEMENT_ID_LABS = "";
	private final String PLACEMENT_ID_MAIN = "";
	/** 当前使用的广告id */
	private String placement_id = PLACEMENT_ID_MAIN;
	/**
	 * Ads waiting to be shown: onAdLoaded appends at the tail and getNextNativeAd removes from the
	 * head.
	 */
	private Deque<Ad> mNativeAdsList = new ArrayDeque<Ad>();
	public NativeAdsManager nativeAdsManager;
	/**
	 * Starts true so an empty-queue call to getNextNativeAd does not request a second load before
	 * the first one reports back; only onAdLoaded and onAdError clear it.
	 */
	private boolean isLoading = true;
	private Context mContext;
	private static final String TAG = "ShareDialog";
	/**
	 * Most recent ad returned by getNextNativeAd; onAdClicked reads its package name.
	 */
	private Ad ad;
	private static PingStartNativeAdShareDialog pingStartUtil;
	private boolean isLoaded = false;
	public boolean isOnClicked = false;
	/** 0:初始化状态 */
	public int mSoloId = 0;
	
	/**
	 * Creates the shared instance on first call and returns that same instance on later calls.
	 */
	public static PingStartNativeAdShareDialog getInstace() {
    	if (pingStartUtil == null) {
    		pingStartUtil = new PingStartNativeAdShareDialog();
    	}
    	return pingStartUtil;
    }
	
	public PingStartNativeAdShareDialog() {
		
	}
	
	/**
	 * If none of the three variant checks matches, SLOT_ID and placement_id keep their previous
	 * values.
	 */
	public void initNativeAd(Context context, String soloId) {
		this.mContext = context;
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
			
		LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告初始化并加载物料");
		// For example, soloId "1234" gives 1234 and "abc" gives SLOT_ID, but only on the first
		// call while mSoloId is still 0.
		mSoloId = (mSoloId == 0) ? getAdId(soloId) : mSoloId;
		nativeAdsManager = new NativeAdsManager(mContext, APP_ID, mSoloId, 5,
				placement_id, placement_id);
		nativeAdsManager.setListener(this);
		nativeAdsManager.setAdOrder(true);
		nativeAdsManager.loadAd();

	}
	
	public void destoryAd() {
		if (nativeAdsManager != null) {
			nativeAdsManager.destroy();
		}
	}

	public int getAdsSize() {
		return mNativeAdsList.size();

	}

	/**
	 * Returns the head of the queue, or null when it is empty. With one ad queued, it returns that
	 * ad, the size drops to 0, and a load starts at once. With the queue empty and isLoading still
	 * true, it returns null and requests nothing.
	 */
	public Ad getNextNativeAd() {

		if (getAdsSize() > 0) {
			
			if (this.ad != null) {
				this.ad = null;
				// 释放image
			}
			this.ad = mNativeAdsList.pollFirst();
			// Taking the last ad always starts a refill, without checking isLoading.
			if (getAdsSize() == 0) {
				if (nativeAdsManager != null) {
					isLoading = true;
					nativeAdsManager.setListener(this);
					nativeAdsManager.setAdOrder(true);
					nativeAdsManager.loadAd();
				}

			}
			return ad;
		} else {
			
			// Skips the request while a load is still outstanding, so repeated empty calls send
			// only one.
			if (nativeAdsManager != null && !isLoading) {
				isLoading = true;
				nativeAdsManager.setListener(this);
				nativeAdsManager.setAdOrder(true);
				nativeAdsManager.loadAd();
			}

			return null;
		}

	}

	@Override
	public void onAdError(String error) {
		LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告加载失败");
		// Clearing isLoading lets the next empty getNextNativeAd call retry the load.
		isLoading = false;
		setLoaded(false);
		
		LogUtil.logDebug(TAG, "pingstart error: " + error);
		MobclickAgent.onEvent(mContext,
				"ADS_INCENTIVE_SHARE_INIT_PINGSTART_FAILED", error + "="
						+ AppInfoUtil.getAppInfo());
		// Passes control to IncentiveAdHandle so it can run its own ad initialisation after this
		// load fails.
		IncentiveAdHandle.getInstance().initAd();
	}

	@Override
	public void onAdLoaded(ArrayList<Ad> ads) {
		LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告加载成功");
		isLoading = false;
		// Set even when ads is null or empty, so isLoaded() does not mean the queue has anything
		// in it.
		setLoaded(true);
		
		LogUtil.logDebug(TAG, "pingstart AdLoaded==" + (ads == null ? 0 : ads.size()));
		
		MobclickAgent.onEvent(mContext,
				"ADS_INCENTIVE_SHARE_INIT_PINGSTART_SUCCESS",
				AppInfoUtil.getAppInfo());
		

		if (ads != null && ads.size() > 0) {
			int adsSize = ads.size();
			
			boolean isConnected = NetworkUtil.isConnected(VideoEditorApplication.getInstance());
			if (isConnected) {
				ToastUtil.showToast("开始预加载去水印solo激励广告的图片");
			}
			
			for (int i = 0; i < adsSize; i++) {
				ImageView img = new ImageView(mContext);
				Ad ad = ads.get(i);
				// The ImageView is created only for this call and is never kept or attached.
				ad.displayCoverImage(img);
				// Facebook ads are dropped here: they are neither queued nor preloaded.
				if (!ad.isFacebook) {
					mNativeAdsList.addLast(ad);
					final String ImageUrl = ad
							.getCoverImageUrl();
					// The icon is fetched first. Its failed, completed and cancelled callbacks
					// each go on to preload the cover image, so the cover is still fetched when
					// the icon fails.
					VideoEditorApplication
							.getImageLoader()
							.loadImage(
									ad.getIconUrl(),
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告icon预加载开始");

										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告icon预加载结束");

											loadImage(ImageUrl);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告icon预加载成功");

											loadImage(ImageUrl);
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
											LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告icon预加载取消");

											loadImage(ImageUrl);
										}

									});

				}

			}

		}

	}

	/**
	 * 预加载Image
	 * @param ImageUrl
	 */
	private void loadImage(final String ImageUrl) {
		// The outcome is only logged; this class keeps no reference to the bitmap.
		VideoEditorApplication
		.getImageLoader()
		.loadImage(
				ImageUrl,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri,
							View view) {
						LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告大图预加载开始");

					}

					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
						LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告大图预加载结束");

					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告大图预加载成功");

					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {
						LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告大图预加载取消");

					}

				});
		
	}

	@Override
	public void onAdClicked() {
		LogUtil.logInfo("video_show_ad_log", "solo去水印激励广告点击");
		isOnClicked = true;
		VideoEditorApplication.isIncentiveAdClicked = true;
		if (VideoEditorApplication.isIncentiveAdInEditor) {
			VideoEditorApplication.isIncentiveAdInEditor = false;
			MobclickAgent.onEvent(mContext,
					"INCENTIVE_AD_SHARE_CLICK_PINGSTART_IN_EDITORACTIVITY",
					AppInfoUtil.getAppInfo());
		} else if (VideoEditorApplication.isIncentiveAdInExportQualityDialog) {
			VideoEditorApplication.isIncentiveAdInExportQualityDialog = false;
			MobclickAgent.onEvent(mContext,
					"INCENTIVE_AD_SHARE_CLICK_PINGSTART_IN_EXPORT_QUALITY_DIALOG",
					AppInfoUtil.getAppInfo());
		}
		// Records the package name of the ad last handed out by getNextNativeAd.
		UserInfoPrefs.setPkgNameAd(mContext, ad.getPackageName());
		
		// AdsService is started only below Android 6.0 (API 23).
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			Intent intent = new Intent(mContext, AdsService.class);
			mContext.startService(intent);
		}
	}

	@Override
	public void onAdOpened() {
		
	}
	
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
	public boolean isLoaded() {
		return this.isLoaded;
	}
	
	/**
	 * Parses adId as an int when StringUtil.isNumeric accepts it, and otherwise uses SLOT_ID. A
	 * numeric string too large for int, such as "99999999999", makes Integer.valueOf throw, and
	 * the catch then returns SLOT_ID.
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

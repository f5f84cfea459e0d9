/*
 * Loads a single native ad for the exit screen and binds it to views through BaseExitHomeAds.
 * initNativeAd fixes mSoloId on its first call and has a NativeAdsManager fetch one ad, with
 * mAdsListener receiving the result. On success the listener stores the first ad, calls initAds
 * and marks the ad as loaded. fillAds then shows that ad and registers the layout with the
 * manager. On failure control passes to ExitAdHandle.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingstart.adsdk.NativeAdsManager;
import com.pingstart.adsdk.model.Ad;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.ArrayList;

public class PingStartUtilAdExitHome extends BaseExitHomeAds {

	private static final String TAG = "ExitHome";
	private final int APP_ID = 1012;
	private final int SLOT_ID_LAB = 1000056;
	private final int SLOT_ID_MAIN = 1000055;

	private Context mContext;
	private Ad mNativeAd;

	/** 0:初始化状态 */
	public int mSoloId = 0;

	public NativeAdsManager mNativeAdsManager;

	private static PingStartUtilAdExitHome sPingStartUtilAdExitHome;

	public static PingStartUtilAdExitHome getInstace() {
		if (sPingStartUtilAdExitHome == null) {
			sPingStartUtilAdExitHome = new PingStartUtilAdExitHome();
		}
		return sPingStartUtilAdExitHome;
	}

	/**
	 * Private, so getInstace is the only way to obtain an instance.
	 */
	private PingStartUtilAdExitHome() {

	}

	public void initNativeAd(Context context, String adId) {
		LogUtil.logDebug(TAG, " SoloExitHome init");
		this.mContext = context;
		// The slot returned here is used only as the fallback for getAdId.
		int SLOT_ID = getSoloId(SLOT_ID_MAIN, SLOT_ID_LAB, SLOT_ID_MAIN);
		LogUtil.logInfo("video_show_ad_log", "solo退出广告初始化并加载物料");
		// Once resolved to a nonzero id, mSoloId is kept on every later initNativeAd call.
		mSoloId = (mSoloId == 0) ? getAdId(adId, SLOT_ID) : mSoloId;
		mNativeAdsManager = new NativeAdsManager(context, APP_ID, mSoloId, 1,
				"", "");
		mNativeAdsManager.setListener(mAdsListener);
		mNativeAdsManager.setAdOrder(true);
		mNativeAdsManager.loadAd();

	}

	NativeAdsManager.AdsListener mAdsListener = new NativeAdsManager.AdsListener() {
		@Override
		public void onAdLoaded(ArrayList<Ad> ads) {
			LogUtil.logInfo("video_show_ad_log", "solo退出广告加载成功");
			// A null or empty result changes nothing, sending no success event and leaving
			// isLoaded as it was; from a non-empty list only the first ad is used.
			if (ads != null && ads.size() > 0) {
				mNativeAd = ads.get(0);
				initAds(mContext);
				setIsLoaded(true);
				Log.d(TAG, "SoloExitHome load sucess");
				
				MobclickAgent.onEvent(mContext,
						"ADS_EXIT_INIT_PINGSTART_SUCCESS",
						AppInfoUtil.getAppInfo());
			}

		}

		@Override
		public void onAdClicked() {
			LogUtil.logInfo("video_show_ad_log", "solo退出广告点击");
			// 相关统计事件
			LogUtil.logDebug(TAG, "SoloExitHome click");
			MobclickAgent.onEvent(mContext, "CLICK_EXIT_HOME_SOLO_AD",
					AppInfoUtil.getAppInfo());

		}

		@Override
		public void onAdError(String error) {
			LogUtil.logInfo("video_show_ad_log", "solo退出广告加载失败");
			MobclickAgent.onEvent(mContext,
					"ADS_EXIT_INIT_PINGSTART_FAILED", error + "="
							+ AppInfoUtil.getAppInfo());
			
			LogUtil.logDebug(TAG, "pingstart error: " + error);
			// Marks the ad as not loaded before handing over to ExitAdHandle.initAd.
			setIsLoaded(false);
			ExitAdHandle.getInstance().initAd();
		}

		@Override
		public void onAdOpened() {

		}
	};

	@Override
	protected void fillAds(ImageView coverImage, ImageView icon, TextView desc,
			TextView title, Button callAction, LinearLayout layout) {
		// Does nothing until a load has succeeded, because mNativeAd is set only in onAdLoaded.
		if (mNativeAd != null) {
			mNativeAd.displayCoverImage(coverImage);
			mNativeAd.displayIcon(icon);
			// The title text comes from AdUtil, given the ad title, the tag "solo" and mSoloId as
			// a string.
			title.setText(AdUtil.showAdNametitle(mContext, mNativeAd.getTitle(), "solo", mSoloId+""));
			desc.setText(mNativeAd.getDescription());
			String txt = mNativeAd.getAdCallToAction();
			callAction.setText(txt);
			mNativeAdsManager.registerNativeView(mNativeAd, layout);
		}
	}
	
	/**
	 * Returns adId parsed as an int when it passes the numeric check; "abc" or a parse exception
	 * gives the SLOT_ID argument.
	 */
	private int getAdId(String adId, int SLOT_ID) {
		int current_adId = SLOT_ID;
		try
		{
			if(StringUtil.isNumeric(adId))
			{
				current_adId = Integer.valueOf(adId);
			}
		} catch (Exception e)
		{
			current_adId = SLOT_ID;
		}
		return current_adId;
	}
}

/*
 * Keeps one process-wide Facebook native ad for the exit-home screen. initNativeAd picks a
 * placement id and starts a load, the listener reacts to the result, and fillAds copies the loaded
 * ad's cover, icon, title, body and call-to-action into the caller's views. mNativeAd, mContext
 * and mPalcementId are shared by all three paths. A failed load clears the ad and calls
 * ExitAdHandle.initAd. A successful load unregisters old views, runs initAds and marks the source
 * loaded. fillAds does nothing until initNativeAd has created an ad.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;

/**
 * 新原生广告
 * 
 * */
public class FacebookAdExitHome extends BaseExitHomeAds {

	/**
	 * Set only by an initNativeAd call that creates an ad, and read by the listener for analytics
	 * and by fillAds for the title.
	 */
	private Context mContext;
	private NativeAd mNativeAd;
	/**
	 * Empty means no id has been chosen yet; the first id chosen is kept for every later load,
	 * even if a later call passes a different unitId.
	 */
	private String mPalcementId = "";

	public static final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID_EXIT_NORMAL";
	public static final String PLACEMENT_ID_LABS = "YOUR_FACEBOOK_PLACEMENT_ID_EXIT_LABS";
	public static final String PLACEMENT_ID_LITE = "YOUR_FACEBOOK_PLACEMENT_ID_EXIT_LITE";
	private static final String TAG = "ExitHome";

	private AdListener mAdListener = new AdListener() {

		@Override
		public void onError(Ad ad, AdError adError) {
			LogUtil.logInfo("video_show_ad_log", "facebook退出广告加载失败");

			Log.d(TAG, "Facebook init error == " + adError.getErrorMessage());
			MobclickAgent.onEvent(mContext, "ADS_EXIT_INIT_FACEBOOK_FAILED", adError.getErrorMessage()
					+ "=" + AppInfoUtil.getAppInfo());
			// A failed load marks this source as not loaded, drops the failed ad so that a later
			// initNativeAd loads anew, and calls ExitAdHandle.initAd again.
			setIsLoaded(false);
			mNativeAd = null;
			ExitAdHandle.getInstance().initAd();
		}

		@Override
		public void onAdLoaded(Ad ad) {
			LogUtil.logInfo("video_show_ad_log", "facebook退出广告加载成功");
			Log.d(TAG, "Facebook init sucess");
			if (mNativeAd != null) {
				// Only the ad that is currently held is handled; a callback for any other ad
				// object is ignored.
				if (mNativeAd == ad) {
					// Detaches the views registered by an earlier fillAds before initAds runs for
					// the new content.
					mNativeAd.unregisterView();
					initAds(mContext);
					setIsLoaded(true);
					MobclickAgent.onEvent(mContext, "ADS_EXIT_INIT_FACEBOOK_SUCCESS", AppInfoUtil.getAppInfo());
				}
			}

		}

		@Override
		public void onAdClicked(Ad ad) {
			LogUtil.logInfo("video_show_ad_log", "facebook退出广告点击");
			LogUtil.logDebug(TAG, "Facebook click ");
			MobclickAgent.onEvent(mContext, "CLICK_EXIT_HOME_FACEBOOK_AD", AppInfoUtil.getAppInfo());

		}
	};
	private static FacebookAdExitHome sFacebookAdExitHome = null;

	private FacebookAdExitHome() {
	}

	/**
	 * The first call creates the instance and later calls return the same one, so the listener and
	 * ad state are shared.
	 */
	public static FacebookAdExitHome getInstance() {
		if (sFacebookAdExitHome == null) {
			sFacebookAdExitHome = new FacebookAdExitHome();
		}
		return sFacebookAdExitHome;
	}

	public void initNativeAd(Context context, String unitId) {
		// A call creates and loads an ad only when there is none; later calls do nothing while
		// mNativeAd is set.
		if (mNativeAd == null) {
			LogUtil.logInfo("video_show_ad_log", "facebook退出广告初始化并加载物料");
			mContext = context;

			String defaultPlaceMentId = getPlacementId(PLACEMENT_ID_NORMAL, PLACEMENT_ID_LABS,
					PLACEMENT_ID_LITE);
			// Example: a first call with unitId "" takes defaultPlaceMentId; a later call with
			// unitId "X" still keeps that first id.
			mPalcementId = mPalcementId.equals("") ? getAdId(unitId, defaultPlaceMentId)
					: mPalcementId;
			LogUtil.logDebug(TAG, mPalcementId + "=Facebook init=" + unitId);

			mNativeAd = new NativeAd(context, mPalcementId);
			mNativeAd.setAdListener(mAdListener);
			// MediaCacheFlag.ALL asks the SDK to prefetch the ad's media along with its data.
			mNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

		}
	}

	@Override
	protected void fillAds(ImageView bigImage, ImageView smallIcon, TextView desc, TextView title,
			Button callToAction, LinearLayout rootView) {
		if (mNativeAd != null) {
			NativeAd.downloadAndDisplayImage(mNativeAd.getAdCoverImage(), bigImage);
			NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), smallIcon);
			title.setText(AdUtil.showAdNametitle(mContext, mNativeAd.getAdTitle(), "facebook",
					mPalcementId));
			desc.setText(mNativeAd.getAdBody());
			callToAction.setText(mNativeAd.getAdCallToAction());
			// Makes rootView respond to clicks on the ad, which are reported through onAdClicked.
			mNativeAd.registerViewForInteraction(rootView);
		}
	}

	/**
	 * A null or empty unitId falls back to defaultId; any other value is returned unchanged.
	 */
	private String getAdId(String unitId, String defaultId) {
		if (unitId == null || unitId.equals("")) {
			return defaultId;
		}
		return unitId;
	}

}

/*
 * Builds one request that lists, for each ad placement, the comma-joined channel names from
 * AdConfig, plus the app version, the manifest channel and the package name. It sends that request
 * through the shared VSCommunityRequest and, in the callback, passes the response text to
 * onInitAd, which sets up every placement's ad handler. On success the raw text is cached in
 * UserInfoPrefs; on failure the cached text is replayed through the same path. onInitAd parses the
 * text into mShuffleAdResponse and gives each handler its channel list before initAd, or falls
 * back to each handler's own defaults when parsing returns null. getShuffleAdType must run first,
 * because it sets myHandler, which onInitAd later posts to.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.ads.handle.IncentiveAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreIncentiveAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreListAdHandle;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.ads.handle.ShareAdHandle;
import com.obsavel.videoeditor.ads.handle.StickerAdHandle;
import com.obsavel.videoeditor.bean.ShuffleAdResponse;
import com.obsavel.videoeditor.bean.ShuffleAdsRequestParam;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.MetaDataUtil;

public class AdTrafficControl {
	private VSCommunityRequest mCommunityRequest;
	private Handler myHandler;
	/**
	 * Created on the first getInstace call and shared after that.
	 */
	private static AdTrafficControl adTrafficControl = null;

	/**
	 * Starts as an empty response so callers get an object before any request finishes; onInitAd
	 * later replaces it with the parse result, which may be null.
	 */
	private ShuffleAdResponse mShuffleAdResponse = new ShuffleAdResponse();
	private int materialTime = 0;

	public int getMaterialTime() {
		return materialTime;
	}

	public void setMaterialTime(int materialTime) {
		this.materialTime = materialTime;
	}

	public static AdTrafficControl getInstace() {
		if (adTrafficControl == null) {
			adTrafficControl = new AdTrafficControl();
		}
		return adTrafficControl;
	}

	/**
	 * 广告来源控制
	 * 
	 * @param context
	 * @param handler
	 */
	public void getShuffleAdType(final Context context, final Handler handler) {
		LogUtil.info("video_show_ad_log", "获取全局广告配置开始");
		// Kept in a field so onInitAd can post the home-wall initialization to this handler once
		// the asynchronous callback arrives.
		myHandler = handler;
		ShuffleAdsRequestParam shuffleAdsRequestParam = new ShuffleAdsRequestParam();
		shuffleAdsRequestParam.setActionId("/shuffleClient/getShuffleInfo.htm");
		/***
		 * 粉贴渠道
		 */
		String appstickerAds="";
		// Joins the names with commas and no trailing separator, so {"a","b","c"} gives "a,b,c"
		// and an empty array gives ""; each placement below builds its string the same way.
		for(int i=0;i<AdConfig.APPSTICKER_ADS.length;i++){
			appstickerAds+=AdConfig.APPSTICKER_ADS[i];
			if(i!=AdConfig.APPSTICKER_ADS.length-1){
				appstickerAds+=",";
			}
		}
		shuffleAdsRequestParam.setStickerSelectSupportedChannels(appstickerAds);
		/**
		 * 退出渠道
		 */
		String exitappAds="";
		for(int i=0;i<AdConfig.EXITAPP_ADS.length;i++){
			exitappAds+=AdConfig.EXITAPP_ADS[i];
			if(i!=AdConfig.EXITAPP_ADS.length-1){
				exitappAds+=",";
			}
		}
		shuffleAdsRequestParam.setExitappSuportedChannels(exitappAds);
		/**
		 * 分享结果页渠道
		 */
		String shareAds="";
		for(int i=0;i<AdConfig.SHARE_ADS.length;i++){
			shareAds+=AdConfig.SHARE_ADS[i];
			if(i!=AdConfig.SHARE_ADS.length-1){
				shareAds+=",";
			}
		}
		shuffleAdsRequestParam.setShareSuportedChannels(shareAds);
		/**
		 * 素材商店渠道
		 */
		String materialAds="";
		for(int i=0;i<AdConfig.MATERIAL_ADS.length;i++){
			materialAds+=AdConfig.MATERIAL_ADS[i];
			if(i!=AdConfig.MATERIAL_ADS.length-1){
				materialAds+=",";
			}
		}
		shuffleAdsRequestParam.setMaterialSuportedChannels(materialAds);
		/**
		 * 广告激励渠道
		 */
		String incentiveAds="";
		for(int i=0;i<AdConfig.INCENTIVE_CHANNEL_ADS.length;i++){
			incentiveAds+=AdConfig.INCENTIVE_CHANNEL_ADS[i];
			if(i!=AdConfig.INCENTIVE_CHANNEL_ADS.length-1){
				incentiveAds+=",";
			}
		}
		shuffleAdsRequestParam.setIncentiveSupportedChannels(incentiveAds);
		/**
		 * 素材列表渠道
		 */
		String materialListAds="";
		for(int i=0;i<AdConfig.MATERIAL_LIST_ADS.length;i++){
			materialListAds+=AdConfig.MATERIAL_LIST_ADS[i];
			if(i!=AdConfig.MATERIAL_LIST_ADS.length-1){
				materialListAds+=",";
			}
		}
		shuffleAdsRequestParam.setMateriallistSupportedChannels(materialListAds);
		/**
		 * 素材解锁广告
		 */
		String materialIncentiveAds="";
		for(int i=0;i<AdConfig.INCENTIVE_MATERIAL_ADS.length;i++){
			materialIncentiveAds+=AdConfig.INCENTIVE_MATERIAL_ADS[i];
			if(i!=AdConfig.INCENTIVE_MATERIAL_ADS.length-1){
				materialIncentiveAds+=",";
			}
		}
		shuffleAdsRequestParam.setMaterialincentiveSupportedChannels(materialIncentiveAds);
		/***
		 * 
		 *工程管理ads
		 */
		String mystudioAds="";
		for(int i=0;i<AdConfig.MySTUDIO_ADS.length;i++){
			mystudioAds+=AdConfig.MySTUDIO_ADS[i];
			if(i!=AdConfig.MySTUDIO_ADS.length-1){
				mystudioAds+=",";
			}
		}
		shuffleAdsRequestParam.setMystudioSupportedChannels(mystudioAds);
		shuffleAdsRequestParam.setIsNeedZonecode(0);
		shuffleAdsRequestParam.setIsNotShuffle(0);
		
		shuffleAdsRequestParam.setAppVerName(AppInfoUtil
				.getVersionName(VideoEditorApplication.appContext));
		// 当前app版本
		shuffleAdsRequestParam
				.setAppVerCode(AppInfoUtil.getVersionCode(VideoEditorApplication.appContext));
		// 当前渠道
		String umengChannel = MetaDataUtil.getMetaData(context, "UMENG_CHANNEL",
				"GOOGLEPLAY");
		LogUtil.debug("AdTrafficControl", "umengChannel" + umengChannel);
		shuffleAdsRequestParam.setUmengChannel(umengChannel);
		// 当前包名
		String packageName = AppInfoUtil.getPackageName(context);
		LogUtil.debug("AdTrafficControl", "packageName" + packageName);
		shuffleAdsRequestParam.setPkgName(packageName);
		shuffleAdsRequestParam.setModule("1");
		mCommunityRequest = VSCommunityRequest.getInstance();
		
		// The callback is registered under the same action path that sendRequest uses below, so
		// the two strings must match.
		mCommunityRequest.putParam(shuffleAdsRequestParam, context,
				new VSApiInterFace() {

					@Override
					public void VideoShowActionApiCallBake(String actionID,
							int code, final String msg) {
						// Code 1 means success; msg holds the raw config text and is cached before
						// parsing so a later failed request can reuse it.
						if (code == 1) {
							LogUtil.info("video_show_ad_log", "获取全局广告配置成功");
							LogUtil.debug("AdTrafficControl", String.format(
									"actionID=%s,code =%d,msg = %s", actionID,
									code, msg));
							UserInfoPrefs.setAppAdChannel(context, msg);
							MobclickAgent.onEvent(context,
									"ADS_REQUEST_DATA_SUCCESS");
							onInitAd(context, msg, handler);
							
							// The debug toast is posted through the handler so it runs on that
							// handler's thread rather than in the callback.
							if(Tools.isDebugEnabled(VideoEditorApplication.getInstance())){
								
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										ToastUtil.showToast("全局广告配置加载成功");
									}
								});
							}
						} else {// 请求不成功，去拿缓存的数据
							LogUtil.info("video_show_ad_log", "获取全局广告配置失败");
							MobclickAgent.onEvent(context,
									"ADS_REQUEST_DATA_FAILED");
							// Replays the last cached config; if that text does not parse,
							// onInitAd takes its default branch.
							String result = UserInfoPrefs.getAppAdChannel(context);
							onInitAd(context, result, handler);
						}
					}
				});
		mCommunityRequest.sendRequest("/shuffleClient/getShuffleInfo.htm");
	}

	/**
	 * 获取版本 1:normal 2:versionLabs 3:versionLite
	 * 
	 * @return
	 */
	public int getPlacementIdVersion() {
		// Checks normal, then labs, then lite, and the first true check wins; if none matches, the
		// result stays normal (1).
		int type = AdsInitUtil.PLACEMENT_ID_VERSION_NORMAL;
		if (VideoEditorApplication.isNormalVersion()) {
			type = AdsInitUtil.PLACEMENT_ID_VERSION_NORMAL;
		} else if (VideoEditorApplication.isLabsVersion()) {
			type = AdsInitUtil.PLACEMENT_ID_VERSION_LABS;
		} else if (VideoEditorApplication.isLiteVersion()) {
			type = AdsInitUtil.PLACEMENT_ID_VERSION_LITE;
		}
		return type;
	}

	public ShuffleAdResponse getmShuffleAdResponse() {
		return mShuffleAdResponse;
	}

	private void onInitAd(final Context context,String result,Handler handler){
		// Parsing decides between two branches: one gives each handler its server channel list,
		// and the other lets the handlers start with their own defaults.
		mShuffleAdResponse = ShuffleAdResponse.parseShuffleInfo(result);
		if (mShuffleAdResponse != null) {
			LogUtil.info("video_show_ad_log", "获取去水印激励广告物料");
			/**
			 * 去水印激励
			 */
			IncentiveAdHandle.getInstance().setAdChannel(
					getmShuffleAdResponse().getIncentiveAdList());
			IncentiveAdHandle.getInstance().initAd();

			LogUtil.info("video_show_ad_log", "获取pro素材激励广告物料");
			/**
			 * 专业版激励
			 */
			VideoEditorApplication.materialProStatus = Integer
					.parseInt(getmShuffleAdResponse().getMaterialpro_status());
			// The pro-material incentive ad is set up only when the server status is 0; any other
			// value skips it.
			if (VideoEditorApplication.materialProStatus == 0) {
				MaterialStoreIncentiveAdHandle.getInstance().setAdChannel(
						getmShuffleAdResponse().getMaterialIncentiveStoreAdList());
				MaterialStoreIncentiveAdHandle.getInstance().initAd();
			}
			LogUtil.info("video_show_ad_log", "获取自家广告物料");
			// Fetches the app's own ad data in both branches, using the handler passed in rather
			// than myHandler.
			AdMySelfControl.getInstace().getRequestData(context, handler);

			LogUtil.info("video_show_ad_log", "获取退出广告物料");
			ExitAdHandle.getInstance().setAdChannel(
					getmShuffleAdResponse().getExitAdList());
			ExitAdHandle.getInstance().initAd();

			LogUtil.info("video_show_ad_log", "获取素材商店广告物料");
			MaterialStoreAdHandle.getInstance().setAdChannel(
					getmShuffleAdResponse().getMaterialStoreAdList());
			MaterialStoreAdHandle.getInstance().initAd();

			LogUtil.info("video_show_ad_log", "获取素材商店列表广告物料");
			MaterialStoreListAdHandle.getInstance().setAdChannel(
					getmShuffleAdResponse().getMaterialListStoreAdList());
			MaterialStoreListAdHandle.getInstance().initAd();
			
			LogUtil.info("video_show_ad_log", "获取sticker编辑界面广告物料");
			StickerAdHandle.getInstance().setAdChannel(
					getmShuffleAdResponse().getStickerAdList());
			StickerAdHandle.getInstance().initAd();
			
			LogUtil.info("video_show_ad_log", "获取工作室广告物料");
			MyStudioAdHandle.getInstance().setAdChannel(
					getmShuffleAdResponse().getStudioAdList());
			MyStudioAdHandle.getInstance().initAd();

			LogUtil.info("video_show_ad_log", "获取分享结果页广告物料");
			ShareAdHandle.getInstance().setAdChannel(
					getmShuffleAdResponse().getShareAdList());
			ShareAdHandle.getInstance().initAd();

			LogUtil.info("video_show_ad_log", "获取应用墙加载广告渠道");
			VideoEditorApplication.appFeaturedStatus = Integer
					.parseInt(getmShuffleAdResponse().getApp_featured_status());

			// A status of 0 starts the native home-wall ad, posted to myHandler so it runs on that
			// handler's thread.
			if (VideoEditorApplication.appFeaturedStatus == 0) {
				myHandler.post(new Runnable() {

					@Override
					public void run() {
						MobclickAgent.onEvent(context,
								"ADS_HOME_WALL_INIT_FACEBOOK");
						FaceBookNativeAdPopHome.getInstace().initNativeAd(
								context);
					}
				});
			}
		} else {// 数据解析失败才使用默认渠道
			// Runs only when parsing returned null; each handler's initAd is called without
			// setAdChannel, so it uses whatever channels it already holds.
			MobclickAgent.onEvent(context, "ADS_GET_DATA_DEDAULT_COMFIG");
			LogUtil.info("video_show_ad_log", "默认获取去水印激励广告物料");
			/**
			 * 去水印激励
			 */
			IncentiveAdHandle.getInstance().initAd();

			LogUtil.info("video_show_ad_log", "默认获取pro素材激励广告物料");
			/**
			 * 专业版激励
			 */
			MaterialStoreIncentiveAdHandle.getInstance().initAd();

			LogUtil.info("video_show_ad_log", "默认获取自家广告物料");
			AdMySelfControl.getInstace().getRequestData(context, handler);

			LogUtil.info("video_show_ad_log", "默认获取退出广告物料");
			ExitAdHandle.getInstance().initAd();

			LogUtil.info("video_show_ad_log", "默认获取素材商店广告物料");
			MaterialStoreAdHandle.getInstance().initAd();

			LogUtil.info("video_show_ad_log", "默认获取素材商店列表广告物料");
			MaterialStoreListAdHandle.getInstance().initAd();
			
			LogUtil.info("video_show_ad_log", "默认获取sticker编辑界面广告物料");
			StickerAdHandle.getInstance().initAd();

			LogUtil.info("video_show_ad_log", "默认获取工作室广告物料");
			MyStudioAdHandle.getInstance().initAd();
			
			LogUtil.info("video_show_ad_log", "默认获取分享结果页广告物料");
			ShareAdHandle.getInstance().initAd();

			LogUtil.info("video_show_ad_log", "默认获取pro素材购买proApp");
			
			// Fixes both status flags at 1 here, so later checks for 0 take the non-zero path even
			// though the pro-material incentive handler was still initialized above.
			VideoEditorApplication.materialProStatus = 1;
			
			/**
			 * 应用墙广告渠道
			 */
			LogUtil.info("video_show_ad_log", "默认获取应用墙加载广告渠道为Mobvista");
			VideoEditorApplication.appFeaturedStatus = 1;
		}
	
	}
}

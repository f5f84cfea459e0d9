/*
 * Starts app-level payment and ad setup by sending one of two asynchronous requests and then
 * registering ad test devices. PayStateUtil.needQueryOrder decides the request: either a query for
 * a pending payment order saved in UserInfoPrefs, or a fetch of the unlock-payment settings. A
 * successful order query unlocks pro features on initHandler's thread and clears the saved order
 * number, while the settings request stores the payment on/off flag and price, with 0 and "20.00"
 * on failure.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.os.Handler;

import com.facebook.ads.AdSettings;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.WXPayRequestParam;
import com.obsavel.videoeditor.bean.WXRequestParam;
import com.obsavel.videoeditor.manager.ProUnlockManager;
import com.obsavel.videoeditor.gsonentity.WxOpenResult;
import com.obsavel.videoeditor.gsonentity.WxPayResult;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.PayStateUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 初始化所有广告位
 */
public class AdsInitUtil {
	private static AdsInitUtil adsInitUtil = null;
	private VSCommunityRequest mCommunityRequest;
	public static Boolean is_ads_init = false;
	public static final int PLACEMENT_ID_VERSION_NORMAL = 1;
	public static final int PLACEMENT_ID_VERSION_LABS = 2;
	public static final int PLACEMENT_ID_VERSION_LITE = 3;
	/**
	 * Stays normal until initFacebookAd sets it from the app variant.
	 */
	public static int placement_id_version = PLACEMENT_ID_VERSION_NORMAL;

	public static AdsInitUtil getInstace() {
		if (adsInitUtil == null) {
			adsInitUtil = new AdsInitUtil();
		}
		return adsInitUtil;
	}
    
	/**
	 * 初始化所有广告位
	 * @param context
	 * @param initHandler
	 */
	public void initAllAds(final Context context,final Handler initHandler) {
		if (PayStateUtil.needQueryOrder(context)) {
			WXPayRequestParam wXPayRequestParam = new WXPayRequestParam();
			wXPayRequestParam.setActionId("/wxpay/queryOrder.htm");
			// Only the locally saved order number identifies the order, because the transaction id
			// is sent empty.
			wXPayRequestParam.setOutTradeNo(UserInfoPrefs.getWxPayOutTradeNo(context));
			wXPayRequestParam.setTransactionId("");
			mCommunityRequest = VSCommunityRequest.getInstance();
			mCommunityRequest.putParam(wXPayRequestParam, context,
					new VSApiInterFace() {

						@Override
						public void VideoShowActionApiCallBake(
								String actionID, int resultCode,
								final String resultMsg) {
							// Code 1 alone counts as paid: the toast shows right away, and the
							// unlock and preference writes are posted to initHandler.
							if (resultCode == 1) {
								WxPayResult payResult = new Gson().fromJson(
										resultMsg, WxPayResult.class);
									ToastUtil.showToast("恭喜，你已成功解锁专业版特权");
									initHandler.post(new Runnable() {

										@Override
										public void run() {
											ProUnlockManager.unlockProFeatures();
											UserInfoPrefs.setWxIdPayed(context, true);
											// Sets pay state to 2 together with the paid flag,
											// before the saved order number is cleared on the next
											// line.
											UserInfoPrefs.setWxPayState(context, 2);
											// 清除保存在本地的订单号
											UserInfoPrefs.setWxPayOutTradeNo(context, "");
											MobclickAgent.onEvent(context,
													"MAINACTIVITY_CLICK_PRO_BUY_WECHAT_SUCCESS");

										}
									});
							}
						}
					});
			mCommunityRequest.sendRequest("/wxpay/queryOrder.htm");
		} else {
			WXRequestParam wXRequestParam = new WXRequestParam();
			wXRequestParam.setPkgName(VideoEditorApplication.packageName);
			wXRequestParam.setActionId("/wxpay/getUnlockPayInfo.htm");
			wXRequestParam.setVersionCode("" + VideoEditorApplication.versionCode);
			wXRequestParam.setVersionName(VideoEditorApplication.versionName);
			wXRequestParam.setProductId(1001);
			mCommunityRequest = VSCommunityRequest.getInstance();
			mCommunityRequest.putParam(wXRequestParam, context,
					new VSApiInterFace() {

						@Override
						public void VideoShowActionApiCallBake(
								String actionID, int resultCode,
								final String resultMsg) {
							if (resultCode == 1) {
								WxOpenResult payResult = new Gson().fromJson(
										resultMsg, WxOpenResult.class);
								UserInfoPrefs.setWxPayOpen(context,
										payResult.getWxpay_status());
								UserInfoPrefs.setWxPayPrice(
										context,
										payResult.getProduct_price());
							} else {
								// A failed settings request turns payment off and stores "20.00"
								// as the price, so stale server values are overwritten.
								UserInfoPrefs.setWxPayOpen(context, 0);
								UserInfoPrefs.setWxPayPrice(context, "20.00");
							}
						}
					});
			mCommunityRequest.sendRequest("/wxpay/getUnlockPayInfo.htm");
		}
		// Runs as soon as the request is queued, without waiting for either callback.
		initFacebookAd(context, initHandler);
	}
	
	/**
	 * Uses the same normal, labs, lite order as getPlacementIdVersion; if no check matches,
	 * placement_id_version keeps its previous value.
	 */
	private static void initFacebookAd(Context context, Handler handler) {
		if (VideoEditorApplication.isNormalVersion()) {
			placement_id_version = PLACEMENT_ID_VERSION_NORMAL;
		} else if (VideoEditorApplication.isLabsVersion()) {
			placement_id_version = PLACEMENT_ID_VERSION_LABS;
		} else if (VideoEditorApplication.isLiteVersion()) {
			placement_id_version = PLACEMENT_ID_VERSION_LITE;
		}

		// Registers these device ids as test devices through the Facebook ads AdSettings.
		Collection<String> facebookIds = new ArrayList<>();
		facebookIds.add("6b6c6e9397803be648164ff4a55d672f");
		facebookIds.add("a470f22ffd490ce4fe22103085227bd9");
		facebookIds.add("671b0e10b360d62b730dc3f74e292432");
		facebookIds.add("baa596ffce4ad076370e1c2b41d3cd8a");
		facebookIds.add("bf87f45a24cd7a5d30f7bee0dbcd4edc");
		facebookIds.add("d3cbbff05f0b8356a57f9d2031078e7c");
		facebookIds.add("a535e9d90cb073a7b66eb563c94946d3");
		AdSettings.addTestDevices(facebookIds);
	}

}

/*
 * Fetches the in-house ad list from the server through the shared community request, and keeps in
 * a lazily created singleton the package name last clicked on the home banner. A successful reply
 * is parsed from its adlist field, then handed to the given Handler to store and announce.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自家广告（首页banner）：从服务器获取，记录首页/分享页点击的广告包名
 */
public class AdMySelfControl {
	private static final String ACTION = "/advertClient/getMySelfAdList.htm";
	private static AdMySelfControl adMySelfControl = null;

	/** 首页banner点击的广告包名 */
	private String hoemClickPackageName = "";
	/** 分享页点击的广告包名 */
	private String shareClickPackageName = "";

	/**
	 * 一条自家广告
	 */
	public static class MySelfAd {
		public String name;
		public String pic_url;
		public String package_name;
	}

	/**
	 * Created lazily on the first call and shared afterwards.
	 */
	public static AdMySelfControl getInstace() {
		if (adMySelfControl == null) {
			adMySelfControl = new AdMySelfControl();
		}
		return adMySelfControl;
	}

	/**
	 * 获取自家广告，成功后放入VideoEditorApplication.homeBannerAds并广播通知首页banner刷新
	 */
	public void getRequestData(final Context context, final Handler handler) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("actionId", ACTION);
		param.put("pkgName", VideoEditorApplication.packageName);
		VSCommunityRequest request = VSCommunityRequest.getInstance();
		// Parameters and the callback go to the shared request first; sendRequest below then fires
		// it under the same action id.
		request.putParam(param, context, new VSApiInterFace() {
			@Override
			public void VideoShowActionApiCallBake(String actionID, int code, String msg) {
				// Any code other than 1 counts as failure and leaves homeBannerAds as it was.
				if (code != 1) {
					LogUtil.info("video_show_ad_log", "获取自家广告失败");
					return;
				}
				final List<MySelfAd> ads;
				try {
					ads = new Gson().fromJson(JsonParser.parseString(msg).getAsJsonObject().get("adlist"),
							new TypeToken<List<MySelfAd>>() {
							}.getType());
				} catch (RuntimeException e) {
					// Malformed JSON, or a reply whose body is not a JSON object, lands here and
					// is only logged.
					LogUtil.info("video_show_ad_log", "自家广告解析失败");
					return;
				}
				if (ads == null) {
					return;
				}
				// The field write and the broadcast run on the Handler's thread rather than the
				// callback's, so the banner receives the new list on that thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.info("video_show_ad_log", "获取自家广告成功");
						VideoEditorApplication.getInstance().homeBannerAds = ads;
						context.sendBroadcast(new Intent("com.obsavel.videoeditor.intent_broadcast_ad"));
					}
				});
			}
		});
		request.sendRequest(ACTION);
	}

	public void setHoemClickPackageName(String packageName) {
		hoemClickPackageName = packageName;
	}

	public String getHoemClickPackageName() {
		return hoemClickPackageName;
	}

	public String getShareClickPackageName() {
		return shareClickPackageName;
	}
}

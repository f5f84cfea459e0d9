/*
 * Studio-list handle with AdConfig.MySTUDIO_ADS as its defaults, accepting Facebook, PingStart,
 * MobVista and Baidu. FaceBookNativeAdForMyStudio calls initAd on this handle from its onError, so
 * a failed Facebook load moves the walk on to the next channel in the list.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.BaiduAdMyVideo;
import com.obsavel.videoeditor.ads.FaceBookNativeAdForMyStudio;
import com.obsavel.videoeditor.ads.MobVistaAdForMyStudio;
import com.obsavel.videoeditor.ads.PingStartNativeAdForMyStudio;

/**
 * 工作室列表广告渠道控制
 */
public class MyStudioAdHandle extends BaseAdHandle {
	private static MyStudioAdHandle instance;

	public static MyStudioAdHandle getInstance() {
		if (instance == null) {
			instance = new MyStudioAdHandle();
		}
		return instance;
	}

	private MyStudioAdHandle() {
		super(AdConfig.MySTUDIO_ADS);
	}

	@Override
	protected boolean initChannel(Context context, String channel, String adId) {
		if (AdConfig.FACEBOOK.equals(channel)) {
			// FaceBookNativeAdForMyStudio keeps the first placement id it resolves, so adId only
			// takes effect on its first initNativeAd.
			FaceBookNativeAdForMyStudio.getInstace().initNativeAd(context, adId);
		} else if (AdConfig.PINGSTART.equals(channel)) {
			PingStartNativeAdForMyStudio.getInstace().initNativeAd(context, adId);
		} else if (AdConfig.MOBVISTA.equals(channel)) {
			MobVistaAdForMyStudio.getInstace().initNativeAd(context,
					AdTrafficControl.getInstace().getPlacementIdVersion(), adId);
		} else if (AdConfig.BAIDU.equals(channel)) {
			BaiduAdMyVideo.getInstance().initNativeAd(context, adId);
		} else {
			return false;
		}
		return true;
	}
}

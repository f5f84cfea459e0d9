/*
 * Exit-ad channel handle that starts with AdConfig.EXITAPP_ADS. It maps the Facebook, PingStart
 * and MobVista channel names to their exit ad sources and passes adId through unchanged. Any other
 * name returns false, and BaseAdHandle moves on.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.FacebookAdExitHome;
import com.obsavel.videoeditor.ads.MobVistaNativeAdExitHome;
import com.obsavel.videoeditor.ads.PingStartUtilAdExitHome;

/**
 * 退出广告渠道控制
 */
public class ExitAdHandle extends BaseAdHandle {
	private static ExitAdHandle instance;

	/**
	 * There is one shared instance, so every caller advances the same channel position.
	 */
	public static ExitAdHandle getInstance() {
		if (instance == null) {
			instance = new ExitAdHandle();
		}
		return instance;
	}

	private ExitAdHandle() {
		super(AdConfig.EXITAPP_ADS);
	}

	@Override
	protected boolean initChannel(Context context, String channel, String adId) {
		if (AdConfig.FACEBOOK.equals(channel)) {
			FacebookAdExitHome.getInstance().initNativeAd(context, adId);
		} else if (AdConfig.PINGSTART.equals(channel)) {
			PingStartUtilAdExitHome.getInstace().initNativeAd(context, adId);
		} else if (AdConfig.MOBVISTA.equals(channel)) {
			MobVistaNativeAdExitHome.getInstace().initNativeAd(context, adId);
		} else {
			return false;
		}
		return true;
	}
}

/*
 * Share-result handle with AdConfig.SHARE_ADS as its defaults. PingStart and MobVista are
 * accepted, and any other name returns false, which makes BaseAdHandle try the next channel.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.MobVistaNativeAdForShare;
import com.obsavel.videoeditor.ads.PingStartUtilAdShare;

/**
 * 分享结果页广告渠道控制
 */
public class ShareAdHandle extends BaseAdHandle {
	private static ShareAdHandle instance;

	public static ShareAdHandle getInstance() {
		if (instance == null) {
			instance = new ShareAdHandle();
		}
		return instance;
	}

	private ShareAdHandle() {
		super(AdConfig.SHARE_ADS);
	}

	@Override
	protected boolean initChannel(Context context, String channel, String adId) {
		if (AdConfig.PINGSTART.equals(channel)) {
			PingStartUtilAdShare.getInstace().initNativeAd(context, adId);
		} else if (AdConfig.MOBVISTA.equals(channel)) {
			// MobVista gets AdTrafficControl's placement id version in addition to adId.
			MobVistaNativeAdForShare.getInstace().initNativeAd(context,
					AdTrafficControl.getInstace().getPlacementIdVersion(), adId);
		} else {
			return false;
		}
		return true;
	}
}

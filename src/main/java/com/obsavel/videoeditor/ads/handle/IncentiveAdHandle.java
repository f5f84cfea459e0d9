/*
 * Incentive-ad handle with AdConfig.INCENTIVE_CHANNEL_ADS as its defaults. PingStart is the only
 * channel it accepts, starting PingStartNativeAdShareDialog. Every other name in the list is
 * skipped, so a list without PingStart ends with no load at all.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.PingStartNativeAdShareDialog;

/**
 * 去水印激励广告渠道控制
 */
public class IncentiveAdHandle extends BaseAdHandle {
	private static IncentiveAdHandle instance;

	public static IncentiveAdHandle getInstance() {
		if (instance == null) {
			instance = new IncentiveAdHandle();
		}
		return instance;
	}

	private IncentiveAdHandle() {
		super(AdConfig.INCENTIVE_CHANNEL_ADS);
	}

	@Override
	protected boolean initChannel(Context context, String channel, String adId) {
		if (AdConfig.PINGSTART.equals(channel)) {
			PingStartNativeAdShareDialog.getInstace().initNativeAd(context, adId);
		} else {
			return false;
		}
		return true;
	}
}

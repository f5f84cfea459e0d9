/*
 * Handle for the pro-material incentive ad, with AdConfig.INCENTIVE_MATERIAL_ADS as its defaults.
 * It accepts four channels: Baidu, PingStart, Facebook and BatMobi, each starting the matching
 * material dialog ad source with adId. Any other name returns false, so the walk in BaseAdHandle
 * skips it.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialDialog;
import com.obsavel.videoeditor.ads.BatMobiAdMaterialDialog;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialDialog;
import com.obsavel.videoeditor.ads.PingStartAdMaterialDialog;

/**
 * pro素材激励广告渠道控制
 */
public class MaterialStoreIncentiveAdHandle extends BaseAdHandle {
	private static MaterialStoreIncentiveAdHandle instance;

	public static MaterialStoreIncentiveAdHandle getInstance() {
		if (instance == null) {
			instance = new MaterialStoreIncentiveAdHandle();
		}
		return instance;
	}

	private MaterialStoreIncentiveAdHandle() {
		super(AdConfig.INCENTIVE_MATERIAL_ADS);
	}

	@Override
	protected boolean initChannel(Context context, String channel, String adId) {
		// A null entry in the channel list matches none of the constants and returns false rather
		// than throwing.
		if (AdConfig.BAIDU.equals(channel)) {
			BaiDuAdMaterialDialog.getInstance().initNativeAd(context, adId);
		} else if (AdConfig.PINGSTART.equals(channel)) {
			PingStartAdMaterialDialog.getInstace().initNativeAd(context, adId);
		} else if (AdConfig.FACEBOOK.equals(channel)) {
			FaceBookAdMaterialDialog.getInstace().initNativeAd(context, adId);
		} else if (AdConfig.BATMOBI.equals(channel)) {
			BatMobiAdMaterialDialog.getInstance().initNativeAd(context, adId);
		} else {
			return false;
		}
		return true;
	}
}

/*
 * Sticker-editor handle with AdConfig.APPSTICKER_ADS as its defaults, accepting PingStart and
 * MobVista. Other names return false and are skipped by the walk in BaseAdHandle.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.MobVistaAdForStickerSelect;
import com.obsavel.videoeditor.ads.PingStartUtilAdStickerSelect;

/**
 * sticker编辑界面广告渠道控制
 */
public class StickerAdHandle extends BaseAdHandle {
	private static StickerAdHandle instance;

	public static StickerAdHandle getInstance() {
		if (instance == null) {
			instance = new StickerAdHandle();
		}
		return instance;
	}

	private StickerAdHandle() {
		super(AdConfig.APPSTICKER_ADS);
	}

	@Override
	protected boolean initChannel(Context context, String channel, String adId) {
		if (AdConfig.PINGSTART.equals(channel)) {
			PingStartUtilAdStickerSelect.getInstace().initNativeAd(context, adId);
		} else if (AdConfig.MOBVISTA.equals(channel)) {
			// As in the other handles, the MobVista source is the one that also takes the
			// placement id version from AdTrafficControl.
			MobVistaAdForStickerSelect.getInstace().initNativeAd(context,
					AdTrafficControl.getInstace().getPlacementIdVersion(), adId);
		} else {
			return false;
		}
		return true;
	}
}

/*
 * Material-store handle with AdConfig.MATERIAL_ADS as its defaults, accepting only the PingStart
 * and MobVista channels. Any other name returns false and is skipped.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.MobVistaAdForMaterialStore;
import com.obsavel.videoeditor.ads.PingStartUtilAdForMaterialStore;

/**
 * 素材商店广告渠道控制
 */
public class MaterialStoreAdHandle extends BaseAdHandle {
	private static MaterialStoreAdHandle instance;

	public static MaterialStoreAdHandle getInstance() {
		if (instance == null) {
			instance = new MaterialStoreAdHandle();
		}
		return instance;
	}

	private MaterialStoreAdHandle() {
		super(AdConfig.MATERIAL_ADS);
	}

	@Override
	protected boolean initChannel(Context context, String channel, String adId) {
		if (AdConfig.PINGSTART.equals(channel)) {
			PingStartUtilAdForMaterialStore.getInstace().initNativeAd(context, adId);
		} else if (AdConfig.MOBVISTA.equals(channel)) {
			// Besides adId, the MobVista source also takes the placement id version from
			// AdTrafficControl, which is read at the moment this channel starts.
			MobVistaAdForMaterialStore.getInstace().initNativeAd(context,
					AdTrafficControl.getInstace().getPlacementIdVersion(), adId);
		} else {
			return false;
		}
		return true;
	}
}

/*
 * Material-list handle with AdConfig.MATERIAL_LIST_ADS as its defaults. It accepts PingStart and
 * MobVista only and returns false for any other name, which BaseAdHandle then skips.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.MobVistaAdForMaterialList;
import com.obsavel.videoeditor.ads.PingStartNativeAdForMaterialList;

/**
 * 素材商店列表广告渠道控制
 */
public class MaterialStoreListAdHandle extends BaseAdHandle {
	private static MaterialStoreListAdHandle instance;

	public static MaterialStoreListAdHandle getInstance() {
		if (instance == null) {
			instance = new MaterialStoreListAdHandle();
		}
		return instance;
	}

	private MaterialStoreListAdHandle() {
		super(AdConfig.MATERIAL_LIST_ADS);
	}

	@Override
	protected boolean initChannel(Context context, String channel, String adId) {
		if (AdConfig.PINGSTART.equals(channel)) {
			PingStartNativeAdForMaterialList.getInstace().initNativeAd(context, adId);
		} else if (AdConfig.MOBVISTA.equals(channel)) {
			// Only the MobVista source needs AdTrafficControl's placement id version as well as
			// adId, and it is fetched each time this channel starts.
			MobVistaAdForMaterialList.getInstace().initNativeAd(context,
					AdTrafficControl.getInstace().getPlacementIdVersion(), adId);
		} else {
			return false;
		}
		return true;
	}
}

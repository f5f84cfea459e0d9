/*
 * Holds the ad channel names and, for each ad slot, the ordered list of channels it may use,
 * earlier entries first.
 */
package com.obsavel.videoeditor.ads;

/**
 * 各广告位支持的广告渠道，按优先顺序排列。
 * 请求全局广告配置时发给服务器，服务器配置取不到时各广告位按此顺序加载。
 */
public class AdConfig {
	/**
	 * These strings are the channel keys the slot arrays are built from, so every array entry is
	 * one of these five.
	 */
	public static final String FACEBOOK = "facebook";
	public static final String PINGSTART = "pingstart";
	public static final String MOBVISTA = "mobvista";
	public static final String BAIDU = "baidu";
	public static final String BATMOBI = "batmobi";

	/** sticker编辑界面 */
	public static final String[] APPSTICKER_ADS = { PINGSTART, MOBVISTA };
	/** 退出 */
	public static final String[] EXITAPP_ADS = { FACEBOOK, PINGSTART, MOBVISTA };
	/** 分享结果页 */
	public static final String[] SHARE_ADS = { PINGSTART, MOBVISTA };
	/** 素材商店 */
	public static final String[] MATERIAL_ADS = { PINGSTART, MOBVISTA };
	/** 去水印激励 */
	public static final String[] INCENTIVE_CHANNEL_ADS = { PINGSTART };
	/** 素材商店列表 */
	public static final String[] MATERIAL_LIST_ADS = { PINGSTART, MOBVISTA };
	/** pro素材激励 */
	public static final String[] INCENTIVE_MATERIAL_ADS = { BAIDU, PINGSTART, FACEBOOK, BATMOBI };
	/** 工作室 */
	public static final String[] MySTUDIO_ADS = { FACEBOOK, PINGSTART, MOBVISTA, BAIDU };
}

/*
 * Builds an ad's display title; in debug mode, "Ad" from channel "facebook" with id "123" becomes
 * "Ad(facebook:123)".
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.obsavel.videoeditor.activity.Tools;

public class AdUtil {
	/**
	 * 广告标题；测试模式下在标题后标出广告渠道和广告位id，便于核对广告来源
	 */
	public static String showAdNametitle(Context context, String title, String channelName, String id) {
		if (Tools.isDebugEnabled(context)) {
			return title + "(" + channelName + ":" + id + ")";
		}
		return title;
	}
}

/*
 * Subclasses only map a channel name to an ad source in initChannel, and this class owns the
 * position in the list. The index moves forward before initChannel runs, so a source that fails
 * resumes the walk at the following channel, even if it fails synchronously inside initChannel.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 广告位的渠道控制：按渠道列表的顺序加载广告，上一个渠道加载失败时（广告源回调initAd）
 * 换下一个渠道，列表用完即停止。没有设置列表时使用AdConfig中的默认渠道。
 */
public abstract class BaseAdHandle {
	private final String[] defaultChannels;
	private List<String> adChannels;
	/** 下一个要加载的渠道 */
	private int channelIndex = 0;

	protected BaseAdHandle(String[] defaultChannels) {
		this.defaultChannels = defaultChannels;
	}

	/**
	 * 设置渠道列表（服务器返回的顺序），从第一个渠道重新开始
	 */
	public void setAdChannel(List<String> channels) {
		adChannels = channels;
		channelIndex = 0;
	}

	/**
	 * 加载下一个渠道的广告
	 */
	public void initAd() {
		if (adChannels == null) {
			adChannels = Arrays.asList(defaultChannels);
		}
		// Example: with [a, x, b] and x unsupported, the first initAd starts a and leaves the
		// index at 1. A failure call skips x, starts b and leaves 3. Any further call only logs
		// that the channels are used up.
		while (channelIndex < adChannels.size()) {
			String channel = adChannels.get(channelIndex++);
			LogUtil.info("video_show_ad_log", getClass().getSimpleName() + " 加载渠道 " + channel);
			// 服务器不下发广告位id，广告源使用自己的默认id
			if (initChannel(VideoEditorApplication.getInstance(), channel, "")) {
				return;
			}
		}
		LogUtil.info("video_show_ad_log", getClass().getSimpleName() + " 渠道已用完");
	}

	/**
	 * 启动该渠道的广告源；不支持的渠道返回false
	 */
	protected abstract boolean initChannel(Context context, String channel, String adId);
}

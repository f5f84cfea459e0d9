/*
 * Shared base for exit-screen ads: initAds inflates a fresh exit ad layout, passes its parts to
 * the subclass's fillAds, and keeps it for getAdView, while helper methods pick a slot id for the
 * running build.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * 退出广告的公共部分：加载状态、退出广告view、按版本选广告位id
 */
public abstract class BaseExitHomeAds {
	private boolean isLoaded = false;
	/** 最近一次填充好的退出广告view */
	private LinearLayout mAdView;

	public void setIsLoaded(boolean loaded) {
		isLoaded = loaded;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public LinearLayout getAdView() {
		return mAdView;
	}

	/**
	 * 生成退出广告view，由子类填充广告内容
	 */
	public void initAds(Context context) {
		// Each call replaces the stored view; it is inflated with no parent, so the caller must
		// attach it somewhere.
		mAdView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ads_exit_home, null);
		fillAds((ImageView) mAdView.findViewById(R.id.iv_exit_ad_cover),
				(ImageView) mAdView.findViewById(R.id.iv_exit_ad_icon),
				(TextView) mAdView.findViewById(R.id.tv_exit_ad_desc),
				(TextView) mAdView.findViewById(R.id.tv_exit_ad_title),
				(Button) mAdView.findViewById(R.id.btn_exit_ad_action), mAdView);
	}

	protected abstract void fillAds(ImageView bigImage, ImageView smallIcon, TextView desc, TextView title,
			Button callToAction, LinearLayout rootView);

	/** 普通版/labs版/lite版的facebook广告位id */
	protected String getPlacementId(String normal, String labs, String lite) {
		// Labs is checked first, so a build flagged as both labs and lite gets the labs id.
		if (VideoEditorApplication.isLabsVersion()) {
			return labs;
		} else if (VideoEditorApplication.isLiteVersion()) {
			return lite;
		}
		return normal;
	}

	/** 主版本/lite版的mobvista广告位id */
	protected String getUnitId(String main, String lite) {
		// There is no labs case here: a labs build that is not lite gets the main id.
		return VideoEditorApplication.isLiteVersion() ? lite : main;
	}

	/** 普通版/labs版/lite版的solo广告位id */
	protected int getSoloId(int main, int labs, int lite) {
		if (VideoEditorApplication.isLabsVersion()) {
			return labs;
		} else if (VideoEditorApplication.isLiteVersion()) {
			return lite;
		}
		return main;
	}
}

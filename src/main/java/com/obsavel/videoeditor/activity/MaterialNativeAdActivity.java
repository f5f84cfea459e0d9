/*
 * Shows one native ad from a shared provider singleton in a simple app-promotion screen with an
 * icon, a name and a description, and closes the screen when an install broadcast arrives.
 * onCreate inflates the layout, binds the views, wires the back button and then fills the views
 * from the first provider that reports a loaded ad. A broadcast receiver is registered in onStart
 * and unregistered in onDestroy. When it receives the install action, it shows a toast and
 * finishes the activity.
 */
package com.obsavel.videoeditor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pingstart.adsdk.model.Ad;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialDialog;
import com.obsavel.videoeditor.ads.BatMobiAdMaterialDialog;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialDialog;
import com.obsavel.videoeditor.ads.PingStartAdMaterialDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.ImageDisplayOptions;

public class MaterialNativeAdActivity extends BaseActivity{

    private Context activityContext;
	
	private RelativeLayout backButton;
	private LinearLayout adContainer;
	private ImageView appIconView;
	private TextView appNameView;
	private TextView appDescriptionView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_ad);
		// Kept as a Context for the analytics events and the title formatting in showNativeAd.
		activityContext = MaterialNativeAdActivity.this;
		// Must run after setContentView so findViewById can resolve the views, and before
		// setListeners and showNativeAd, which dereference these fields.
		initViews();
		setListeners();
		showNativeAd();
	}
	
	private void initViews() {
		backButton = (RelativeLayout) findViewById(R.id.mback);
		adContainer = (LinearLayout) findViewById(R.id.rl_ad_container);
		appIconView = (ImageView) findViewById(R.id.iv_app_icon);
		appNameView = (TextView) findViewById(R.id.tv_app_name);
		appDescriptionView = (TextView) findViewById(R.id.tv_app_description);
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter installFilter = new IntentFilter();
		installFilter.addAction("ad_install_material");
		// Paired with the unregisterReceiver call in onDestroy rather than with onStop.
		registerReceiver(installReceiver, installFilter);
	}
	
	private BroadcastReceiver installReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("test", "Shareactity has reached ");
			String action = intent.getAction();

			// The filter matches only this action, so the action is non-null here and the check
			// passes for every delivered intent.
			if (action.equals("ad_install_material")) {
				ToastUtil.showToast(context.getString(R.string.remove_oro_success));
				// Uses the outer instance because this code runs inside the anonymous receiver.
				MaterialNativeAdActivity.this.finish();
			}
		}
	};
	
	// Shows the first loaded ad in order: Baidu, PingStart, Facebook, BatMobi.
	private void showNativeAd() {
		// One set of display options serves all four providers, with bg_add_emptyicon as the
		// placeholder image.
		DisplayImageOptions options = ImageDisplayOptions.getDisplayImageOptions(R.drawable.bg_add_emptyicon, true, true, true);
		if (BaiDuAdMaterialDialog.getInstance().isLoaded()) {
			DuNativeAd nativeAd = BaiDuAdMaterialDialog.getInstance().getNativeAd();
			if (nativeAd != null) {
				MobclickAgent.onEvent(activityContext, "ADS_MATERIAL_NATIVE_ACTIVITY_SHOW_BAIDU");
				// The ad comes from a shared singleton, so this clears any earlier view binding
				// before the container is registered for clicks below.
				nativeAd.unregisterView();
				// The pid is concatenated onto an empty string to pass it as a String, so a pid of
				// 123 becomes "123".
				appNameView.setText(AdUtil.showAdNametitle(activityContext, nativeAd.getTitle(), "baidu",
						"" + BaiDuAdMaterialDialog.getInstance().mBaiduAdPid));
				VideoEditorApplication.getImageLoader().displayImage(nativeAd.getIconUrl(), appIconView, options);
				appDescriptionView.setText(nativeAd.getShortDesc());
				// Registering the whole container makes any part of it, including the icon, name
				// and description, respond to taps on the ad.
				nativeAd.registerViewForInteraction(adContainer);
			} else {
				// A provider that reports loaded but returns no ad hides the container, and the
				// later providers in the chain are not tried.
				adContainer.setVisibility(View.GONE);
			}
		} else if (PingStartAdMaterialDialog.getInstace().isLoaded()) {
			Ad nextNativeAd = PingStartAdMaterialDialog.getInstace().getNextNativeAd();
			if (nextNativeAd != null) {
				MobclickAgent.onEvent(activityContext, "ADS_MATERIAL_NATIVE_ACTIVITY_SHOW_SOLO");
				VideoEditorApplication.getImageLoader().displayImage(nextNativeAd.getIconUrl(), appIconView, options);
				appNameView.setText(AdUtil.showAdNametitle(activityContext, nextNativeAd.getTitle(), "solo",
						"" + PingStartAdMaterialDialog.getInstace().mSoloId));
				appDescriptionView.setText(nextNativeAd.getDescription());
				// Unlike Baidu and Facebook, this ad is bound through the provider's manager
				// object rather than through the ad itself.
				PingStartAdMaterialDialog.getInstace().nativeAdsManager.registerNativeView(nextNativeAd, adContainer);
			} else {
				adContainer.setVisibility(View.GONE);
			}
		} else if (FaceBookAdMaterialDialog.getInstace().isLoaded()) {
			NativeAd nextNativeAd = FaceBookAdMaterialDialog.getInstace().getNextNativeAd();
			if (nextNativeAd != null) {
				MobclickAgent.onEvent(activityContext, "ADS_MATERIAL_NATIVE_ACTIVITY_SHOW_FACEBOOK");
				VideoEditorApplication.getImageLoader().displayImage(nextNativeAd.getAdIcon().getUrl(), appIconView, options);
				appNameView.setText(AdUtil.showAdNametitle(activityContext, nextNativeAd.getAdTitle(), "facebook",
						FaceBookAdMaterialDialog.getInstace().mPalcementId));
				appDescriptionView.setText(nextNativeAd.getAdBody());
				nextNativeAd.registerViewForInteraction(adContainer);
			} else {
				adContainer.setVisibility(View.GONE);
			}
		} else if (BatMobiAdMaterialDialog.getInstance().isLoaded()) {
			com.batmobi.Ad nextNativeAd = BatMobiAdMaterialDialog.getInstance().getNextNativeAd();
			if (nextNativeAd != null) {
				MobclickAgent.onEvent(activityContext, "ADS_MATERIAL_NATIVE_ACTIVITY_SHOW_BATMOBI");
				VideoEditorApplication.getImageLoader().displayImage(nextNativeAd.getIcon(), appIconView, options);
				appNameView.setText(AdUtil.showAdNametitle(activityContext, nextNativeAd.getName(), "BM",
						BatMobiAdMaterialDialog.getInstance().mBatMobiID));
				appDescriptionView.setText(nextNativeAd.getDescription());
				// Here the ad object is passed to the singleton's native ad instance together with
				// the container.
				BatMobiAdMaterialDialog.getInstance().mBatNativeAd.registerView(adContainer, nextNativeAd);
			} else {
				adContainer.setVisibility(View.GONE);
			}
		} else {
			// Reached when no provider reports a loaded ad, which leaves the screen with only the
			// back button usable.
			adContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws if the receiver is not currently registered, so the call
			// is wrapped in a try block to let super.onDestroy still run.
			unregisterReceiver(installReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}

/*
 * Watches package installs only while the service lives: onCreate registers the receiver and
 * onDestroy removes it. A matching install ends the service through stopSelf, which leads to
 * onDestroy and so unregisters the receiver.
 */
package com.obsavel.videoeditor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * 点击激励广告后启动：等待广告应用(UserInfoPrefs.getPkgNameAd)安装完成，
 * 记录激励广告已安装并发出"ad_install_material"广播，然后结束自己
 */
public class AdsService extends Service {
	private static final String TAG = "AdsService";

	private BroadcastReceiver installReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An added package arrives as a package: URI whose scheme-specific part is the package
			// name; an intent without data gives null and is ignored.
			String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
			LogUtil.d(TAG, "package added: " + packageName);
			if (packageName != null && packageName.equals(UserInfoPrefs.getPkgNameAd(context))) {
				UserInfoPrefs.markAdInstalled(context);
				sendBroadcast(new Intent("ad_install_material"));
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED broadcasts carry package: URIs, so without this data scheme the
		// filter would match none of them.
		filter.addDataScheme("package");
		registerReceiver(installReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(installReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service runs only as a started service.
		return null;
	}
}

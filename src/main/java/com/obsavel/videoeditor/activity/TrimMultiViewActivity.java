/*
 * Takes a video shared or opened from another app and, once it passes the same intake checks as
 * the single-clip trim entry, opens it in TrimMultiSelectClipActivity. resolveIntentPath sets
 * videoPath from the intent, and onCreate then gates on path, name format, MetaDataUtil rejection,
 * AppInfoUtil support, encoder support and resolution. A failed gate finishes the activity, and a
 * high-resolution video for a non-VIP user shows a purchase dialog. A video that passes is
 * forwarded with editor_type "multi_trim".
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.BuyVipUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.MetaDataUtil;
import hl.productor.fxlib.FxConfig;

import java.util.ArrayList;

import org.stagex.danmaku.helper.SystemUtility;

public class TrimMultiViewActivity extends BaseActivity {
	/**
	 * Sent unchanged as editor_type to TrimMultiSelectClipActivity.
	 */
	private final String editorType = "multi_trim";
	/**
	 * Starts empty and is overwritten by resolveIntentPath, which may set it to null.
	 */
	private String videoPath = "";
	private Activity activity;
	private Context context;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity=this;
		this.context=this;
		handler=new Handler();
		VideoEditorApplication.getInstance().prepareLaunch();
		VideoEditorApplication.getInstance();
		VideoEditorApplication.initStaticData();
		// Must run before the checks below, since it is what fills videoPath.
		boolean resolvePathBool = resolveIntentPath();
		
		if(resolvePathBool){
			if(!AdsInitUtil.is_ads_init){
				// The shared static flag keeps ads from being initialised twice, whichever of the
				// trim entries starts first.
				AdsInitUtil.is_ads_init = true;
				AdsInitUtil.getInstace().initAllAds(context,handler);
			}
		}
		
		if (!resolvePathBool || TextUtils.isEmpty(videoPath)) {
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL");
			finish();
			return;
		}

		// Example: "/storage/x/clip.mkv" gives "clip.mkv", and the name check below judges the
		// format by it.
		String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1,
				videoPath.length());
		
		if (!SystemUtility.isSupVideoFormatPont(videoName)) {
			ToastUtil.showToast(getResources().getString(R.string.unregnizeformat),
					-1, 1);
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL",videoName);
			VideoEditorApplication.finishActivity(activity);
			return;
		}
		
		// Finishes quietly, with no toast or event, when MetaDataUtil rejects the path.
		if (MetaDataUtil.shouldRejectPath(context, videoPath, false)) {
			VideoEditorApplication.finishActivity(activity);
			return;
		}
		
		// Initialises FxConfig if it is not loaded yet, so the size limits used below are set.
		if (FxConfig.configState == 0) {
			((VideoEditorApplication) getApplicationContext()).initFxConfig();
		}
		
		boolean isSupportAndNotBmp = AppInfoUtil.isSupportedVideo(videoPath);
		if (!isSupportAndNotBmp) {
			ToastUtil.showToast(R.string.too_big_video, -1, 1);
			VideoEditorApplication.finishActivity(activity);
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL","VIDEO_IS_SUPPORTED_OR_NOTBMP");
			return;
		}
		
		Tools.initTools();
		// Index 0 is the width and index 1 the height in the checks that follow.
		int[] tmpwidthHeight = Tools.getVideoRealWidthHeight(videoPath);
		boolean isSupportVideoFromEncodeBool = SystemUtility
				.isSupportVideoEnFormat(videoPath, tmpwidthHeight);

		if (!isSupportVideoFromEncodeBool) {
			ToastUtil.showToast(getResources().getString(R.string.unregnizeformat),
					-1, 1);
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL","VIDEO_SUPPORT_NOT_FROMT_ENCODE_TrimMultiViewActivity");
			VideoEditorApplication.finishActivity(activity);
			return;
		}

		if (!isSupportAndNotBmp) {
			boolean isSut = tmpwidthHeight[0] * tmpwidthHeight[1] <= (FxConfig.maxEncodeWidth + 8)
					* (FxConfig.maxEncodeHeight + 8);
			if (!isSut) {
				ToastUtil.showToast(R.string.too_big_video, -1, 1);
				VideoEditorApplication.finishActivity(activity);
				MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL","TOO_BIG_VIDEO");
				return;
			}
		}
		
		boolean isProVideo;
		int videoWidth = tmpwidthHeight[0];
		int videoHeight = tmpwidthHeight[1];
		// the shorter side decides whether the video needs the pro version
		if ((videoWidth > videoHeight ? videoHeight : videoWidth) > FxConfig.freeVideoMaxSize) {
			isProVideo = true;
		}else{
			isProVideo = false;
		}
		if(VideoEditorApplication.isVipUser()){
			isProVideo = false;
		}
		if(isProVideo){
			showProDialog();
			return ;
		}
		
		
			// Hands over a one-item playlist with index 0, then finishes, so leaving the selector
			// does not land back here.
			Intent intent = new Intent(TrimMultiViewActivity.this, TrimMultiSelectClipActivity.class);
			ArrayList<String> playlist = new ArrayList<String>();
			playlist.add(videoPath);
			intent.putExtra("editor_type", editorType);
			intent.putExtra("selected", 0);
			intent.putExtra("playlist", playlist);
			intent.putExtra("name", videoName);
			intent.putExtra("path", videoPath);
			startActivity(intent);
			MobclickAgent.onEvent(context, "Video_outactivity_click_Ultracut");
			finish();
	}

	/**
	 * Resolves the shared or viewed Uri into videoPath and reports success only when the result is
	 * non-null. Most failures show the "unavailable video" toast before returning false.
	 */
	protected boolean resolveIntentPath() {
		// 分享视频处理流程
		Intent intent = getIntent();
		String action = intent.getAction();
		if (action == null) {
			return false;
		}

		if (action.equals(Intent.ACTION_SEND)
				|| action.equals(Intent.ACTION_SEND_MULTIPLE) || action.equals(Intent.ACTION_EDIT)) {
			Bundle extras = intent.getExtras();
			if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
				try {
					ArrayList<Uri> bl = new ArrayList<Uri>();
					if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
						bl = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
					} else {
						Uri b = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
						if (b != null) {
							bl.add(b);
						}
					}
					if (bl == null || bl.size() == 0)
						return false;

					// Every Uri in the list is resolved in turn, and the last one overwrites
					// videoPath and decides success.
					for (Uri mUri : bl) {
						videoPath = MetaDataUtil.getPathFromUri(context, mUri);
						if (videoPath == null) {
							LogUtil.error("VIDEO EDITOR", "intent.getDataString is null!222");
							if(mUri.toString().contains("file://")) {
								videoPath = mUri.getPath();
							}
						}
					}
					if (videoPath != null) {
						return true;
					}
				} catch (Exception ex) {
					LogUtil.error("VIDEO EDITOR", ex.toString());
				}
			} else if (extras != null && extras.containsKey(Intent.EXTRA_TEXT)) {
				// shared text is not handled
			}

			ToastUtil.showToast(getResources().getString(R.string.unvailable_video),
					-1, 1);
			return false;
		} else if (action.equals(Intent.ACTION_VIEW)) {
			// A view intent's data Uri is the only source here; a missing Uri returns false with
			// no toast.
			Uri mUri = intent.getData();
			if (mUri != null) {
				videoPath = MetaDataUtil.getPathFromUri(context, mUri);
				if (videoPath == null
						&& mUri.toString().contains("file://")) {
					videoPath = mUri.getPath();
				}
				if (videoPath == null) {
					return false;
				}
			} else {
				return false;
			}

			if (videoPath != null) {
				return true;
			}

			ToastUtil.showToast(getResources().getString(R.string.unvailable_video),
					-1, 1);
			return false;
		}

		ToastUtil.showToast(getResources().getString(R.string.unvailable_video),
				-1, 1);
		return false;
	}
	
	/**
	 * The buy handler logs a different event depending on which purchase route it takes, and both
	 * the close button and any key event finish the activity.
	 */
	public void showProDialog(){
		MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_4KVIDEO_PRO_SHOW");
		DialogUtil
				.createProVideoDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (UserInfoPrefs
								.isWxPayOpen(context)) {
							Intent intent = new Intent(
									context,
									BuyVipActivity.class);
							context.startActivity(intent);
							MobclickAgent
									.onEvent(
											context,
											"MAINACTIVITY_CLICK_PRO_BUY_WECHAT_WINDOWS_PURCHASE");
						} else {
							BuyVipUtil.startPurchase(context);
							MobclickAgent
									.onEvent(
											context,
											"TRIM_ACTIVITY_ACTION_4KVIDEO_PRO_BUY");
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						VideoEditorApplication.finishActivity(activity);
					}
				}, new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						// Returning false leaves the key event to the dialog after the activity
						// has been asked to finish.
						VideoEditorApplication.finishActivity(activity);
						return false;
					}
				}, false).show();
	}
	
	/**
	 * Back finishes the activity through the application helper instead of the default handling.
	 */
	@Override
	public void onBackPressed() {
		VideoEditorApplication.finishActivity(activity);
	}
}

/*
 * Takes a video that another app hands over through a view, edit or share intent, checks it, and
 * opens it in TrimActivity. onCreate first calls resolveIntentPath, which fills the videoPath
 * field from the incoming Uri. It then runs a chain of gates: a resolved path, a file name format,
 * a MetaDataUtil rejection, AppInfoUtil support, encoder support and a resolution tier. A failed
 * gate finishes the activity, most of them after a toast or an analytics event. For a non-VIP
 * user, a video whose shorter side is above the free limit stops at a purchase dialog instead of
 * reaching the editor.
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

public class TrimFastViewActivity extends BaseActivity {
	/**
	 * Fixed at "trim", so the first branch at the end of onCreate is the one taken; it is also
	 * sent to the editor as editor_type.
	 */
	private final String editorType = "trim";
	/**
	 * Starts empty and is overwritten by resolveIntentPath, which can leave it null; onCreate
	 * treats both null and "" as unresolved.
	 */
	private String videoPath = "";
	/**
	 * Both this and context alias the activity so the anonymous dialog listeners can reach it.
	 */
	private Activity activity;
	private Context context;
	/**
	 * Created in onCreate on the thread that runs onCreate, and handed to the ad initialisation.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity=this;
		this.context=this;
		handler=new Handler();
		// The application is prepared and its static data initialised before any path or config
		// check reads them.
		VideoEditorApplication.getInstance().prepareLaunch();
		VideoEditorApplication.getInstance();
		VideoEditorApplication.initStaticData();
		// Runs first because every later check reads videoPath, which this call sets as a side
		// effect.
		boolean resolvePathBool = resolveIntentPath();
		
		if(resolvePathBool){
			if(!AdsInitUtil.is_ads_init){
				// The static flag is set before initAllAds runs, so a later launch in the same
				// process skips ad setup.
				AdsInitUtil.is_ads_init = true;
				AdsInitUtil.getInstace().initAllAds(context,handler);
			}
		}
		
		// TextUtils.isEmpty returns true for both null and "", so a null path from
		// resolveIntentPath also ends here.
		if (!resolvePathBool || TextUtils.isEmpty(videoPath)) {
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL");
			finish();
			return;
		}

		// Keeps the text after the last slash, e.g. "/sdcard/DCIM/a.mp4" gives "a.mp4"; with no
		// slash, lastIndexOf is -1 and the whole path is kept.
		String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1,
				videoPath.length());
		
		if (!SystemUtility.isSupVideoFormatPont(videoName)) {
			ToastUtil.showToast(getResources().getString(R.string.unregnizeformat),
					-1, 1);
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL",videoName);
			VideoEditorApplication.finishActivity(activity);
			return;
		}
		
		// This rejection finishes the activity without a toast or an analytics event.
		if (MetaDataUtil.shouldRejectPath(context, videoPath, false)) {
			VideoEditorApplication.finishActivity(activity);
			return;
		}
		
		// Loads FxConfig on first use so that maxEncodeWidth, maxEncodeHeight and
		// freeVideoMaxSize, read below, hold configured values.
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
		// Tools.initTools is called just before this; indices 0 and 1 of the result are read below
		// as width and height.
		int[] tmpwidthHeight = Tools.getVideoRealWidthHeight(videoPath);
		boolean isSupportVideoFromEncodeBool = SystemUtility
				.isSupportVideoEnFormat(videoPath, tmpwidthHeight);

		if (!isSupportVideoFromEncodeBool) {
			ToastUtil.showToast(getResources().getString(R.string.unregnizeformat),
					-1, 1);
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL","VIDEO_SUPPORT_NOT_FROMT_ENCODE_TrimFastViewActivity");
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
		// VIP status overrides the resolution check, so a VIP user never sees the dialog.
		if(VideoEditorApplication.isVipUser()){
			isProVideo = false;
		}
		if(isProVideo){
			showProDialog();
			return ;
		}
		
		// The editor receives a one-item playlist holding videoPath, with selected index 0, plus
		// the file name and path.
		if (editorType.equals("trim")) {
			Intent intent = new Intent(TrimFastViewActivity.this, TrimActivity.class);
			ArrayList<String> playlist = new ArrayList<String>();
			playlist.add(videoPath);
			intent.putExtra("editor_type", editorType);
			intent.putExtra("selected", 0);
			intent.putExtra("playlist", playlist);
			intent.putExtra("name", videoName);
			intent.putExtra("path", videoPath);
			// The editor is started before finish(), so leaving the editor does not return to this
			// activity.
			startActivity(intent);
			MobclickAgent.onEvent(context, "TRIM_FAST_ACTIVITY_ACTION_VIEW");
			finish();
		} else if (editorType.equals("mp3")) {
			if(tmpwidthHeight[4]==0){
				ToastUtil.showToast(R.string.mp4_noaudio_notsupport, -1, 1);
			}else{
				Intent intent = new Intent(TrimFastViewActivity.this, TrimActivity.class);
				ArrayList<String> playlist = new ArrayList<String>();
				playlist.add(videoPath);
				intent.putExtra("editor_type", "trim");
				intent.putExtra("selected", 0);
				intent.putExtra("playlist", playlist);
				intent.putExtra("name", videoName);
				intent.putExtra("path", videoPath);
				intent.putExtra("trimaudio", 1);
				MobclickAgent.onEvent(context, "TRIM_MP3_ACTIVITY_ACTION_VIEW");
				startActivity(intent);
				this.finish();
			}
			
		} else if (editorType.equals("compress")) {
			Intent intent = new Intent(TrimFastViewActivity.this, TrimActivity.class);
			ArrayList<String> playlist = new ArrayList<String>();
			playlist.add(videoPath);
			intent.putExtra("editor_type", "trim");
			intent.putExtra("selected", 0);
			intent.putExtra("playlist", playlist);
			intent.putExtra("name", videoName);
			intent.putExtra("path", videoPath);
			startActivity(intent);
			MobclickAgent.onEvent(context, "TRIM_COMPRESS_ACTIVITY_ACTION_VIEW");
			finish();
		} else if (editorType.equals("compress_send")) {
			Intent intent = new Intent(TrimFastViewActivity.this, TrimActivity.class);
			ArrayList<String> playlist = new ArrayList<String>();
			playlist.add(videoPath);
			intent.putExtra("editor_type", "trim");
			intent.putExtra("selected", 0);
			intent.putExtra("playlist", playlist);
			intent.putExtra("name", videoName);
			intent.putExtra("path", videoPath);
			startActivity(intent);
			MobclickAgent.onEvent(context, "TRIM_COMPRESS_ACTIVITY_ACTION_SEND");
			finish();
		}
	}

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
					// SEND_MULTIPLE carries a list, which may be null; the other actions carry a
					// single Uri, wrapped here in a list.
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

					// Each Uri overwrites videoPath, so only the last entry in the list decides
					// the result.
					for (Uri mUri : bl) {
						videoPath = MetaDataUtil.getPathFromUri(context, mUri);
						LogUtil.debug("VIDEO EDITOR", "sendPath-->" + videoPath);
						if (videoPath == null) {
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
	 * Logs the show event, then builds the dialog with three handlers: buy, close (which finishes
	 * the activity) and a key listener.
	 */
	public void showProDialog() {
		MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_4KVIDEO_PRO_SHOW");
		DialogUtil
				.createProVideoDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When the WeChat pay flag is on, it opens BuyVipActivity; otherwise
						// BuyVipUtil runs the purchase flow and the buy event is logged.
						if (UserInfoPrefs
								.isWxPayOpen(context)) {
							Intent intent = new Intent(
									context,
									BuyVipActivity.class);
							context.startActivity(intent);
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
						// Any key event reaching the dialog finishes the activity; returning false
						// leaves the key unconsumed, so the dialog's own handling still runs.
						VideoEditorApplication.finishActivity(activity);
						return false;
					}
				}, false).show();
	}
	
	/**
	 * Back finishes through the application helper instead of calling super.onBackPressed().
	 */
	@Override
	public void onBackPressed() {
		VideoEditorApplication.finishActivity(activity);
	}
}

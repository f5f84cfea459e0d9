/*
 * Loads MobVista native campaigns for the exit-home ad and binds one of them to the views passed
 * to the fillAds hook of BaseExitHomeAds. getInstace returns the single instance. initNativeAd
 * resolves the unit ID, preloads, creates the handler once and starts a load with
 * mNativeAdListener. On success the first campaign of the batch becomes mCampaign, which fillAds
 * later draws. On failure the loaded flag is cleared and ExitAdHandle takes over.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobVistaNativeAdExitHome extends BaseExitHomeAds {
	private static final String TAG ="ExitHome";
	private MvNativeHandler mNativeHandler;
	private Context mContext;
	private Campaign mCampaign;
	private static MobVistaNativeAdExitHome sMobVistaNativeAdExitHome;
	private final String PLACEMENT_ID_NORMAL = "YOUR_FACEBOOK_PLACEMENT_ID_EXIT_NORMAL";
	private final String PLACEMENT_ID_LITE= "YOUR_FACEBOOK_PLACEMENT_ID_EXIT_LITE";
	
	private final int AD_NUMBER=20;
	
	private final String ID_MY_TARGET_AD_UNITID = "123";
	private final String UNIT_ID_MAIN = "YOUR_MOBVISTA_UNIT_ID_EXIT_MAIN";
	private final String UNIT_ID_LITE = "YOUR_MOBVISTA_UNIT_ID_EXIT_LITE";
	private String mPlacementId="";
	private String mUnitId="";
	private static DisplayImageOptions mOptions;
	
	public static MobVistaNativeAdExitHome getInstace()
	{
		if(sMobVistaNativeAdExitHome==null)
		{
			sMobVistaNativeAdExitHome=new MobVistaNativeAdExitHome();
		}
		
		if (mOptions == null) {
			mOptions = new DisplayImageOptions.Builder()  
			.cacheInMemory(true)

			.bitmapConfig(Bitmap.Config.RGB_565)

			.considerExifParams(true)   

			.cacheOnDisk(true)
			
			.build();  

		}
		
		return sMobVistaNativeAdExitHome;
	}

	/**
	 * Private, so instances come only from getInstace.
	 */
	private MobVistaNativeAdExitHome() {
		
	}
	public void initNativeAd(Context context,String unitId) {
		LogUtil.d(TAG, " MobVistaNativeAdExitHome init");
		mContext=context;
		mPlacementId= getPlacementId(PLACEMENT_ID_NORMAL,"YOUR_FACEBOOK_PLACEMENT_ID_EXIT_MAIN_HOME",PLACEMENT_ID_LITE);//对应facebook广告的活动ID
		mPlacementId="";
		//判断使用的广告的主版ID还是lite版ID
		String nativeUnitId= getUnitId(UNIT_ID_MAIN, UNIT_ID_LITE);
		LogUtil.log("video_show_ad_log", "facebook退出广告初始化并加载物料");
		
		// Resolved only while mUnitId is empty, so the unit ID from the first call is kept for
		// every later call.
		mUnitId = mUnitId.equals("")?getAdId(unitId, nativeUnitId):mUnitId;
		
		//预加载一波
		preloadNative();
		
		Map<String, Object> properties = MvNativeHandler.getNativeProperties(mUnitId);//广告位ID
		
		properties.put("facebook_placementid", mPlacementId); //Facebook的 placement_id
		properties.put("ad_num", AD_NUMBER);//需要的广告条数

		// Built only on the first call; later calls reuse it with its first properties but still
		// reset the listener and load again.
		if(mNativeHandler==null)
		{
			mNativeHandler = new MvNativeHandler(properties,mContext);
		}
		
		mNativeHandler.setAdListener(mNativeAdListener);
		mNativeHandler.load();
	}

	@Override
	protected void fillAds(ImageView mImageAdsView,ImageView mIconView,TextView bodyTextView,TextView titleView,Button actionBtn,LinearLayout mNativeAdLayout) {
		// Does nothing until a successful load has set mCampaign; a null or empty call-to-action
		// text is shown as "Install".
		if(mCampaign!=null)
		{
			VideoEditorApplication.getImageLoader().displayImage(mCampaign.getImageUrl(), mImageAdsView, mOptions); 
			VideoEditorApplication.getImageLoader().displayImage(mCampaign.getIconUrl(), mIconView, mOptions);
			titleView.setText(AdUtil.showAdNametitle(mContext, mCampaign.getAppName(), "mobvista", mUnitId));
			bodyTextView.setText(mCampaign.getAppDesc());
			String ctaStr=mCampaign.getAdCall();
			if(ctaStr==null||ctaStr.equals(""))
			{
			   ctaStr="Install";
			}
			actionBtn.setText(ctaStr);
			// Registers the whole ad layout, not only the button, with the handler for this
			// campaign; clicks then reach onAdClick in mNativeAdListener.
			mNativeHandler.registerView(mNativeAdLayout, mCampaign);
		}
		
	}
	MvNativeHandler.NativeAdListener mNativeAdListener = new MvNativeHandler.NativeAdListener() {
		@Override
		public void onAdFramesLoaded(List<Frame> frame) {
		}

		@Override
		public void onAdLoaded(List<Campaign> campaigns, int template) {
			//友盟统计
			LogUtil.log("video_show_ad_log", "facebook退出广告加载成功");
			LogUtil.d(TAG, " MobVista load sucess");
			MobclickAgent.onEvent(mContext, "ADS_EXIT_INIT_MOBVISTA_SUCCESS", AppInfoUtil.getAppInfo());
			// Only the first campaign of a non-empty batch is kept, replacing any earlier one; an
			// empty batch leaves mCampaign and the loaded flag unchanged, yet preloadNative still
			// runs.
			if(campaigns != null &&campaigns.size() > 0) {
				mCampaign=campaigns.get(0);
				initAds(mContext);
				setIsLoaded(true);
			}
			
			preloadNative();
			
		}

		@Override
		public void onAdLoadError(String error) 
		{
			//友盟统计
			LogUtil.log("video_show_ad_log", "facebook退出广告加载失败");
			MobclickAgent.onEvent(mContext, "ADS_EXIT_INIT_MOBVISTA_FAILED", error+"="+AppInfoUtil.getAppInfo());
			LogUtil.d(TAG, " MobVista error"+error);
			// The flag is cleared before ExitAdHandle.getInstance().initAd() is called, and a
			// campaign kept from an earlier success stays in mCampaign.
			setIsLoaded(false);
			ExitAdHandle.getInstance().initAd();
		}

		@Override
		public void onAdClick(Campaign campaign) 
		{
			LogUtil.log("video_show_ad_log", "facebook退出广告点击");
			LogUtil.d(TAG, "MobVista click");
			MobclickAgent.onEvent(mContext, "CLICK_EXIT_HOME_MOBVISTA_AD", AppInfoUtil.getAppInfo());
			
		}
	};

	
	/**
	 * Sends the current placement and unit IDs to the SDK preloader; it runs in initNativeAd after
	 * those fields are set and again after each successful load.
	 */
	public void preloadNative()
	{
		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, Object> preloadProperties = new HashMap<String, Object>();
		preloadProperties.put("layout_type", 0);
		preloadProperties.put("facebook_placementid", mPlacementId);
		preloadProperties.put("unit_id", mUnitId);
		preloadProperties.put("ad_num", AD_NUMBER);//需要的广告条数
		sdk.preload(preloadProperties);
	}
	
	
	/**
	 * 对入口广告ID进行判断，如果设置的广告ID为空，使用默认广告ID
	 */
	private String getAdId(String entranceId,String adId){
		try {
			// Falls back to adId when StringUtil.isNotEmpty rejects entranceId; an exception from
			// that check is swallowed and entranceId is returned unchanged.
			if (!StringUtil.isNotEmpty(entranceId)) {
				entranceId = adId;
			}
		}catch (Exception e){}
		return entranceId;
	}
}

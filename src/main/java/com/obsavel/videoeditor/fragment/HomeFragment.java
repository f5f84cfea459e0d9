/*
 * Runs the editor's home screen. It lays out the tool tiles, a flipper of ads fetched from the
 * server and a looping banner pager, and it sends taps to the editor chooser, GIF, MP3, pro and
 * companion-tool screens. onCreateView sets things up in a fixed order: views, listeners, data
 * requests, banner, a broadcast receiver and two event-bus subscriptions; onDestroy removes the
 * receiver and the subscriptions. Camera results come back through onActivityResult, which builds
 * a MediaDatabase from the recorded clips and opens EditorActivity. Two material-version requests
 * start 300 ms after creation and write counts and update flags to preferences. A one-time guide,
 * triggered by an event, highlights three tools in turn.
 */
package com.obsavel.videoeditor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ActivityStarter;
import com.obsavel.videoeditor.activity.BaseFragment;
import com.obsavel.videoeditor.activity.BuyVipActivity;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.HomeToolsCompressActivity;
import com.obsavel.videoeditor.activity.HomeToolsGalleryActivity;
import com.obsavel.videoeditor.activity.HomeToolsSlideshowActivity;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.adapter.BannerAdapter;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.bean.HomeAdvViewBean;
import com.obsavel.videoeditor.control.HomeAdvApi;
import com.obsavel.videoeditor.control.HttpCallbacks;
import com.obsavel.videoeditor.control.MaterialVersions;
import com.obsavel.videoeditor.media.VideoImporter;
import com.obsavel.videoeditor.entity.ClipFilter;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventCenterListener;
import com.obsavel.videoeditor.event.EventData;
import com.obsavel.videoeditor.loader.AdImageLoader;
import com.obsavel.videoeditor.manager.FilterUtil;
import com.obsavel.videoeditor.manager.ProUnlockManager;
import com.obsavel.videoeditor.tool.AdvDialog;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.GifTrimPopup;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.Mp3Popup;
import com.obsavel.videoeditor.tool.RecommendUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.BuyVipUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.ImageDisplayOptions;
import com.obsavel.videoeditor.util.MetaDataUtil;
import com.obsavel.videoeditor.view.guide.GuidePopupBuilder;
import com.obsavel.videoeditor.view.guide.callback.GuideCallbacks;
import com.obsavel.videoeditor.view.guide.position.BottomPosition;
import com.obsavel.videoeditor.view.guide.position.RightPosition;
import com.obsavel.videoeditor.view.guide.shape.RectShape;
import com.obsavel.videoeditor.view.viewpagerview.AutoScrollViewPager;
import com.obsavel.videoeditor.view.viewpagerview.CirclePageIndicator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

/**
 * 编辑首页
 */
public class HomeFragment extends BaseFragment implements OnClickListener,
        OnTouchListener, AnimationListener, BannerAdapter.BannerAdapterListener {
    private RelativeLayout settingLayout;
    /**
     * Red dot on the settings entry. Event 23 makes it visible; a settings click hides it and
     * saves the update version through RecommendUtil.
     */
    private ImageView settingReadIcon;
    //界面控件
    private RelativeLayout helpNewLayout;
    /**
     * Red dot on the pro entry. initViews decides its visibility from the stored pro-read version
     * code and the clicked flag, and the pro click hides it.
     */
    private ImageView proReadIcon;

    // ad
    private AutoScrollViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    /**
     * Container of the ad flipper. initViews sizes it to the full screen width by half that width
     * and pads all four sides.
     */
    private FrameLayout homeAdvView;
    // 本地录制路径
    private String recordPath;
    // 录制路径是否已处理
    private static boolean recordHandled = false;

    // 表明从哪里进入编辑页面
    public static String loadType = "";
    /**
     * Set in onAttach. It is the Context used for preferences, animations, the receiver and most
     * intents in this fragment.
     */
    public Activity activity;
    // 广告
    private ViewFlipper advFlipper;
    private LinearLayout advIndicator;
    private List<HomeAdvViewBean> advList;
    /**
     * X coordinate of the last ACTION_DOWN on the flipper. onTouch subtracts it from the ACTION_UP
     * X to tell a swipe from a tap.
     */
    private float touchDownX;
    /**
     * Animations for manual swipes: the left-to-right pair for a swipe right (previous ad) and the
     * right-to-left pair for a swipe left (next ad).
     */
    private Animation enterLeftToRight, exitLeftToRight;
    private Animation enterRightToLeft, exitRightToLeft;
    /**
     * Animations for timed flips. They are installed as the flipper's defaults and put back after
     * every manual swipe.
     */
    private Animation enterRightToLeftAuto, exitRightToLeftAuto;
    /**
     * Created only after a non-empty ad response. onDestroy uses whether it is null to decide
     * which path unregisters the events.
     */
    private AdvAdapter advAdapter;
    /**
     * Display options whose placeholder is the default ad drawable. Built in initViews and used by
     * AdvAdapter.getView.
     */
    private DisplayImageOptions imageOptions;

    //btn
    private ImageView btnCompressVideo;
    private ImageView btnVideoToMp3;
    private ImageView btnVideoReverse;
    private ImageView btnFastTrim;
    private ImageView btnHomeTranscode;
    private ImageView btnHomeGallery;
    private ImageView btnHomeSlideshow;
    private ImageView btnUltraCut;
    private ImageView ultraCutNew;
    private ImageView reverseNew;

    /**
     * 广告的viewpager
     */
    public BannerAdapter bannerAdapter;
    //控件
    private RelativeLayout reTranscodeLayout;
    private RelativeLayout reGalleryLayout;
    private RelativeLayout reSlideshowLayout;
    private RelativeLayout ultraCutLayout;
    private RelativeLayout fastTrimLayout;
    private RelativeLayout compressVideoLayout;
    private RelativeLayout videoToMp3Layout;
    private RelativeLayout videoReverseLayout;
    private LinearLayout fastTrimHome;
    private LinearLayout compressHome;

    /**
     * banner icon 指引图标
     */
    private View guideView;
    private final int stepOne = 1;
    private final int stepTwo = 2;
    private final int stepThree = 3;
    private final int stepFour = 4;
    /**
     * Installed app version, filled only when the pay switch is on. The pro click stores it so
     * initViews keeps the red dot hidden until a newer version is installed.
     */
    private int versionCode = 0;//当前版本号
    private View rootView;
    /**
     * 是否有更多广告
     */
    private boolean hasMultipleAds;
    /**
     * 广告的图片高度
     */
    private int bannerHeight = 0;
    /**
     * 是否已显示过引导
     */
    private boolean guideShown = false;
    /**
     * bannerViewPager选中时的position
     */
    private int bannerPosition = 0;
    /**
     * 广告是否可见
     */
    private boolean adVisible = false;
    /**
     * banner是否需要显示广告
     */
    private boolean showAds = true;

    /**
     * Handles event-bus events 22 and 23, which registerEvents subscribes to. Both actions are
     * posted to handler, so the view changes run on the thread that created handler rather than on
     * the thread that posted the event.
     */
    private class AdvEventListener implements EventCenterListener {

        @Override
        public void onEvent(EventData data) {
            switch (data.getEventId()) {
                case 22:
                    // 显示引导
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // showGuideOverlay sizes its anchor from bannerPager's measured width
                            // and height, so it must run after the pager is laid out; the 300 ms
                            // delay moves the call later than the event.
                            showGuideOverlay();
                        }
                    }, 300);
                    break;

                case 23:
                    // 显示设置红点
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            settingReadIcon.setVisibility(View.VISIBLE);
                        }
                    });

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Kept in a field so that the instance passed to register in registerEvents is the same one
     * passed to unregister in unregisterEvents.
     */
    private AdvEventListener eventListener = new AdvEventListener();

    @Override
    public void onAttach(Activity activity) {
        // Saved here because initViews, which runs later from onCreateView, reads preferences and
        // converts dp values through this field.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order below matters. initViews fills the view fields that bindClickListeners and
        // initBanner use. loadHomeAdvs in initData captures rootView for its callback.
        // registerEvents comes last, so event 22 can only reach showGuideOverlay once guideView
        // and bannerPager exist.
        rootView = inflater.inflate(R.layout.fragment_home_views, container, false);
        initViews();
        bindClickListeners();
        initData();
        initBanner();
        registerAdReceiver();
        registerEvents();
        return rootView;
    }

    private void initViews() {
        //首页顶部按钮
        helpNewLayout = (RelativeLayout) rootView.findViewById(R.id.action_item_help_new);
        proReadIcon = (ImageView) rootView.findViewById(R.id.iv_pro_read);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.action_item_setting);
        settingReadIcon = (ImageView) rootView.findViewById(R.id.iv_setting_read);
        //广告
        homeAdvView = (FrameLayout) rootView.findViewById(R.id.home_adv_view);
        // Padding applied to all four sides of homeAdvView.
        int offset = getResources().getDimensionPixelSize(
                R.dimen.home_adview_padding);
        int adHeight = VideoEditorApplication.screenWidth / 2;
        LogUtil.debug(null, "TEST-AAA adHeight:" + adHeight);

        int tmpAdHeight = (int) (adHeight * 9 * VideoEditorApplication.getScreenSize(this.getActivity(), false) * 1.0f) / (VideoEditorApplication.getScreenSize(this.getActivity(), true) * 16);
        LogUtil.debug(null, "TEST-AAA tmpAdHeight:" + tmpAdHeight);
        float rate = VideoEditorApplication.screenHeight *1.0f / VideoEditorApplication.screenWidth;
        adHeight = rate <=1.5f?adHeight - (int)((adHeight-tmpAdHeight)*(9*VideoEditorApplication.screenHeight*1.0f/(16*VideoEditorApplication.screenWidth))+1.2):adHeight;
        LogUtil.debug(null, "TEST-AAA adHeight2:" + adHeight);

        // The container height used below is half the screen width. For example, a 1080 px wide
        // screen gives a 540 px tall ad container.
        adHeight = VideoEditorApplication.screenWidth / 2;
        imageOptions = ImageDisplayOptions.getDisplayImageOptions(R.drawable.home_adv_default,
                true, true, true);
        // Screens up to 320x480 get 180/1080 of the width and all others get 216/1080. For
        // example, 320 px wide gives 320*180/1080 = 53 px, and 1080 px gives 216 px.
        if (VideoEditorApplication.screenWidth <= 320
                && VideoEditorApplication.screenHeight <= 480) {
            bannerHeight = VideoEditorApplication.screenWidth * 180 / 1080;
        } else {
            bannerHeight = VideoEditorApplication.screenWidth * 216 / 1080;
        }
        LinearLayout.LayoutParams containerLps = new LinearLayout.LayoutParams(
                VideoEditorApplication.screenWidth, adHeight);
        homeAdvView.setLayoutParams(containerLps);
        homeAdvView.setPadding(offset, offset, offset, offset);
        advFlipper = (ViewFlipper) rootView.findViewById(R.id.home_advFlipper);
        // Each tool icon is a square 90/1080 of the screen width, for example 60 px on a 720 px
        // screen. The single params object below is applied to all eight icons.
        int btnWidthHeight = VideoEditorApplication.screenWidth * 90 / 1080;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnWidthHeight,
                btnWidthHeight);
        params.gravity = Gravity.CENTER;
        btnUltraCut = (ImageView) rootView.findViewById(R.id.btn_ultra_cut);
        ultraCutNew = (ImageView) rootView.findViewById(R.id.ultra_cut_new);
        if (UserInfoPrefs.getShowMultiTrimNew(activity)) {
            ultraCutNew.setVisibility(View.VISIBLE);
        } else {
            ultraCutNew.setVisibility(View.GONE);
        }
        ultraCutNew.setVisibility(View.GONE);
        reverseNew = (ImageView) rootView.findViewById(R.id.iv_reverse_new);
        // The reverse badge is 20 dp square and pinned top-right. Its right margin is an eighth of
        // the screen width minus 17 dp and 10 dp.
        RelativeLayout.LayoutParams reverseNewParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 20));
        reverseNewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        reverseNewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        reverseNewParams.setMargins(0, 0, VideoEditorApplication.screenWidth / 8 - DensityUtil.dip2px(activity, 17) - DensityUtil.dip2px(activity, 10), 0);
        reverseNew.setLayoutParams(reverseNewParams);
        // The badge stays visible until the reverse tile is clicked; onClick clears both the
        // preference and the view.
        if (UserInfoPrefs.getShowVideoReverseNew(activity)) {
            reverseNew.setVisibility(View.VISIBLE);
        } else {
            reverseNew.setVisibility(View.GONE);
        }
        btnVideoReverse = (ImageView) rootView.findViewById(R.id.btn_video_reverse);
        btnFastTrim = (ImageView) rootView.findViewById(R.id.btn_fast_trim);
        btnCompressVideo = (ImageView) rootView.findViewById(R.id.btn_compress_video);
        btnVideoToMp3 = (ImageView) rootView.findViewById(R.id.btn_video_to_mp3);
        btnHomeTranscode = (ImageView) rootView.findViewById(R.id.btn_home_transcode);
        btnHomeGallery = (ImageView) rootView.findViewById(R.id.btn_home_gallery);
        btnHomeSlideshow = (ImageView) rootView.findViewById(R.id.btn_home_slideshow);
        ultraCutLayout = (RelativeLayout) rootView.findViewById(R.id.ultra_cut_layout);
        fastTrimLayout = (RelativeLayout) rootView.findViewById(R.id.fast_trim_layout);
        fastTrimHome = (LinearLayout) rootView.findViewById(R.id.ll_fast_trim_home);
        compressVideoLayout = (RelativeLayout) rootView.findViewById(R.id.compress_video_layout);
        compressHome = (LinearLayout) rootView.findViewById(R.id.ll_compress_home);
        videoToMp3Layout = (RelativeLayout) rootView.findViewById(R.id.video_to_mp3_layout);
        videoReverseLayout = (RelativeLayout) rootView.findViewById(R.id.video_reverse_layout);
        reTranscodeLayout = (RelativeLayout) rootView.findViewById(R.id.re_home_transcode);
        reGalleryLayout = (RelativeLayout) rootView.findViewById(R.id.re_home_gallery);
        reSlideshowLayout = (RelativeLayout) rootView.findViewById(R.id.re_home_slideshow);

        btnUltraCut.setLayoutParams(params);
        btnFastTrim.setLayoutParams(params);
        btnCompressVideo.setLayoutParams(params);
        btnVideoToMp3.setLayoutParams(params);
        btnVideoReverse.setLayoutParams(params);
        btnHomeTranscode.setLayoutParams(params);
        btnHomeGallery.setLayoutParams(params);
        btnHomeSlideshow.setLayoutParams(params);

        // The pro entry exists only when the pay switch is on. Otherwise the entry is hidden and
        // versionCode stays 0.
        if (UserInfoPrefs.isWxPayOpen(getActivity())) {
            helpNewLayout.setVisibility(View.VISIBLE);
            // 取到当前版本号
            versionCode = AppInfoUtil.getVersionCode(getActivity());
            int openVip = UserInfoPrefs.getUserProReadVersionCode(getActivity());
            // A stored code of 0 means the pro entry was never opened. A stored code below the
            // installed one means a newer version has been installed since; for example, stored
            // 120 with installed 125 shows the dot. When the codes are equal, the clicked flag
            // decides.
            if (openVip == 0) {
                //未点击过PRO，需要显示红点
                proReadIcon.setVisibility(View.VISIBLE);
            } else if (versionCode > openVip) {
                //新版本，需要显示红点
                proReadIcon.setVisibility(View.VISIBLE);
            } else {
                if (UserInfoPrefs.getClickHomePro(getActivity())) {
                    //点击过PRO，红点去掉
                    proReadIcon.setVisibility(View.GONE);
                } else {
                    //没有点击过PRO，显示红点
                    proReadIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            helpNewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // All eight tool tiles share onClick, which dispatches on the view id.
        ultraCutLayout.setOnClickListener(this);
        fastTrimLayout.setOnClickListener(this);
        compressVideoLayout.setOnClickListener(this);
        videoToMp3Layout.setOnClickListener(this);
        videoReverseLayout.setOnClickListener(this);
        reTranscodeLayout.setOnClickListener(this);
        reGalleryLayout.setOnClickListener(this);
        reSlideshowLayout.setOnClickListener(this);

        // Opens settings. If the red dot was up, it hides the dot and passes the update_info
        // version code (0 if absent) to RecommendUtil.saveUpdateVersion with false.
        settingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "MAINACTIVITY_CLICK_SETTING");
                ActivityStarter.start(getActivity(), SettingActivity.class);
                if (settingReadIcon.getVisibility() == View.VISIBLE) {
                    settingReadIcon.setVisibility(View.GONE);
                    int versionCode = getActivity().getSharedPreferences("update_info", Context.MODE_PRIVATE).getInt("version_code", 0);
                    RecommendUtil.saveUpdateVersion(getActivity(),
                            versionCode, false);
                }
            }
        });

        // Clears the dot and saves the current versionCode and the clicked flag before opening
        // BuyVipActivity. With equal codes and the flag set, initViews keeps the dot hidden on
        // later launches.
        helpNewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "UBA_HOMEPAGE_CLICK_PROICON");
                MobclickAgent.onEvent(getActivity(), "MAINACTIVITY_CLICK_PRO");
                if (proReadIcon.getVisibility() == View.VISIBLE) {
                    proReadIcon.setVisibility(View.GONE);
                }
                UserInfoPrefs.setUserProReadVersionCode(getActivity(), versionCode);
                // 已点击
                UserInfoPrefs.setClickHomePro(getActivity(), true);
                Intent intent = new Intent(getActivity(), BuyVipActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据（包括广告、各种请求）
     */
    private void initData() {
        // The home ad request starts at once; the two material requests are posted to handler and
        // run 300 ms later.
        loadHomeAdvs(1, 5, rootView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateMaterialInfo();
                updateThemeInfo();
            }
        }, 300);
    }

    /**
     * 初始化Banner广告
     */
    private void initBanner() {
        guideView = rootView.findViewById(R.id.view_video_edit_for_pop);
        bannerPager = (AutoScrollViewPager) rootView
                .findViewById(R.id.home_banner_slide_view);
        bannerIndicator = (CirclePageIndicator) rootView
                .findViewById(R.id.home_banner_indicator);
        // 设置广告图片高度
        FrameLayout.LayoutParams containerLps2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The pager fills its parent frame.
        bannerPager.setLayoutParams(containerLps2);
        bannerPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so refreshBanner can rebind the indicator to the same page after the
                // adapter is replaced. Every selected page after the first is counted as a slide
                // event.
                bannerPosition = position;
                if (position > 0) {
                    //统计点击自己的广告
                    MobclickAgent.onEvent(getActivity(), "ADS_MY_SELF_HOME_SLIDE");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        refreshBanner();

    }

    /**
     * 刷新banner
     */
    private void refreshBanner() {
        // Returns quietly when called before initBanner has found the pager.
        if (bannerPager == null) {
            return;
        }

        bannerPager.setVisibility(View.VISIBLE);
        // The indicator is hidden when the application holds no banner ads. adReceiver's ad
        // broadcast only triggers a refresh while the indicator is in this GONE state.
        bannerIndicator.setVisibility(VideoEditorApplication.getInstance().homeBannerAds == null
                || VideoEditorApplication.getInstance().homeBannerAds.size() == 0 ?
                View.GONE : View.VISIBLE);
        // Each refresh builds a new looping adapter with the current showAds flag. The pager then
        // auto-advances every 4000 ms with its scroll animation slowed by a factor of 4.
        bannerAdapter = new BannerAdapter(getActivity(), this, showAds).setInfiniteLoop(true);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setInterval(4 * 1000);
        // 设置滚动时间
        bannerPager.setScrollDurationFactor(4);
        // Binding at bannerPosition keeps the indicator on the page last selected instead of
        // resetting it to 0.
        bannerIndicator.bindViewPager(bannerPager, bannerPosition);
        bannerIndicator.setmSnapPage(bannerPosition);
    }

    /**
     * 注册Banner广告Receiver
     */
    private void registerAdReceiver() {
        // Listens for the banner-ad broadcast and the install broadcast. onDestroy unregisters the
        // receiver inside a try, because unregistering a receiver that is not registered throws.
        IntentFilter adFilter = new IntentFilter();
        adFilter.addAction("com.obsavel.videoeditor.intent_broadcast_ad");
        adFilter.addAction("com.myself.ad.ACTION_INSTALL");
        activity.registerReceiver(adReceiver, adFilter);
    }

    /**
     * 刷新Banner广告
     */
    private Handler handler = new Handler() {
        // Message 1, sent by updateMaterialInfo when newer materials exist, rebuilds the banner
        // only while the indicator exists and setAdVisible last reported true. Other message codes
        // do nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (bannerIndicator != null && adVisible) {
                        refreshBanner();
                    }
                    break;
            }
        }
    };

    /**
     * 注册事件
     */
    private void registerEvents() {
        // Both subscriptions must be removed together. unregisterEvents does that, and it is
        // reached from onDestroy either directly or through AdvAdapter.release.
        EventCenter.getInstance().register(22, this.eventListener);
        EventCenter.getInstance().register(23, this.eventListener);
    }

    /**
     * 注销事件
     */
    private void unregisterEvents() {
        EventCenter.getInstance().unregister(22, this.eventListener);
        EventCenter.getInstance().unregister(23, this.eventListener);
    }

    /**
     * BannerAdapter接口设置广告的点击的包名
     */
    @Override
    public void setHomeClickPackage(String packageName) {
        // Records the package the banner ad click pointed to. adReceiver compares installed
        // package names against it to decide whether to refresh.
        AdMySelfControl.getInstace().setHoemClickPackageName(packageName);
    }

    /**
     * BannerAdapter接口设置广告是否可见
     *
     * @param isVisible 可见与否
     */
    @Override
    public void setAdVisible(boolean isVisible) {
        // Read by handler's message 1. While false, refreshes triggered by material updates are
        // skipped.
        adVisible = isVisible;
    }

    /**
     * BannerAdapter接口广告是否需要显示广告
     *
     * @param isShow 是否需要显示广告
     */
    @Override
    public void setShowAds(boolean isShow) {
        // Only stored here. It takes effect on the next refreshBanner, which passes it to the new
        // BannerAdapter.
        showAds = isShow;
    }

    /**
     * 回收广告
     */
    public void releaseBanner() {
        // Does nothing when no banner has been built yet.
        if (bannerAdapter != null) {
            bannerAdapter.release();
        }
    }

    /**
     * 请求广告（5个）
     */
    private void loadHomeAdvs(int ad_use, int num, final View rootView) {
        // On success the list is stored in the field at once, while adapter creation and flipper
        // setup are posted to handler so the views are touched on its thread. An empty result
        // builds nothing. A failure stores an empty list, so no adapter or pages are ever made.
        HomeAdvApi.requestHomeAdvs(ad_use, num, new HttpCallbacks.Callback() {
            @Override
            public void onSuccess(Object result) {
                advList = (List<HomeAdvViewBean>) result;
                if (advList.size() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            advAdapter = new AdvAdapter(activity, advList);
                            setupAdvFlipper(rootView);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                advList = new ArrayList<HomeAdvViewBean>();
            }
        });
    }

    /**
     * Adds one page per ad in list order, then loads all six animations. Timed flipping every 3000
     * ms, the indicator dots and the animation listener are set up only when there are at least
     * two ads. A single ad stays still but still takes taps through onTouch.
     */
    private void setupAdvFlipper(View rootView) {
        //如果有2个以上广告，显示滚动器和新的进入和移除动画
        if (advList != null && advList.size() > 1) {
            hasMultipleAds = true;
        }
        for (int i = 0; i < advList.size(); i++) {
            // getView gets null convertView and parent, so every ad gets a freshly inflated page.
            View v = advAdapter.getView(i, null, null);
            advFlipper.addView(v);
        }
        advIndicator = (LinearLayout) rootView.findViewById(R.id.adv_ind);
        enterLeftToRight = AnimationUtils.loadAnimation(activity,
                R.anim.enter_lefttoright);
        exitLeftToRight = AnimationUtils.loadAnimation(activity,
                R.anim.exit_lefttoright);
        enterRightToLeft = AnimationUtils.loadAnimation(activity,
                R.anim.enter_righttoleft);
        exitRightToLeft = AnimationUtils.loadAnimation(activity,
                R.anim.exit_righttoleft);
        enterRightToLeftAuto = AnimationUtils.loadAnimation(activity,
                R.anim.enter_righttoleft_auto);
        exitRightToLeftAuto = AnimationUtils.loadAnimation(activity,
                R.anim.exit_righttoleft_auto);

        if (hasMultipleAds) {
            advFlipper.setAutoStart(true);
            advFlipper.setInAnimation(enterRightToLeftAuto);
            advFlipper.setOutAnimation(exitRightToLeftAuto);
            // The listener on the incoming animation moves the indicator: onAnimationStart
            // recolors the dots each time a page starts to enter.
            advFlipper.getInAnimation().setAnimationListener(this);
            advFlipper.setFlipInterval(3000);
            // 设置动画效果时不使用缓存
            advFlipper.setAnimationCacheEnabled(false);

            // setAutoStart only starts flipping when the view is attached to a window; this call
            // starts it now if it is not already running.
            if (advFlipper.isAutoStart() && !advFlipper.isFlipping()) {
                advFlipper.startFlipping();
            }

            ImageView imageView;

            //设置指示器
            for (int i = 0; i < advFlipper.getChildCount(); i++) {
                // One dot per flipper child. The displayed child, the first one at this point,
                // gets the selected drawable and the rest get the normal one.
                imageView = new ImageView(activity);
                imageView.setScaleType(ScaleType.FIT_XY);
                if (i == advFlipper.getDisplayedChild()) {
                    imageView
                            .setImageResource(R.drawable.home_adv_indictor_select);
                } else {
                    imageView
                            .setImageResource(R.drawable.home_adv_indictor_normal);
                }
                // 5 px of horizontal padding separates the dots.
                imageView.setPadding(5, 0, 5, 0);
                advIndicator.addView(imageView);
            }
        }


        // 触摸事件
        advFlipper.setOnTouchListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.debug("HomeItemFragment", "onActivityCreated===>" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the path saved by onSaveInstanceState. A non-empty path that is not yet
            // handled is added as a clip and opened in the editor at once, then the restored
            // bundle's entry is overwritten with an empty string.
            recordPath = savedInstanceState.getString("recordPath");
            if (!recordHandled && recordPath != null
                    && !"".equals(recordPath)) {
                addClipAndEdit(recordPath);
                savedInstanceState.putString("recordPath", "");
                recordHandled = false;
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug("HomeItemFragment", "onSaveInstanceState===>");
        super.onSaveInstanceState(outState);
        // Saved with every state save so onActivityCreated can pick up a recording after the
        // fragment is recreated. addClipAndEdit and the camera-result path set the field back to
        // empty once the editor opens.
        outState.putString("recordPath", recordPath);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.debug("HomeItemFragment", "isVisibleToUser=" + isVisibleToUser);
        // Logs an entry into the home page each time it becomes visible, except when the app
        // language is zh-CN.
        if (isVisibleToUser) {
            if (!VideoEditorApplication.currentLanguage.equals("zh-CN")) {
                MobclickAgent.onEvent(getActivity(), "INTO_MAINPAGE");
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        LogUtil.debug("HomeItemFragment", "onPause");
        super.onPause();
    }


    @Override
    public void onResume() {
        LogUtil.debug("HomeItemFragment", "onResume");
        super.onResume();
        // The preload runs on every resume, not only the first.
        preloadAds();
    }

    /**
     * 录制视频文件路径
     */
    public Uri createVideoOutputUri() {
        // Builds a file URI inside a subfolder of the public Movies directory, named VID_ plus a
        // yyyyMMdd_HHmmss stamp plus .mp4. Returns null when external storage is not mounted or
        // the folder cannot be created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cameraPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "X_VIDEO");
            if (cameraPath.exists() || cameraPath.mkdirs()) {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File mediaFile = new File(cameraPath.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
                // Names have one-second resolution, so a file with the same name is deleted before
                // the URI is handed out.
                if (mediaFile.exists()) {
                    mediaFile.delete();
                }
                return Uri.fromFile(mediaFile);
            }
        }
        return null;
    }

    private String getCapturePath() {
        // Fills the shared MainActivity.recordUri on first use. If no URI can be created, it
        // returns an empty string, which callers still pass to isValidFile.
        if (MainActivity.recordUri == null) {
            MainActivity.recordUri = createVideoOutputUri();
            if (MainActivity.recordUri == null) {
                return "";
            }
        }
        String path = "";
        if (MainActivity.recordUri.getPath() != null) {
            path = MainActivity.recordUri.getPath();
        }
        return path;
    }

    private void setCaptureUri(String recordPath) {
        // A null path leaves the previous shared URI in place.
        if (recordPath != null) {
            MainActivity.recordUri = Uri.parse(recordPath);
        }
    }

    /**
     * 处理拍摄返回的结果，进入视频编辑
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There are three paths. Result code 11090 with data carries lists of captured clips.
        // Otherwise, for request code 2, a null intent means the recording went to the preset
        // recordUri, and an intent with a data URI names the recorded file.
        if (resultCode == 11090 && data != null) {
            // The save directory is created if missing before the MediaDatabase is built on it and
            // the work directory.
            String savePath = ProUnlockManager.getSaveDir(3);
            String workPath = VideoEditorApplication.getWorkDir();
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            MediaDatabase mMediaDB = new MediaDatabase(savePath, workPath);
            Bundle mDataBundle = data.getExtras();
            // The three lists are read at the same index, so the filter and sound lists must be at
            // least as long as the path list. A null sound entry is skipped for that clip.
            List<String> mCapturePath = mDataBundle.getStringArrayList("capture_data_path");
            List<Integer> mCaptureFilter = mDataBundle.getIntegerArrayList("capture_data_filter");
            List<SoundEntity> mCaptureSound = (List<SoundEntity>) mDataBundle.getSerializable("capture_data_sound");
            for (int i = 0; i < mCapturePath.size(); i++) {
                // addClipEntity can return null; that index's filter and sound are then skipped.
                MediaClip mClip = mMediaDB.addClipEntity(mCapturePath.get(i));
                if (mClip != null) {
                    //添加滤镜
                    setClipFilter(mClip, mCaptureFilter.get(i));
                    SoundEntity se = mCaptureSound.get(i);
                    if (se != null) {
                        mClip.videoSound = se;
                        // Set as soon as any clip receives a sound entry.
                        mMediaDB.isCameraAudio = true;
                    }
                }
            }
            //创建Activity的Bundle数据
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("load_type", loadType);
            bundle.putString("editor_type", "editor_video");
            bundle.putSerializable("serializableImgData", mMediaDB);
            intent.putExtras(bundle);
            ArrayList<String> mPlaylistImg = new ArrayList<String>();
            // The playlist holds at most the first clip's path, and selected 0 points at it. An
            // empty database sends an empty playlist.
            if (mMediaDB.getClipArray().size() > 0) {
                mPlaylistImg.add(mMediaDB.getClipArray().get(0).path);
            }
            intent.putExtra("selected", 0);
            intent.putExtra("playlist", mPlaylistImg);
            intent.putExtra("is_from_editor_choose", true);
            startActivity(intent);
            // Clearing the shared URI and recordPath gives the next capture a new file and stops
            // onActivityCreated from replaying this one.
            MainActivity.recordUri = null;
            recordPath = "";
        } else {
            //未返回数据时使用预设的录制路径
            if (data == null) {
                // With no intent data, the preset output URI is the only source of the recording's
                // path.
                if (requestCode == 2) {
                    String recordPath = getCapturePath();
                    Boolean isok = MetaDataUtil.isValidFile(recordPath);
                    if (isok) {
                        //添加到数据库
                        synchronized (VideoEditorApplication.getInstance()) {
                            // Runs while holding the application object's monitor, so it excludes
                            // any other code that synchronizes on that object.
                            addClipAndEdit(recordPath);
                        }
                    }
                }
            }
            // 摄像完成
            // 取得录制文件路径
            else if (2 == requestCode
                    && data.getData() != null) {
                // Turns the returned URI into a path and stores it as the shared recordUri.
                String recordPath = MetaDataUtil.getPathFromUri(getActivity(),
                        data.getData());
                setCaptureUri(recordPath);
                // 判断录制文件是否有效
                Boolean isok = MetaDataUtil.isValidFile(recordPath);
                if (isok) {
                    String mediaPath = recordPath;
                    //统一使用物理路径进行后续操作
                    if (recordPath.startsWith("content")) {
                        // A path that is still a content URI is turned into a file path by
                        // querying the DATA column. An empty cursor, or one with no columns, ends
                        // the result handling without opening the editor.
                        Uri uri = Uri.parse(recordPath);
                        String filePath;
                        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        Cursor c = contentResolver.query(uri, filePathColumn, null, null, null);
                        if (c.getCount() == 0 || c.getColumnCount() == 0) {
                            c.close();
                            return;
                        }
                        int dataIdx = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                        // Only the first row is read.
                        c.moveToFirst();
                        filePath = c.getString(dataIdx);
                        c.close();
                        mediaPath = filePath;
                        LogUtil.debug("HOMEVIDEOEDIT", "record video path: " + recordPath);
                        LogUtil.debug("HOMEVIDEOEDIT", "real video path: " + filePath);
                    }
                    new VideoImporter(getActivity(), new File(mediaPath));
                    // Marks on MainActivity that this clip came from a recording, before the clip
                    // is added and the editor opens.
                    MainActivity.isRecordVideo = true;
                    //添加到数据库
                    addClipAndEdit(mediaPath);
                }
            }
        }

    }

    /**
     * Applies one filter to the whole clip: it starts at 0 and ends at 1E10, far past any real
     * clip length. The filter id is looked up from the index that came with the capture result.
     */
    private void setClipFilter(MediaClip clip, int filterIndex) {
        ClipFilter mClipFX = new ClipFilter();
        mClipFX.index = filterIndex;
        mClipFX.startTime = 0;
        mClipFX.endTime = 1E10F;
        mClipFX.filterId = FilterUtil.getFilterId(mClipFX.index);
        clip.setFxFilter(mClipFX);
    }

    /**
     * Builds a new MediaDatabase and adds the one path with the current loadType. Results 1 to 6
     * show a message or the 4K pro dialog and open nothing; any other result opens EditorActivity
     * with the database.
     */
    private void addClipAndEdit(String recordPath) {
        String savePath = ProUnlockManager.getSaveDir(3);
        String workPath = VideoEditorApplication.getWorkDir();
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        MediaDatabase mMediaDB = new MediaDatabase(savePath, workPath);
        int addClipResult = mMediaDB.addClip(recordPath, loadType, true);
        switch (addClipResult) {
            case 1: {
                ToastUtil.showToast(
                        getResources().getString(
                                R.string.too_big_video), -1, 1);
            }
            break;
            // Codes 2 and 3 show the same unrecognized-format message.
            case 2:
                ToastUtil.showToast(
                        getResources().getString(
                                R.string.unregnizeformat), -1, 1);
                break;
            case 3:
                ToastUtil.showToast(
                        getResources().getString(
                                R.string.unregnizeformat), -1, 1);
                break;
            case 4:
                ToastUtil.showToast(R.string.exceed_cliplimit, -1, 1);
                break;
            case 5:
                // For a loadType other than image or video, code 5 shows nothing.
                if ("image".equals(loadType)) {
                    ToastUtil.showToast(R.string.add_video_format, -1, 1);
                } else if ("video".equals(loadType)) {
                    ToastUtil.showToast(R.string.add_video_format, -1, 1);
                }
                break;
            case 6:
                // Code 6 offers the pro upgrade instead of a message.
                show4kProDialog();
                break;
            default:
                //创建Activity的Bundle数据
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                // These are the same extras the camera-result path in onActivityResult sends. Keep
                // the two in step when changing either one.
                Bundle bundle = new Bundle();
                bundle.putString("load_type", loadType);
                bundle.putString("editor_type", "editor_video");
                bundle.putSerializable("serializableImgData", mMediaDB);
                intent.putExtras(bundle);
                ArrayList<String> mPlaylistImg = new ArrayList<String>();
                if (mMediaDB.getClipArray().size() > 0) {
                    mPlaylistImg.add(mMediaDB.getClipArray().get(0).path);
                }
                intent.putExtra("selected", 0);
                intent.putExtra("playlist", mPlaylistImg);
                intent.putExtra("is_from_editor_choose", true);
                startActivity(intent);
                MainActivity.recordUri = null;
                // this.recordPath is the field; in this method the parameter of the same name
                // shadows it.
                this.recordPath = "";
                break;
        }
    }

    /**
     * 4k弹窗
     */
    public void show4kProDialog() {
        // Logs that the dialog appeared, then shows the pro dialog. Its buy button opens
        // BuyVipActivity when the pay switch is on and otherwise starts the purchase flow through
        // BuyVipUtil; each branch logs its own event.
        MobclickAgent.onEvent(getActivity(),
                "EDITORCHOOSE_4KVIDEO_PRO_CLICK");
        Dialog dialog = DialogUtil.createProVideoDialog(getActivity(),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(),
                                "EDITORCHOOSE_4KVIDEO_PRO_BUY");
                        if (UserInfoPrefs.isWxPayOpen(getActivity())) {
                            Intent intent = new Intent(getActivity(), BuyVipActivity.class);
                            getActivity().startActivity(intent);
                            MobclickAgent.onEvent(getActivity(),"MAINACTIVITY_CLICK_PRO_BUY_WECHAT_WINDOWS_PURCHASE");
                        } else {
                            BuyVipUtil.startPurchase(getActivity());
                            MobclickAgent.onEvent(getActivity(),
                                    "TRIM_ACTIVITY_ACTION_4KVIDEO_PRO_BUY");
                        }

                    }
                }, null, null, true);
        dialog.show();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // The cases that set a class use this shared Intent. Compress builds its own intent, and
        // the popup and companion cases do not use this one.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ultra_cut_layout:
            case R.id.btn_ultra_cut: {// 编辑
                //点击编辑或编辑图标统计总次数
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_ULTRACUT");
                MobclickAgent.onEvent(activity, "Home_click_Ultracut");
                //记录已点击了编辑新功能
                if (ultraCutNew.getVisibility() == View.VISIBLE) {
                    // Persists that the ultra cut badge was seen and hides it.
                    UserInfoPrefs.setShowMultiTrimNew(activity, false);
                    ultraCutNew.setVisibility(View.GONE);
                }
                // Every tool sends the same type, load_type and bottom_show extras to
                // EditorChooseActivityTab; only editortype differs, choosing multi_trim, trim or
                // compress.
                intent.setClass(activity, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type",
                        "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype",
                        "multi_trim");
                startActivity(intent);
                break;
            }
            case R.id.fast_trim_layout:
            case R.id.btn_fast_trim: {// 快速裁减
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_FASTTRIM");
                MobclickAgent.onEvent(activity, "CLICK_MAINMENU_QUICK_TRIM_BY_MAIN_SCREEN");
                intent.setClass(activity, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "trim");
                startActivity(intent);
                break;
            }
            case R.id.video_reverse_layout: {//gif
                //GIF首页点击统计
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_GIFMAKER");
                //记录已点击了视频反转新功能
                if (reverseNew.getVisibility() == View.VISIBLE) {
                    // Same handling as the ultra cut badge, applied to the reverse badge.
                    UserInfoPrefs.setShowVideoReverseNew(activity, false);
                    reverseNew.setVisibility(View.GONE);
                }
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The popup's bottom offset is the decor height minus the bottom of the visible
                // frame. For example, 1920 - 1776 = 144 px lifts the popup above the area outside
                // the visible frame.
                int contentViewTop = getActivity().getWindow().getDecorView().getHeight();
                GifTrimPopup mGifPopup = new GifTrimPopup(getActivity());
                mGifPopup.showAtLocation(getActivity().getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, contentViewTop - rect.bottom);
                break;
            }
            case R.id.compress_video_layout:
            case R.id.btn_compress_video: {//压缩
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_COMPRESSVIDEO");
                MobclickAgent.onEvent(activity, "CLICK_MAINMENU_VIDEO_CONVERT_TO_VIDEO_COMPRESS");
                Intent intent2 = new Intent(activity, EditorChooseActivityTab.class);
                intent2.putExtra("type", "input");
                intent2.putExtra("load_type", "video");
                intent2.putExtra("bottom_show", "false");
                intent2.putExtra("editortype", "compress");
                startActivity(intent2);

                break;
            }
            case R.id.video_to_mp3_layout:
            case R.id.btn_video_to_mp3: {//视频转mp3
                // 添加PopupWindow
                MobclickAgent.onEvent(activity, "CLICK_MAINMENU_VIDEO_CONVERT_TO_MP3_WINDOW");
                // Same bottom-offset calculation as the GIF popup.
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int contentViewTop = getActivity().getWindow().getDecorView().getHeight();
                Mp3Popup mPopupWindow = new Mp3Popup(getActivity());

                mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, contentViewTop - rect.bottom);
                break;
            }
            case R.id.re_home_transcode: {//转码
                try {
                    MobclickAgent.onEvent(activity, "HOME_CLICK_TRANSCODE");
                    // If a companion app with this package name is installed, its launch intent is
                    // used; otherwise the in-app tool screen opens. Each choice logs its own
                    // event, and any exception is printed so the click does nothing.
                    Intent tool_intent = activity.getPackageManager().
                            getLaunchIntentForPackage("com.obsavel.videocompress");
                    if (tool_intent == null) {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_TRANSCODE_TOOL");
                        tool_intent = new Intent(activity, HomeToolsCompressActivity.class);
                    } else {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_TRANSCODE");
                    }
                    startActivity(tool_intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.re_home_gallery: {//相册
                try {
                    MobclickAgent.onEvent(activity, "HOME_CLICK_GALLERY");
                    // Same installed-app-or-fallback choice as transcode, applied to the gallery
                    // tool.
                    Intent tool_intent = activity.getPackageManager().
                            getLaunchIntentForPackage("com.obsavel.flickmomentlite");
                    if (tool_intent == null) {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_FLICKMOMENT_TOOL");
                        tool_intent = new Intent(activity, HomeToolsGalleryActivity.class);
                    } else {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_FLICKMOMENT");
                    }
                    startActivity(tool_intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.re_home_slideshow: {//幻灯片
                try {
                    MobclickAgent.onEvent(activity, "HOME_CLICK_MUSICSLIDESHOW");
                    // Same installed-app-or-fallback choice as transcode, applied to the slideshow
                    // tool.
                    Intent tool_intent = activity.getPackageManager().
                            getLaunchIntentForPackage("com.obsavel.tapslide");
                    if (tool_intent == null) {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_SLIDESHOW_TOOL");
                        tool_intent = new Intent(activity, HomeToolsSlideshowActivity.class);
                    } else {
                        MobclickAgent.onEvent(activity, "HOME_CLICK_TO_SLIDESHOW");
                    }
                    startActivity(tool_intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * ====================== 广告触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // DOWN and UP return true so the flipper keeps getting the gesture; every other action
        // returns false.
        boolean result = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            if (hasMultipleAds) {
                // With several ads, parents are told not to intercept, so a horizontal swipe here
                // is not taken by a scrolling parent.
                advFlipper.getParent().requestDisallowInterceptTouchEvent(true);
            }
            result = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 用户向右滑动
            float offset = ev.getX() - touchDownX;

            // A swipe right of more than 100 px shows the previous ad, and a swipe left of more
            // than 100 px shows the next. Movements from 30 to 100 px do nothing, and under 30 px
            // counts as a tap. For example, down at 400 and up at 520 gives 120, a swipe right.
            if (hasMultipleAds && offset > 100) {
                advFlipper.setInAnimation(enterLeftToRight);
                advFlipper.setOutAnimation(exitLeftToRight);
                advFlipper.getInAnimation().setAnimationListener(this);
                advFlipper.showPrevious();
                // Stopping and restarting the flipping restarts the interval timer, so the next
                // timed flip comes a full 3000 ms after the manual one.
                advFlipper.stopFlipping();
                advFlipper.startFlipping();
                // Puts the timed-flip animations back for the next automatic flip; showPrevious
                // has already started the swipe animation.
                advFlipper.setInAnimation(enterRightToLeftAuto);
                advFlipper.setOutAnimation(exitRightToLeftAuto);
            } else if (hasMultipleAds && offset < -100) {
                // 用户向左滑动
                advFlipper.setInAnimation(enterRightToLeft);
                advFlipper.setOutAnimation(exitRightToLeft);
                advFlipper.getInAnimation().setAnimationListener(this);
                advFlipper.showNext();
                advFlipper.stopFlipping();
                advFlipper.startFlipping();
                advFlipper.setInAnimation(enterRightToLeftAuto);
                advFlipper.setOutAnimation(exitRightToLeftAuto);
            } else if (Math.abs(offset) < 30) {
                try {
                    // A tap acts on the ad at the displayed index, which matches the list index
                    // because pages were added in list order. The event name uses the 1-based
                    // index, for example CLICK_HOMEITEM_AD_2 for the second ad. Exceptions from
                    // the click handling are printed.
                    HomeAdvViewBean adv = (HomeAdvViewBean) advAdapter
                            .getItem(advFlipper.getDisplayedChild());
                    onAdvClicked(adv);
                    MobclickAgent.onEvent(getActivity(), "CLICK_HOMEITEM_AD_"+(advFlipper.getDisplayedChild()+1));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }


    /**
     * Recolors the dots to match getDisplayedChild, which already points at the incoming page when
     * the in-animation starts. Dots exist only with several ads, the same case in which this
     * listener is attached, so every child has a dot.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        // 切换指示器状态
        for (int i = 0; i < advFlipper.getChildCount(); i++) {
            ImageView imageView = (ImageView) advIndicator.getChildAt(i);
            if (i == advFlipper.getDisplayedChild()) {
                imageView.setImageResource(R.drawable.home_adv_indictor_select);
            } else {
                imageView
                        .setImageResource(R.drawable.home_adv_indictor_normal);
            }
        }
    }

    /**
     * Type 1 opens an in-app screen, type 2 a dialog and type 3 a URL; other types do nothing.
     */
    private void onAdvClicked(HomeAdvViewBean adv) {
        switch (adv.type) {
            case 1:
                openAdvActivity(adv);// 打开内部具体的某个Activity
                break;
            case 2:
                showAdvDialog(adv);
                break;
            case 3:
                openAdvUrl(adv);// 打开外部浏览器
                break;
            default:
                break;
        }
    }

    private void openAdvUrl(HomeAdvViewBean adv) {
        try {
            // A null ad name throws here into the catch, and nothing opens.
            MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_" + adv.name.toUpperCase());
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String uri = adv.advert_url.trim();
            // A URL of the form package#@googleplay opens the store page for that package and
            // returns. If the part after the marker is anything else, the whole string, marker
            // included, is opened below. A missing second part throws into the catch.
            if (uri.indexOf("#@") > -1) {
                String[] urls = uri.split("#@");
                if (urls[1].equalsIgnoreCase("googleplay")) {
                    String packageName = urls[0];
                    VideoEditorApplication.getInstance().openGooglePlay(activity, packageName);
                    return;
                }
            } else if (uri.indexOf("https://play.google.com") > -1) {
                // A Play Store web link goes to the store app's browser activity when the store is
                // available; otherwise any ACTION_VIEW handler opens it.
                if (VideoEditorApplication.isGooglePlayAvailable()) {
                    intent.setClassName("com.android.vending",
                            "com.android.vending.AssetBrowserActivity");
                }
            }

            Uri url = Uri.parse(uri);
            intent.setData(url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdvDialog(HomeAdvViewBean adv) {
        MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_" + adv.name.toUpperCase());
        new AdvDialog(activity, adv).show();
    }

    /**
     * advert_activity has the form "Name@key@arg@title". Name is a class in the
     * com.obsavel.videoeditor.activity package, and key selects the extras; e.g.
     * "Name@fxType@5@Title" opens Name with category_type 5 and title "Title".
     */
    private void openAdvActivity(HomeAdvViewBean adv) {
        try {
            MobclickAgent.onEvent(activity, "CLICK_HOME_ADV_" + adv.name.toUpperCase());
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(adv.advert_activity)) {
                String[] advert_activity = null;
                if (adv.advert_activity.contains("@")) {
                    advert_activity = adv.advert_activity.split("@");
                } else {
                    advert_activity = new String[]{adv.advert_activity};
                }
                // MainActivity@gifTrim shows the GIF popup in place instead of starting an
                // activity.
                if (advert_activity[0].equals("MainActivity") && advert_activity.length > 1 && advert_activity[1].equals("gifTrim")) {
                    Rect rect = new Rect();
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int contentViewTop = getActivity().getWindow().getDecorView().getHeight();
                    GifTrimPopup mGifPopup = new GifTrimPopup(getActivity());
                    mGifPopup.showAtLocation(getActivity().getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, contentViewTop - rect.bottom);
                } else {
                    // The first part names a class in the activity package. A name that does not
                    // resolve to an activity makes startActivity throw, and the catch logs it.
                    intent.setClassName(activity, "com.obsavel.videoeditor.activity." + advert_activity[0]);
                    if (advert_activity.length > 1) {
                        Bundle bundle = new Bundle();
                        // For contest and feature, the zh-CN locale and locales starting with ar
                        // go on to start the activity with no extras. All other locales post event
                        // 11 or 12 and return without starting anything, and a locale shorter than
                        // two characters throws from substring.
                        if (advert_activity[1].equals("contest")) {
                            if (AppInfoUtil.getLocaleLanguage(activity).equals("zh-CN") || AppInfoUtil.getLocaleLanguage(activity).substring(0, 2).equals("ar")) {
                            } else {
                                EventCenter.getInstance().post(11, null);
                                return;
                            }
                        } else if (advert_activity[1].equals("feature")) {
                            if (AppInfoUtil.getLocaleLanguage(activity).equals("zh-CN") || AppInfoUtil.getLocaleLanguage(activity).substring(0, 2).equals("ar")) {
                            } else {
                                EventCenter.getInstance().post(12, null);
                                return;
                            }
                        } else if (advert_activity[1].equalsIgnoreCase("theme")) {
                            // Category keys map to fixed categoryIndex values, each with its own
                            // title string: theme 0, music 1, fx 2, textStyle or text 3, gif 4,
                            // sticker 5, audio or sound 6, font 7.
                            bundle.putInt("categoryIndex", 0);
                            bundle.putString("categoryTitle", getString(R.string.material_category_theme));
                            intent.putExtras(bundle);
                        } else if (advert_activity[1].equalsIgnoreCase("audio") || advert_activity[1].equalsIgnoreCase("sound")) {
                            bundle.putInt("categoryIndex", 6);
                            bundle.putString("categoryTitle", getString(R.string.material_category_audio));
                            intent.putExtras(bundle);
                        } else if (advert_activity[1].equalsIgnoreCase("audioType") || advert_activity[1].equalsIgnoreCase("soundType")) {
                            // The keys ending in Type read a numeric category from the third part
                            // and an optional title from the fourth. A missing or non-numeric
                            // third part throws into the catch.
                            bundle.putBoolean("pushOpen", true);
                            bundle.putInt("category_type", Integer.parseInt(advert_activity[2]));
                            String categoryTitle = advert_activity.length > 3 ? advert_activity[3] : "";
                            bundle.putString("categoryTitle", categoryTitle);
                            intent.putExtras(bundle);
                        } else if (advert_activity[1].equalsIgnoreCase("font")) {
                            bundle.putInt("categoryIndex", 7);
                            bundle.putString("categoryTitle", getString(R.string.material_category_font));
                            intent.putExtras(bundle);
                        } else if (advert_activity[1].equalsIgnoreCase("textStyle") || advert_activity[1].equalsIgnoreCase("text")) {
                            bundle.putInt("categoryIndex", 3);
                            bundle.putString("categoryTitle", getString(R.string.config_text_toolbox_effect));
                            intent.putExtras(bundle);
                        } else if (advert_activity[1].equalsIgnoreCase("music")) {
                            bundle.putInt("categoryIndex", 1);
                            bundle.putString("categoryTitle", getString(R.string.toolbox_music));
                            intent.putExtras(bundle);
                        } else if (advert_activity[1].equalsIgnoreCase("musicType")) {
                            bundle.putBoolean("pushOpen", true);
                            bundle.putInt("category_type", Integer.parseInt(advert_activity[2]));
                            String categoryTitle = advert_activity.length > 3 ? advert_activity[3] : "";
                            bundle.putString("categoryTitle", categoryTitle);
                            intent.putExtras(bundle);
                        } else if (advert_activity[1].equalsIgnoreCase("fx")) {
                            bundle.putInt("categoryIndex", 2);
                            bundle.putString("categoryTitle", getString(R.string.editor_fx));
                            intent.putExtras(bundle);
                        } else if (advert_activity[1].equalsIgnoreCase("fxType")) {
                            bundle.putBoolean("pushOpen", true);
                            bundle.putInt("category_type", Integer.parseInt(advert_activity[2]));
                            String categoryTitle = advert_activity.length > 3 ? advert_activity[3] : "";
                            bundle.putString("categoryTitle", categoryTitle);
                            intent.putExtras(bundle);
                        } else if (advert_activity[1].equalsIgnoreCase("sticker")) {
                            bundle.putInt("categoryIndex", 5);
                            bundle.putString("categoryTitle", getString(R.string.material_category_sticker));
                            intent.putExtras(bundle);
                        } else if (advert_activity[1].equalsIgnoreCase("gif")) {
                            bundle.putInt("categoryIndex", 4);
                            bundle.putString("categoryTitle", getString(R.string.config_text_toolbox_gip));
                            intent.putExtras(bundle);
                        }
                    }
                    // A MainActivity target is never started here; only the gifTrim, contest and
                    // feature branches above act on it.
                    if (!advert_activity[0].equals("MainActivity")) {
                        activity.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("AdvLog", "com.obsavel.videoeditor.activity." + adv.advert_activity + " There is no(路径不存在)");
            e.printStackTrace();
        }
    }

    /**
     * 首页广告适配器
     *
     */
    class AdvAdapter extends BaseAdapter {

        int[] positions = null;
        private Context context;
        private List<HomeAdvViewBean> advs;
        private AdImageLoader imageLoader;

        /**
         * Keeps the caller's list itself, so getCount and getItem reflect later changes to it. The
         * AdImageLoader is created here and cleared in release.
         */
        public AdvAdapter(Context context, List<HomeAdvViewBean> advList) {
            this.context = context;
            this.advs = advList;
            imageLoader = new AdImageLoader(context);
        }

        @Override
        public int getCount() {
            return advs.size();
        }

        @Override
        public Object getItem(int idx) {
            // The index must be inside the list. onTouch passes getDisplayedChild, which stays in
            // range because there is one page per ad.
            return advs.get(idx);
        }

        @Override
        public long getItemId(int idx) {
            return idx;
        }

        @Override
        public View getView(int idx, View convertView, ViewGroup parent) {
            // A new page is inflated on every call and convertView is ignored. An ad with a
            // picture URL loads it through the application's image loader with imageOptions; one
            // without a URL shows the default drawable directly.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.fragment_home_adv_flipper, null);
            ImageView advImage = (ImageView) view.findViewById(R.id.adv_image);
            HomeAdvViewBean adv = advs.get(idx);
            if (adv.pic_url != null) {
                VideoEditorApplication.getImageLoader().displayImage(adv.pic_url, advImage,
                        imageOptions);
            } else {
                Drawable d = context.getResources().getDrawable(
                        R.drawable.home_adv_default);
                advImage.setImageDrawable(d);
            }
            return view;
        }

        private void releaseResources() {
            if (imageLoader != null) {
                imageLoader.clear();
            }
        }

        /**
         * Also unregisters the fragment's events, so onDestroy calls either this or
         * unregisterEvents, never both.
         */
        public void release() {
            releaseResources();
            unregisterEvents();
        }
    }

    @Override
    public void onDestroy() {
        // Events are unregistered once: through advAdapter.release when ads were loaded, otherwise
        // directly. The receiver is removed inside a try because unregisterReceiver throws for a
        // receiver that is not registered.
        super.onDestroy();
        if (advAdapter != null) {
            advAdapter.release();
        } else {
            unregisterEvents();
        }
        try {
            activity.unregisterReceiver(adReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取主界面Banner广告接收器
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        // The banner-ad action refreshes only while the indicator is GONE, meaning the banner was
        // last built with no ads. The install action refreshes when the installed package matches
        // the one recorded from a home or share ad click. Both refreshes are posted to handler,
        // and exceptions such as a null action are printed.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String intentAction = intent.getAction();
                switch (intentAction) {
                    case "com.obsavel.videoeditor.intent_broadcast_ad":
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bannerIndicator != null && bannerIndicator.getVisibility() == View.GONE) {
                                    refreshBanner();
                                }
                            }
                        });
                        break;
                    case "com.myself.ad.ACTION_INSTALL":
                        String packageName = intent.getStringExtra("packageName");
                        if (AdMySelfControl.getInstace().getHoemClickPackageName().equals(packageName) || AdMySelfControl.getInstace().getShareClickPackageName().equals(packageName)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bannerIndicator != null) {
                                        refreshBanner();
                                        // The toast appears only when Tools.isDebugEnabled returns
                                        // true.
                                        if (Tools.isDebugEnabled(VideoEditorApplication.getInstance())) {
                                            ToastUtil.showToast("首页广告下载成功");
                                        }
                                    }
                                }
                            });
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 更新素材信息请求
     */
    private void updateMaterialInfo() {
        // These preferences are fetched up front; the callbacks write material_type, ver_code,
        // stickerCount and need_update into them.
        final SharedPreferences preferences = VideoEditorApplication.getInstance().getSharedPreferences("material_update_info", Context.MODE_PRIVATE);
        MaterialVersions.requestMaterialUpdateInfo(VideoEditorApplication.getInstance(), new HttpCallbacks.Callback() {
            @Override
            public void onSuccess(Object o) {
                String result = (String) o;
                LogUtil.info("initMaterialUpdateInfo", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int materialType = obj.getInt("material_type");
                    int verCode = obj.getInt("ver_code");
                    int stickerCount = obj.getInt("stickerCount");
                    MaterialVersions.materialVerCode = verCode;
                    // If any server version is above the locally stored one, the material-updated
                    // flag is set and message 1 asks handler to rebuild the banner. The other
                    // version fields come from updateThemeInfo, whose request starts at the same
                    // moment, so this check sees whatever that response has stored so far.
                    if (MaterialVersions.themeVerCode > UserInfoPrefs.getThemeVerCode(activity)
                            || MaterialVersions.fxVerCode > UserInfoPrefs.getFxVerCode(activity)
                            || MaterialVersions.musicVerCode > UserInfoPrefs.getMusicVerCode(activity)
                            || MaterialVersions.subtitleVerCode > UserInfoPrefs.getSubtitleVerCode(activity)
                            || MaterialVersions.materialVerCode > UserInfoPrefs.getMaterialVerCode(activity)
                            || MaterialVersions.soundVerCode > UserInfoPrefs.getSoundVerCode(activity)) {
                        //表示有最新的素材
                        RecommendUtil.setMaterialUpdated(VideoEditorApplication.appContext, true);
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
                    }

                    Editor editor = preferences.edit();
                    editor.putInt("material_type", materialType);
                    editor.putInt("ver_code", verCode);
                    editor.putInt("stickerCount", stickerCount);
                    // getInt returns the committed value, not the edit above, so this compares the
                    // previous ver_code with the new one. For example, stored 7 and received 9
                    // sets need_update to true. On first run the default is verCode itself, which
                    // gives false.
                    int currentVerCode = preferences.getInt("ver_code", verCode);
                    if (currentVerCode < verCode) {
                        editor.putBoolean("need_update", true);
                    } else {
                        editor.putBoolean("need_update", false);
                    }
                    editor.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String errorMsg) {
                // A failed request always sets need_update to false.
                Editor editor = preferences.edit();
                editor.putBoolean("need_update", false);
                editor.commit();
            }
        });
    }

    private void updateThemeInfo() {
        // Stores the category version codes in MaterialVersions. The theme, sound, music and
        // subtitle codes are required keys, so a missing one throws and the rest of the handling
        // is skipped. fxVerCode and the counts default to 0 when absent.
        MaterialVersions.requestMaterialVersionInfo(VideoEditorApplication.getInstance(), new HttpCallbacks.Callback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject verObj = new JSONObject(String.valueOf(result));
                    MaterialVersions.themeVerCode = verObj.getInt("themeVerCode");
                    MaterialVersions.soundVerCode = verObj.getInt("soundVerCode");
                    MaterialVersions.fxVerCode = verObj.has("fxVerCode") ? verObj.getInt("fxVerCode") : 0;
                    MaterialVersions.musicVerCode = verObj.getInt("musicVerCode");
                    MaterialVersions.subtitleVerCode = verObj.getInt("subtitleVerCode");

                    //素材个数
                    int themeCount = verObj.has("themeCount") ? verObj.getInt("themeCount") : 0;
                    int fxCount = verObj.has("fxCount") ? verObj.getInt("fxCount") : 0;
                    int musicCount = verObj.has("musicCount") ? verObj.getInt("musicCount") : 0;
                    int txtCount = verObj.has("subtitleCount") ? verObj.getInt("subtitleCount") : 0;
                    int soundCount = verObj.has("soundCount") ? verObj.getInt("soundCount") : 0;
                    String country = AppInfoUtil.getCountry().toLowerCase().trim();
                    String country2 = AppInfoUtil.getLanguage();
                    boolean isUSA = VideoEditorApplication.isUsUser();
                    // The result depends only on country, plus the language check for ar in other
                    // countries; isUsUser gives the same value in every branch. Values: us 27, jp
                    // 10, kr 8, cn 16, tw or hk 7, other countries with ar language 8, everything
                    // else 27.
                    int themeAdLat = 27;
                    if (country.equals("us")) {
                        if (isUSA) {
                            themeAdLat = 27;
                        } else {
                            themeAdLat = 27;
                        }
                    } else if (country.equals("jp")) {
                        if (isUSA) {
                            themeAdLat = 10;
                        } else {
                            themeAdLat = 10;
                        }
                    } else if (country.equals("kr")) {
                        if (isUSA) {
                            themeAdLat = 8;
                        } else {
                            themeAdLat = 8;
                        }
                    } else if (country.equals("cn")) {
                        if (isUSA) {
                            themeAdLat = 16;
                        } else {
                            themeAdLat = 16;
                        }
                    } else if (country.equals("tw") || country.equals("hk")) {
                        if (isUSA) {
                            themeAdLat = 7;
                        } else {
                            themeAdLat = 7;
                        }
                    } else {
                        if (country2.equalsIgnoreCase("ar")) {
                            if (isUSA) {
                                themeAdLat = 8;
                            } else {
                                themeAdLat = 8;
                            }
                        } else if (isUSA) {
                            themeAdLat = 27;
                        } else {
                            themeAdLat = 27;
                        }
                    }
                    // Saved as six comma-separated numbers in this order: theme, music, fx,
                    // subtitle, sound, themeAdLat. For example, counts 12, 30, 5, 8, 20 in the US
                    // give 12,30,5,8,20,27. The order differs from the order the counts are read
                    // in above.
                    String modelCount = themeCount + "," + musicCount + "," + fxCount + ","
                            + txtCount + "," + soundCount + "," + themeAdLat;

                    //保存素材个数
                    UserInfoPrefs.setMaterialCount(VideoEditorApplication.getInstance(), modelCount);

                    // Same newer-than-stored check as in updateMaterialInfo, but here it only sets
                    // the flag and sends no banner refresh.
                    if (MaterialVersions.themeVerCode > UserInfoPrefs.getThemeVerCode(activity)
                            || MaterialVersions.fxVerCode > UserInfoPrefs.getFxVerCode(activity)
                            || MaterialVersions.musicVerCode > UserInfoPrefs.getMusicVerCode(activity)
                            || MaterialVersions.subtitleVerCode > UserInfoPrefs.getSubtitleVerCode(activity)
                            || MaterialVersions.materialVerCode > UserInfoPrefs.getMaterialVerCode(activity)
                            || MaterialVersions.soundVerCode > UserInfoPrefs.getSoundVerCode(activity)
                            ) {
                        RecommendUtil.setMaterialUpdated(VideoEditorApplication.appContext, true);
                    }
                    // Each recommend list is saved as raw JSON array text, and only when its key
                    // is present.
                    if (verObj.has("themeRecommendList")) {
                        RecommendUtil.saveThemeRecommendList(activity, verObj.getJSONArray("themeRecommendList").toString());
                    }
                    //fx
                    if (verObj.has("fxRecommendList")) {
                        RecommendUtil.saveFxRecommendList(activity, verObj.getJSONArray("fxRecommendList").toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });
    }

    /**
     * 预加载广告
     */
    private void preloadAds() {
        // Asks the SDK to preload with layout type 3 and the application's unit id; no callback is
        // registered here.
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("layout_type", 3);
        preloadMap.put("unit_id", VideoEditorApplication.mobVistaUnitId);
        sdk.preload(preloadMap);
    }


    /**
     * 显示引导遮罩浮层
     */
    public void showGuideOverlay() {
        // Shown at most once per fragment instance, through guideShown, and once across launches,
        // through the home pop preference, which is cleared before the guide appears. When either
        // check fails the anchor view is hidden.
        if (guideShown) {
            guideView.setVisibility(View.GONE);
            return;
        }
        if (UserInfoPrefs.getHomePopBtnWindowFlag(activity)) {
            UserInfoPrefs.setHomePopBtnWindowFlag(activity, false);
            guideShown = true;
        } else {
            guideView.setVisibility(View.GONE);
            return;
        }
        OnClickListener videoEditClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "CLICK_GUIDANCEPOP_VIDEOEDIT");
                dismissGuide();
            }
        };
        OnClickListener fastTrimClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "CLICK_GUIDANCEPOP_FASTTRIM");
                dismissGuide();
            }
        };

        OnClickListener compressClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "CLICK_GUIDANCEPOP_COMPRESSVIDEO");
                dismissGuide();
            }
        };

        // The anchor covers a third of the banner's width and half its height, for example 360 by
        // 135 px on a 1080 by 270 banner. Both sizes are 0 if the banner has not been laid out
        // yet.
        guideView.setLayoutParams(new FrameLayout.LayoutParams(bannerPager.getWidth() / 3, bannerPager.getHeight() / 2));
        // Three highlights are shown one after another: the banner anchor with text below it, then
        // fast trim and compress with text to their right. Each click logs its event and calls
        // dismissGuide to step forward. The guide is kept in MainActivity.guide so dismissGuide
        // and MainActivity can reach it.
        MainActivity.guide = new GuidePopupBuilder(activity).setAutoRemove(false).setIntercept(true).enableNext()
                .addHighlight(guideView, R.string.use_toolkit_create_video, videoEditClick, new BottomPosition(), 4, new RectShape())
                .addHighlight(fastTrimLayout, R.string.trim_video_without_quality, fastTrimClick, new RightPosition(), 2, new RectShape())
                .addHighlight(compressVideoLayout, R.string.compress_video_get_small_size, compressClick, new RightPosition(), 2, new RectShape())
                .setOnRemoveCallback(new GuideCallbacks.OnRemoveCallback() {
                    @Override
                    public void onRemove() {
                    }
                })
                .setOnNextCallback(new GuideCallbacks.OnNextCallback() {
                    @Override
                    public void onNext() {
                    }
                });


        MainActivity.guide.show();
    }

    /**
     * 关闭引导，有下一步时显示下一步
     */
    private void dismissGuide() {
        // The anchor is hidden on every step. If a next step exists the guide advances, and if the
        // guide is no longer showing after that, the banner adapter is released. When the guide is
        // not showing or has no next step, MainActivity.remove(null) is called.
        guideView.setVisibility(View.GONE);
        if (MainActivity.guide != null && MainActivity.guide.isShowing() && MainActivity.guide.isNext()) {
            MainActivity.guide.next();
            if (!MainActivity.guide.isShowing()) {
                bannerAdapter.release();
            }
        } else {
            MainActivity.remove(null);
        }
    }
}

package com.obsavel.videoeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.manager.ProUnlockManager;
import com.obsavel.videoeditor.tool.LanguageHelper;
import com.obsavel.videoeditor.tool.RecommendUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import hl.productor.fxlib.FxConfig;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 应用入口：构建类型、全局静态数据、图片加载器与输出目录
 */
public class VideoEditorApplication extends Application {
    /** The normal build's package; the other builds add a suffix to it. */
    private static final String NORMAL_PACKAGE = "com.obsavel.videoeditor";
    private static final String PLAY_URL = "https://play.google.com/store/apps/details?id=";

    private static VideoEditorApplication instance;
    public static Context appContext;

    public static String packageName = NORMAL_PACKAGE;
    public static String marketPackageName = NORMAL_PACKAGE;
    public static String storeUrl = PLAY_URL + NORMAL_PACKAGE;
    public static String normalVersionUrl = PLAY_URL + NORMAL_PACKAGE;
    public static String mobVistaUnitId = "YOUR_MOBVISTA_UNIT_ID_HOME";
    public static int versionCode = 0;
    public static String versionName = "";
    /** Language tag of the current locale, e.g. "en-US" or "zh-CN". */
    public static String currentLanguage = "";

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /** Screen size recorded at start: {width, height}. */
    public static int[] displaySize;

    public static boolean hasSecondaryStorage = false;
    /** Root of the chosen export storage; null until initOutputPath runs. */
    private static String outputRoot;

    // 广告相关状态
    public static int materialProStatus = 1;
    public static int appFeaturedStatus = 1;
    public static int shareState = 0;
    public static boolean isIncentiveAdClicked = false;
    public static boolean isIncentiveAdInEditor = false;
    public static boolean isIncentiveAdInExportQualityDialog = false;
    public static boolean isMaterialIncentiveClick = false;

    /** In-house ads of the home banner, filled by AdMySelfControl. */
    public List<AdMySelfControl.MySelfAd> homeBannerAds;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        LanguageHelper.setLanguage(this, LanguageHelper.getLanguage(this));
        initStaticData();
        initOutputPath();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Fills the package, version, language and screen statics.
     */
    public static void initStaticData() {
        Context context = instance;
        packageName = context.getPackageName();
        marketPackageName = packageName;
        storeUrl = PLAY_URL + packageName;
        versionCode = AppInfoUtil.getVersionCode(context);
        versionName = AppInfoUtil.getVersionName(context);
        currentLanguage = AppInfoUtil.getLocaleLanguage(context);
        AppInfoUtil.initScreenSize(context);
        screenWidth = AppInfoUtil.getScreenWidth(context);
        screenHeight = AppInfoUtil.getScreenHeight(context);
        displaySize = new int[]{screenWidth, screenHeight};
    }

    /**
     * Sets up what a screen opened from outside the app needs: the export folders.
     */
    public void prepareLaunch() {
        reloadFolders(true, true, true, true, true);
    }

    /**
     * Loads the user's renderer choices (hardware acceleration, blank background) into FxConfig;
     * the encode limits are the renderer's own.
     */
    public void initFxConfig() {
        if (!FxConfig.hwAccForced) {
            FxConfig.hwAccEnabled = RecommendUtil.isHardwareAcceleration(this);
            FxConfig.hwAccEncode = FxConfig.hwAccEnabled;
        }
        FxConfig.backgroundType = RecommendUtil.getVideoBackground(this, 3);
        FxConfig.blurBackground = FxConfig.backgroundType == 3;
        FxConfig.configState = 1;
    }

    /** Whether the encoder takes 1080p frames. */
    public static boolean supports1080p() {
        return Math.min(FxConfig.maxEncodeWidth, FxConfig.maxEncodeHeight) >= 1080;
    }

    /**
     * @param isWidth true for the width of the activity's display, false for its height
     */
    public static int getScreenSize(Activity activity, boolean isWidth) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return isWidth ? dm.widthPixels : dm.heightPixels;
    }

    // ------------------------------------------------------------- 输出目录

    /**
     * Picks the export storage from the output-path setting: 0 is the primary storage, a higher
     * index the secondary storage when there is one.
     */
    public void initOutputPath() {
        File[] dirs = getExternalFilesDirs(null);
        hasSecondaryStorage = dirs.length > 1 && dirs[1] != null;
        File root = dirs.length > 0 ? dirs[0] : null;
        if (RecommendUtil.getOutputPath(this, 0) > 0 && hasSecondaryStorage) {
            root = dirs[1];
        }
        if (root == null) {
            root = getFilesDir();
        }
        outputRoot = root.getAbsolutePath() + File.separator + "VideoEditor";
    }

    /** Forgets the chosen storage; the next initOutputPath picks it again from the setting. */
    public void resetOutputPath() {
        outputRoot = null;
    }

    /** The chosen export storage, picked again after a reset. */
    public static String getOutputRoot() {
        if (outputRoot == null) {
            instance.initOutputPath();
        }
        return outputRoot;
    }

    /**
     * (Re)creates the export root and the chosen folders of ProUnlockManager.getSaveDir in it.
     */
    public void reloadFolders(boolean root, boolean work, boolean image, boolean audio, boolean video) {
        boolean[] types = {work, image, audio, video};
        if (root) {
            new File(getOutputRoot()).mkdirs();
        }
        for (int type = 0; type < types.length; type++) {
            if (types[type]) {
                new File(ProUnlockManager.getSaveDir(type)).mkdirs();
            }
        }
    }

    /** 工作目录（编辑中的临时文件） */
    public static String getWorkDir() {
        return ProUnlockManager.getSaveDir(0);
    }

    // ------------------------------------------------------------- 构建类型

    public static boolean isNormalVersion() {
        return NORMAL_PACKAGE.equals(packageName);
    }

    public static boolean isLiteVersion() {
        return (NORMAL_PACKAGE + ".lite").equals(packageName);
    }

    public static boolean isLabsVersion() {
        return (NORMAL_PACKAGE + ".labs").equals(packageName);
    }

    public static boolean isBetaVersion() {
        return (NORMAL_PACKAGE + ".beta").equals(packageName);
    }

    public static boolean isPro() {
        return (NORMAL_PACKAGE + ".pro").equals(packageName);
    }

    /** The normal build offers the pro app in the store. */
    public static boolean isProPurchaseVersion() {
        return isNormalVersion();
    }

    /** The lite and labs builds offer the normal app. */
    public static boolean isNormalUpgradeVersion() {
        return isLiteVersion() || isLabsVersion();
    }

    public static boolean isOtherVersion() {
        return !isProPurchaseVersion() && !isNormalUpgradeVersion();
    }

    /** Installs of the lite build coming from a lite campaign record the lite channel. */
    public static boolean isReferrerUnlockEnabled() {
        return isLiteVersion();
    }

    public void setLiteChannelState(int state) {
        getPreferences().edit().putInt("lite_channel_state", state).commit();
    }

    public static boolean isUsUser() {
        return "US".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** 是否已解锁专业版：只认本地保存的微信支付解锁 */
    public static boolean isVipUser() {
        return UserInfoPrefs.isWxIdPayed(appContext);
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    // ------------------------------------------------------------- 应用与商店

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static boolean isAppInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGooglePlayAvailable() {
        return isAppInstalled(appContext, "com.android.vending");
    }

    public void openGooglePlay(Activity activity, String pkgName) {
        openStore(activity, pkgName, null);
    }

    /**
     * @param referrer campaign text, already percent-encoded, e.g. "utm_source%3Dsetting_pro"
     */
    public static void openProStore(Context context, String referrer) {
        openStore(context, NORMAL_PACKAGE + ".pro", referrer);
    }

    /**
     * Opens the store page of a package, in the store app when one handles market links,
     * otherwise in the browser.
     */
    private static void openStore(Context context, String pkgName, String referrer) {
        String query = pkgName + (referrer == null ? "" : "&referrer=" + referrer);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + query));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse(PLAY_URL + query));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Wraps one shared AdMob interstitial in static state. init creates the ad once and picks its unit
 * id by build type: beta, then lite, else the normal-plus-InMobi id. loadAds either shows a ready
 * ad or requests a new one, depending on its mode. The listener moves loadState and isDisplay as
 * the ad loads, opens, closes or fails. loadMode, as stored by the latest loadAds call, decides
 * whether onAdLoaded shows the ad straight away. The optional auto-close path posts a delayed
 * closeAd, which sends a BACK key while the ad is still shown and the user has not left the app
 * through it.
 */
package com.obsavel.videoeditor.ads;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * 插屏广告
 *
 * */
public class InterstitialAdUtil {
    private static final String AD_UNIT_ID_NORMAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_NORMAL";
    private static final String AD_UNIT_ID_NORMAL_ADD_INMOBI = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_NORMAL_ADD_INMOBI";
    private static final String AD_UNIT_ID_BETA_ADD_INMOBI = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_BETA_ADD_INMOBI";
    private static final String AD_UNIT_ID_Lite = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_LITE";
    /**
     * Milliseconds, so 6000 closes the ad about 6 s after loadAds, and only when auto-close is
     * enabled.
     */
    private static final int AD_AUTO_CLOSE_DELAY_TIME = 6000;
    /**
     * closeAdTimer is scheduled from loadAds only when this is true.
     */
    private static final boolean ENABLE_AD_AUTO_CLOSE = false;
    public static final int MODE_LOAD_ONLY = 0;
    public static final int MODE_SHOW_ONLY = 1;
    public static final int MODE_LOAD_AND_SHOW = 2;
    public static final int STATE_LOAD_IDLE = 0;
    public static final int STATE_LOAD_DOING = 1;
    public static final int STATE_LOAD_SUCCESSFUL = 2;
    /**
     * Static, so every InterstitialAdUtil instance shares this one ad; it is created by the first
     * init.
     */
    private static InterstitialAd interstitial = null;
    private static boolean isDisplay = false;
    private static InterstitialAdUtil interstitialAdUtil = null;
    private static int loadMode = MODE_LOAD_ONLY;
    private static int loadState = STATE_LOAD_IDLE;
    /**
     * Reset to true on each show and cleared by onAdLeftApplication, so closeAd sends no BACK key
     * after the user followed the ad out of the app.
     */
    private static boolean permitAutoCloseAd = true;

    public static InterstitialAdUtil getInstance(Context context) {
        if (interstitialAdUtil != null) {
            return interstitialAdUtil;
        }
        // Cached on first use; the constructor stays public, but all instances share the static ad
        // and state.
        return interstitialAdUtil = new InterstitialAdUtil(context);
    }

    /**
     * InterstitialAdUtil Instance
     *
     * @param context Context
     */
    public InterstitialAdUtil(Context context){
        init(context);
    }

    /**
     * init InterstitialAd
     *
     * @param context Context
     */
    public void init(Context context){
        // Because of this guard, the ad keeps the Context and unit id from the first init only.
        if (interstitial == null) {
            interstitial = new InterstitialAd(context);
            String interstitialID= AD_UNIT_ID_NORMAL_ADD_INMOBI;
            // Beta is checked first, so if both flags are true the beta id is used.
            if(VideoEditorApplication.isBetaVersion()){
                interstitialID= AD_UNIT_ID_BETA_ADD_INMOBI;
            }else if(VideoEditorApplication.isLiteVersion()){
                interstitialID = AD_UNIT_ID_Lite;
            }
            interstitial.setAdUnitId(interstitialID);
            AdListener adListener = new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (loadMode == MODE_LOAD_AND_SHOW) {// 只有在加载成功后准备显示广告这才显示
                        displayInterstitial();
                    }
                    // The state is set after displayInterstitial, so an ad shown here is briefly
                    // SUCCESSFUL until onAdClosed returns it to IDLE.
                    setLoadState(STATE_LOAD_SUCCESSFUL);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    setDisplayState(false);
                    // Back to IDLE so the next loadAds can request a fresh ad once this one is
                    // used.
                    setLoadState(STATE_LOAD_IDLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    setDisplayState(false);
                    // A failed request also returns to IDLE; otherwise loadAds would keep
                    // returning early at DOING.
                    setLoadState(STATE_LOAD_IDLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    setDisplayState(true);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    permitAutoCloseAd = false;
                }
            };
            interstitial.setAdListener(adListener);

        }
    }

    /**
     * setDisplayState
     *
     * @param b boolean
     */
    private static void setDisplayState(boolean b) {
        isDisplay = b;
    }

    /**
     * @param mode 加载模式(MODE_LOAD_ONLY,仅加载;MODE_LOAD_AND_SHOW,如果成功则自动显示;MODE_SHOW_ONLY,准备显示)
     */
    public void loadAds(int mode) {

        // While an ad is on screen or a request is in flight, the call is dropped entirely and the
        // mode is not recorded either.
        if(isDisplay || loadState == STATE_LOAD_DOING) return;
        // Stored before the SHOW_ONLY check, so onAdLoaded later acts on the latest mode; it only
        // auto-shows for LOAD_AND_SHOW.
        setLoadMode(mode);
        if(mode == MODE_SHOW_ONLY && !isLoaded()){
            return;
        }
        // Trace: loaded with LOAD_ONLY does nothing, loaded with SHOW_ONLY or LOAD_AND_SHOW shows
        // now, and not loaded with LOAD_ONLY or LOAD_AND_SHOW sends a request.
        if(isLoaded()){
            if(mode ==MODE_LOAD_AND_SHOW ||mode == MODE_SHOW_ONLY ) displayInterstitial();
        }else{
            // The emulator and the listed device ids are registered as test devices for this
            // request.
            AdRequest adRequest=new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("32F995FBE35508C11B7F5DF4A0F010B0")
                    .addTestDevice("0435CE93DE35CA05C2A03369E01858F3")
                    .addTestDevice("C3C4018433C38479DF6562908DB9A97E")
                    .addTestDevice("6450B6BA6EDA22C37DD2838F6C0680FD")
                    .build();
            // DOING is set before loadAd, so a repeated loadAds during the request returns at the
            // top check.
            setLoadState(STATE_LOAD_DOING);
            interstitial.loadAd(adRequest);
        }
        if (ENABLE_AD_AUTO_CLOSE)
            closeAdTimer(AD_AUTO_CLOSE_DELAY_TIME);
    }

    /**
     * displayInterstitial
     */
    private static void displayInterstitial() {
        // Expects init to have created interstitial; the isDisplay check stops a second show while
        // one is open.
        if (!isDisplay && interstitial.isLoaded()) {
            interstitial.show();
            setDisplayState(true);
            // Each new showing permits auto-close again until the user leaves the app through the
            // ad.
            permitAutoCloseAd = true;
        }
    }

    /**
     * setLoadMode
     *
     * @param mode int
     */
    private void setLoadMode(int mode) {
        loadMode = mode;
    }

    /**
     * setLoadState
     *
     * @param state int
     */
    private static void setLoadState(int state) {
        loadState = state;
    }

    /**
     * isDisplay()
     *
     * @return boolean
     */
    public static boolean isDisplay() {
        return isDisplay;
    }

    /**
     * isLoaded()
     *
     * @return boolean
     */
    public static boolean isLoaded() {
        // Before any init there is no ad, so the result is false.
        if(interstitial != null){
            return interstitial.isLoaded();
        }
        return false;
    }

    /**
     * closeAdTimer
     *
     * @param delayTime long
     */
    private static void closeAdTimer(long delayTime) {
        // new Handler() binds to the calling thread's Looper, so closeAdTimer must be called on a
        // thread that has one.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                closeAd();
            }
        };
        handler.sendEmptyMessageDelayed(0, delayTime);
    }

    /**
     * closeAd
     */
    public static void closeAd() {
        // After onAdLeftApplication this does nothing until the next show resets the flag.
        if(permitAutoCloseAd){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (isDisplay()) {

                        // isDisplay is cleared before the key is sent.
                        // Instrumentation.sendKeyDownUpSync may not be called from the main
                        // thread, which is why this runs on a new thread.
                        setDisplayState(false);
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    }
                }
            }).start();
        }
    }
}

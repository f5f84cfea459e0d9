/*
 * Covers where loaded ads are shown: MaterialNativeAdActivity picks among the four material dialog
 * sources, AdsService's package-added broadcast closes that screen, MainActivity's back press
 * shows the exit ad dialog, and InterstitialAdUtil runs its load state machine. countHandleCalls
 * runs before each test, so loads() reports the loads started since. InterstitialAdUtil's private
 * static fields are read and set through reflection, because their values persist between tests in
 * the same process.
 */
package com.obsavel.videoeditor.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.mobvista.msdk.out.Campaign;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MaterialNativeAdActivity;
import com.obsavel.videoeditor.service.AdsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Where ads are shown: the material ad screen (closed by AdsService's install broadcast) and the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest extends AdTestBase {

    @Before
    public void countLoads() throws Exception {
        countHandleCalls();
    }

    private static MaterialNativeAdActivity open() {
        // A new activity is built for each check, so the ad choice is made again against the
        // sources' current state.
        return Robolectric.buildActivity(MaterialNativeAdActivity.class).setup().get();
    }

    /** The ad's name shown, or null when the ad container is hidden. */
    private static String shown(MaterialNativeAdActivity activity) {
        // Hidden container gives null, so a test can tell no ad apart from an ad's name.
        if (activity.findViewById(R.id.rl_ad_container).getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString();
    }

    @Test
    public void materialAdScreenShowsTheFirstLoadedProviderInOrder() throws Exception {
        Object baidu = initSource(BaiDuAdMaterialDialog.class, "");
        Object solo = initSource(PingStartAdMaterialDialog.class, "");
        Object facebook = initSource(FaceBookAdMaterialDialog.class, "");
        Object batmobi = initSource(BatMobiAdMaterialDialog.class, "");
        // One load per source: four initSource calls give four loads.
        assertEquals(4, loads());
        // With no source loaded, the container is hidden.
        assertEquals(null, shown(open()));

        // Loaded alone, batmobi is shown; once facebook is loaded too, facebook wins, so the order
        // is baidu, solo, facebook, batmobi.
        loaded(batmobi, asList(new com.batmobi.Ad("BatMobi app", "d", null)));
        assertTrue(shown(open()).startsWith("BatMobi app"));
        loaded(facebook, asList(new NativeAd("Facebook app", "d", null, null, null)));
        loaded(batmobi, asList(new com.batmobi.Ad("BatMobi app", "d", null)));
        assertTrue(shown(open()).startsWith("Facebook app"));
        // the first loaded provider alone is asked: without an ad to give, the container is hidden
        com.pingstart.adsdk.model.Ad fromFacebook = new com.pingstart.adsdk.model.Ad("x", "d", null, null, null, "p");
        // With this flag set, the solo source is the first loaded provider, yet the test expects
        // it to have nothing to show.
        fromFacebook.isFacebook = true;
        loaded(solo, asList(fromFacebook));
        loaded(facebook, asList(new NativeAd("Facebook app", "d", null, null, null)));
        assertEquals(null, shown(open()));
        // A plain solo ad is shown, and later a baidu ad comes first, with the container taking
        // clicks.
        loaded(solo, asList(new com.pingstart.adsdk.model.Ad("Solo app", "d", null, null, null, "p")));
        assertTrue(shown(open()).startsWith("Solo app"));
        loaded(baidu, asList(new DuNativeAd("Baidu app", "d", null, null)));
        MaterialNativeAdActivity activity = open();
        assertTrue(shown(activity).startsWith("Baidu app"));
        assertTrue(activity.findViewById(R.id.rl_ad_container).hasOnClickListeners());
    }

    @Test
    public void materialAdScreenClosesOnBackAndWhenTheClickedAdGetsInstalled() {
        MaterialNativeAdActivity activity = open();
        // The mback view finishes the screen.
        activity.findViewById(R.id.mback).performClick();
        assertTrue(activity.isFinishing());

        // The saved package name is the one AdsService waits for; a broadcast for any other
        // package leaves the screen open and the ad not installed.
        UserInfoPrefs.setPkgNameAd(ctx, "com.example.ad");
        ServiceController<AdsService> service = Robolectric.buildService(AdsService.class).create();
        activity = open();
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        // Idling the looper delivers the broadcast.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertFalse(UserInfoPrefs.isAdInstalled(ctx));
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ad")));
        ShadowLooper.idleMainLooper();
        // The matching package marks the ad installed, stops the service, finishes the open screen
        // and shows the remove_oro_success toast.
        assertTrue(UserInfoPrefs.isAdInstalled(ctx));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(activity.isFinishing());
        assertEquals(ctx.getString(R.string.remove_oro_success), ShadowToast.getTextOfLatestToast());
    }

    private static Field util(String name) throws Exception {
        // get(null) and set(null, …) work on these fields because they are static.
        Field f = InterstitialAdUtil.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static int state(String name) throws Exception {
        return util(name).getInt(null);
    }

    @Test
    public void backFromHomeShowsTheLoadedExitAdFirst() throws Exception {
        // With ads marked initialized and no exit ad loaded, back finishes straight away.
        AdsInitUtil.is_ads_init = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing()); // no exit ad loaded

        Object src = initSource(MobVistaNativeAdExitHome.class, "");
        loads();
        // Once the MobVista exit source holds a campaign, back shows a dialog with the campaign's
        // description.
        loaded(src, asList(new Campaign("M", "M text", null, null, null)));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("M text", ((TextView) ad.findViewById(R.id.tv_exit_ad_desc)).getText().toString());
        ad.findViewById(R.id.bt_dialog_cancel).performClick();
        // Cancel keeps the app open; a second back and OK finish it.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void interstitialLoadsOneRequestAtATimeAndNotWhileShowing() throws Exception {
        // Nulling the interstitial makes getInstance build a new one, whose adListener the test
        // then drives by hand.
        util("interstitial").set(null, null);
        util("loadState").set(null, InterstitialAdUtil.STATE_LOAD_IDLE);
        util("isDisplay").set(null, false);
        InterstitialAdUtil ads = InterstitialAdUtil.getInstance(ctx);
        AdListener listener = (AdListener) get(util("interstitial").get(null), "adListener");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        // show only: nothing loaded, so nothing asked for
        ads.loadAds(InterstitialAdUtil.MODE_SHOW_ONLY);
        assertTrue(looper.isIdle());
        // Load only moves the state to STATE_LOAD_DOING.
        ads.loadAds(InterstitialAdUtil.MODE_LOAD_ONLY);
        assertEquals(InterstitialAdUtil.STATE_LOAD_DOING, state("loadState"));
        // a call while loading is ignored, its mode too
        ads.loadAds(InterstitialAdUtil.MODE_LOAD_AND_SHOW);
        assertEquals(InterstitialAdUtil.MODE_LOAD_ONLY, state("loadMode"));
        // Once the looper is idled the state is back to STATE_LOAD_IDLE before onAdLoaded is
        // called.
        looper.idle();
        assertEquals(InterstitialAdUtil.STATE_LOAD_IDLE, state("loadState"));

        listener.onAdLoaded();
        // onAdLoaded sets STATE_LOAD_SUCCESSFUL, and onAdOpened marks the ad as showing.
        assertEquals(InterstitialAdUtil.STATE_LOAD_SUCCESSFUL, state("loadState"));
        listener.onAdOpened();
        assertTrue(InterstitialAdUtil.isDisplay());
        ads.loadAds(InterstitialAdUtil.MODE_LOAD_ONLY);
        // While the ad shows, a load request posts nothing.
        assertTrue("no load while showing", looper.isIdle());
        // Closing clears the display flag and returns to STATE_LOAD_IDLE, so the next load posts
        // work again.
        listener.onAdClosed();
        assertFalse(InterstitialAdUtil.isDisplay());
        assertEquals(InterstitialAdUtil.STATE_LOAD_IDLE, state("loadState"));
        ads.loadAds(InterstitialAdUtil.MODE_LOAD_ONLY);
        assertFalse(looper.isIdle());
    }
}

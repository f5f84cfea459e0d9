/*
 * Drives MainActivity with its HomeFragment under Robolectric and checks what each home control
 * starts, shows or stores. setUp starts a local HTTP server for each test, points ConfigServer at
 * it, and clears the static state that outlives an activity. start() builds a new activity and
 * finds the fragment, and the tests read started intents, popups, dialogs and toasts from
 * Robolectric's shadows. Server answers arrive off the main thread, so waitFor polls a condition
 * while idling the main looper, and timed idles move the fragment's delayed tasks forward.
 * Preferences persist across start() calls within a test, so later starts see what earlier clicks
 * stored.
 */
package com.obsavel.videoeditor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.BuyVipActivity;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.HomeToolsCompressActivity;
import com.obsavel.videoeditor.activity.HomeToolsGalleryActivity;
import com.obsavel.videoeditor.activity.HomeToolsSlideshowActivity;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.adapter.BannerAdapter;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.bean.HomeAdvViewBean;
import com.obsavel.videoeditor.control.MaterialVersions;
import com.obsavel.videoeditor.entity.ClipFilter;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.tool.AdvDialog;
import com.obsavel.videoeditor.tool.GifTrimPopup;
import com.obsavel.videoeditor.tool.Mp3Popup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.ConfigServer;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.AppServerStandIn;

/** The jobs of the home screen (HomeFragment inside MainActivity) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private AppServerStandIn server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        // A new server for every test; the port it reports goes into SERVER_URL so the app's
        // requests reach it.
        server = new AppServerStandIn(0);
        ConfigServer.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        // the once-per-process WeChat pay check would write wx_pay_open while a test runs
        AdsInitUtil.is_ads_init = true;
        // listeners of the screens of earlier tests
        Field events = EventCenter.class.getDeclaredField("instance");
        events.setAccessible(true);
        // With the static instance cleared, getInstance builds a new EventCenter.
        events.set(null, null);
        // These statics are set while the screens run: guide is made once, recordUri is read by
        // camera results, and loadType changes which toast a bad file gives. Each test starts from
        // the default.
        MainActivity.guide = null;
        MainActivity.recordUri = null;
        HomeFragment.loadType = "";
    }

    @After
    public void tearDown() {
        // Stops the server after each test, including tests that stopped it early to make requests
        // fail.
        server.stop();
    }

    private void start() {
        // Each call builds and resumes a new activity, so view state is new while stored
        // preferences carry over.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The fragment is found by the container it is placed in, not by a tag.
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_home);
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private Intent next() {
        // getNextStartedActivity takes the intent off the list, so each start is seen once and
        // null means nothing started since the last read.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Up to 100 rounds of 50 ms, about five seconds, idling the main looper each round so results
     * posted from request threads are delivered; the last assertTrue fails on timeout.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so inherited fields cannot be read
        // this way.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** A finger down at x 200 and up dx further, over view. */
    private static void swipe(View view, float dx) {
        // Both events carry time 0 and y 10, so only the horizontal move dx decides between a flip
        // and a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200 + dx, 10, 0));
    }

    private static void assertChooser(Intent intent, String editorType) {
        // Every tool opens the same chooser with the same input, video and bottom_show extras;
        // only editortype differs.
        assertEquals(EditorChooseActivityTab.class.getName(), intent.getComponent().getClassName());
        assertEquals("input", intent.getStringExtra("type"));
        assertEquals("video", intent.getStringExtra("load_type"));
        assertEquals("false", intent.getStringExtra("bottom_show"));
        assertEquals(editorType, intent.getStringExtra("editortype"));
    }

    private static PopupWindow latestPopup() {
        // The latest popup of the whole application, since the tool popups are not attached to a
        // view the test holds.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A non-empty file in the app's files dir; width > 0 registers it as a video of that size. */
    private String media(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The file gets one byte so it is not empty.
        FileOutputStream out = new FileOutputStream(file);
        out.write(1);
        out.close();
        if (width > 0) {
            // Registered dimensions are what the retriever reports for the path; with width 0
            // nothing is registered and the file has no video size.
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        }
        return file.getPath();
    }

    private void camera(String path) {
        // Calls the fragment directly with request code 2 and the file's uri as data, the way a
        // camera result arrives.
        home.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    // 1
    @Test
    public void toolButtonsOpenTheChooserForTheirTool() {
        start();
        view(R.id.ultra_cut_layout).performClick();
        assertChooser(next(), "multi_trim");
        view(R.id.fast_trim_layout).performClick();
        assertChooser(next(), "trim");
        view(R.id.compress_video_layout).performClick();
        assertChooser(next(), "compress");
        // the ultra cut badge is hidden whatever its flag says (HomeFragment line 311)
        assertEquals(View.GONE, view(R.id.ultra_cut_new).getVisibility());
    }

    // 2 and the GIF "new" badge
    @Test
    public void gifAndMp3PopupsOpenTheChooserForTheirTool() {
        start();
        // The GIF badge shows on a fresh install and is cleared by the first click.
        assertEquals(View.VISIBLE, view(R.id.iv_reverse_new).getVisibility());
        view(R.id.video_reverse_layout).performClick();
        assertEquals(View.GONE, view(R.id.iv_reverse_new).getVisibility());
        PopupWindow gif = latestPopup();
        assertTrue(gif instanceof GifTrimPopup && gif.isShowing());
        gif.getContentView().findViewById(R.id.bt_popup_choose).performClick();
        assertChooser(next(), "gif");
        // Choosing in the popup both opens the chooser and dismisses the popup.
        assertFalse(gif.isShowing());

        view(R.id.video_to_mp3_layout).performClick();
        PopupWindow mp3 = latestPopup();
        assertTrue(mp3 instanceof Mp3Popup && mp3.isShowing());
        mp3.getContentView().findViewById(R.id.bt_popup_choose).performClick();
        assertChooser(next(), "mp3");

        // the cleared badge stays cleared on the next start
        start();
        assertEquals(View.GONE, view(R.id.iv_reverse_new).getVisibility());
    }

    // 3
    @Test
    public void companionToolsOpenTheAppWhenInstalledElseTheToolScreen() throws Exception {
        start();
        int[] buttons = {R.id.re_home_transcode, R.id.re_home_gallery, R.id.re_home_slideshow};
        Class<?>[] screens = {HomeToolsCompressActivity.class, HomeToolsGalleryActivity.class, HomeToolsSlideshowActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Without the companion app installed, each button opens the in-app tool screen.
            view(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        ComponentName app = new ComponentName("com.obsavel.videocompress", "com.obsavel.videocompress.Main");
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity needs a main/launcher filter before the package manager can resolve a
        // launch intent for the package.
        pm.addIntentFilterForActivity(app, launcher);
        view(R.id.re_home_transcode).performClick();
        // Once the app resolves, the transcode button launches that component in place of the
        // in-app screen.
        assertEquals(app, next().getComponent());
    }

    // 4 and event 23
    @Test
    public void settingsAndProOpenTheirScreensAndClearTheirDots() {
        // Pay is set open before start, so the PRO entry shows in this test.
        UserInfoPrefs.setWxPayOpen(RuntimeEnvironment.getApplication(), 1);
        start();
        assertEquals(View.GONE, view(R.id.iv_setting_read).getVisibility());
        // Event 23 turns the settings dot on; posting it is done by the test because nothing else
        // posts it here.
        EventCenter.getInstance().post(23, null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view(R.id.iv_setting_read).getVisibility());
        main.getSharedPreferences("update_info", 0).edit().putInt("version_code", 7).commit();
        view(R.id.action_item_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        // Clicking settings hides the dot and writes need_update false to the update_info
        // preferences.
        assertEquals(View.GONE, view(R.id.iv_setting_read).getVisibility());
        assertFalse(main.getSharedPreferences("update_info", 0).getBoolean("need_update", true));

        assertEquals(View.VISIBLE, view(R.id.iv_pro_read).getVisibility());
        view(R.id.action_item_help_new).performClick();
        assertEquals(BuyVipActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(View.GONE, view(R.id.iv_pro_read).getVisibility());
        // The click stores the app's current version code, 1 here, as the read version, and marks
        // PRO as clicked.
        assertEquals(1, UserInfoPrefs.getUserProReadVersionCode(main));
        assertTrue(UserInfoPrefs.getClickHomePro(main));
    }

    /** The PRO entry shows only while WeChat pay is open; its dot: never clicked, newer version, or flag false. */
    @Test
    public void proDotFollowsTheVersionRule() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        start();
        // With pay still closed from setUp's defaults, the PRO entry stays hidden.
        assertEquals(View.GONE, view(R.id.action_item_help_new).getVisibility());
        UserInfoPrefs.setWxPayOpen(app, 1);
        UserInfoPrefs.setUserProReadVersionCode(app, 1);
        UserInfoPrefs.setClickHomePro(app, true);
        start();
        assertEquals(View.VISIBLE, view(R.id.action_item_help_new).getVisibility());
        // Read version 1, clicked true and app version 1: none of the dot's three conditions
        // holds, so no dot.
        assertEquals(View.GONE, view(R.id.iv_pro_read).getVisibility());
        UserInfoPrefs.setClickHomePro(app, false);
        start();
        assertEquals(View.VISIBLE, view(R.id.iv_pro_read).getVisibility());
        UserInfoPrefs.setClickHomePro(app, true);
        // The installed version becomes 2, newer than the stored read version 1, which brings the
        // dot back even with the flag true.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        start();
        assertEquals(View.VISIBLE, view(R.id.iv_pro_read).getVisibility());
    }

    private ViewFlipper startWithAdverts() throws Exception {
        start();
        final ViewFlipper flipper = (ViewFlipper) view(R.id.home_advFlipper);
        // The flipper holds one child per advert, and the server's answer gives three.
        waitFor(() -> flipper.getChildCount() == 3);
        return flipper;
    }

    // 5
    @Test
    public void homeAdvertsFlipOnSwipesAndOpenByType() throws Exception {
        ViewFlipper flipper = startWithAdverts();
        // The indicator gets one dot per advert.
        assertEquals(3, ((ViewGroup) view(R.id.adv_ind)).getChildCount());
        assertTrue(flipper.isFlipping());
        // A move of -101 flips to the next child and 101 back; -100 and 50 do neither, and 50 is
        // not taken as a tap either, so nothing starts.
        swipe(flipper, -101);
        assertEquals(1, flipper.getDisplayedChild());
        swipe(flipper, 101);
        assertEquals(0, flipper.getDisplayedChild());
        swipe(flipper, -100);
        swipe(flipper, 50);
        assertEquals(0, flipper.getDisplayedChild());
        assertNull(next());

        // A move of 0 is a tap on the shown advert, and the first advert opens the settings
        // screen.
        swipe(flipper, 0);
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        // -150 flips to the second advert; a move of 29 still counts as a tap and shows its dialog
        // titled "pro".
        swipe(flipper, -150);
        swipe(flipper, 29);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdvDialog && dialog.isShowing());
        assertEquals("pro", ((TextView) dialog.findViewById(R.id.tv_adv_title)).getText().toString());
        swipe(flipper, -150);
        // The third advert's tap gives a view intent whose link ends with the companion package's
        // id.
        swipe(flipper, -29);
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=com.obsavel.videocompress"));
    }

    /** Type 1 "Name@key@arg@title" extras and targets, type 3 URLs. */
    @Test
    public void advertTargetsFollowTheirRules() throws Exception {
        ViewFlipper flipper = startWithAdverts();
        // The bean is changed in place; the tap reads advert_activity when it happens, so no
        // reload is needed.
        HomeAdvViewBean adv = HomeFragmentTest.<List<HomeAdvViewBean>>field(home, "advList").get(0);
        // Four parts: target, key, number and title; fxType turns 5 into category_type and "Fx
        // five" into categoryTitle, with pushOpen set.
        adv.advert_activity = "EditorActivity@fxType@5@Fx five";
        swipe(flipper, 0);
        Intent intent = next();
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("pushOpen", false));
        assertEquals(5, intent.getIntExtra("category_type", 0));
        assertEquals("Fx five", intent.getStringExtra("categoryTitle"));
        // Two parts only: the theme key gives categoryIndex 0 and takes its title from the string
        // resource.
        adv.advert_activity = "EditorActivity@theme";
        swipe(flipper, 0);
        intent = next();
        assertEquals(0, intent.getIntExtra("categoryIndex", -1));
        assertEquals(main.getString(R.string.material_category_theme), intent.getStringExtra("categoryTitle"));
        // a bad number, and contest outside zh-CN/ar, open nothing
        adv.advert_activity = "EditorActivity@musicType@x";
        swipe(flipper, 0);
        adv.advert_activity = "EditorActivity@contest";
        swipe(flipper, 0);
        assertNull(next());
        adv.advert_activity = "SettingActivity"; // a plain target
        swipe(flipper, 0);
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        // This target starts no activity and shows the GIF popup on the home screen.
        adv.advert_activity = "MainActivity@gifTrim";
        swipe(flipper, 0);
        assertNull(next());
        assertTrue(latestPopup() instanceof GifTrimPopup && latestPopup().isShowing());

        adv.type = 3;
        adv.name = "web";
        for (String url : new String[]{"http://example.com/a ", "pkg#@other"}) {
            // Type 3 passes the url trimmed, even text that is not a web address.
            adv.advert_url = url;
            swipe(flipper, 0);
            assertEquals(url.trim(), next().getDataString());
        }
        // a store link goes to the store app when it is installed
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(main.getPackageManager()).installPackage(store);
        adv.advert_url = "https://play.google.com/store/apps/details?id=x";
        swipe(flipper, 0);
        // With the store package installed, a store link is sent to that package.
        assertEquals("com.android.vending", next().getComponent().getPackageName());
        adv.type = 9;
        // Type 9 is none of the handled types, so the tap starts nothing.
        swipe(flipper, 0);
        assertNull(next());
    }

    @Test
    public void failedAdvertRequestLeavesTheAreaEmpty() throws Exception {
        // Stopped before start, so the advert request fails.
        server.stop();
        start();
        // advList is set even when the request fails, which is why the test can wait for it.
        waitFor(() -> field(home, "advList") != null);
        ViewFlipper flipper = (ViewFlipper) view(R.id.home_advFlipper);
        assertEquals(0, flipper.getChildCount());
        swipe(flipper, 0);
        assertNull(next());
        // once destroyed, the screen no longer hears its events
        View dot = view(R.id.iv_setting_read);
        controller.pause().stop().destroy();
        EventCenter.getInstance().post(23, null);
        ShadowLooper.idleMainLooper();
        // The destroyed screen no longer reacts to event 23, so the dot it held stays hidden.
        assertEquals(View.GONE, dot.getVisibility());
    }

    // 6
    @Test
    public void bannerShowsInHouseAdsAdvancesAndReportsClicks() throws Exception {
        start();
        final View indicator = view(R.id.home_banner_indicator);
        // the in-house ads arrive with the ad config
        waitFor(() -> indicator.getVisibility() == View.VISIBLE);
        // the material check answers while the default page shows, so it keeps the banner
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The material check is done once its counts are stored; waiting for that keeps its banner
        // rebuild from falling between the checks below.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("material_update_info", 0).contains("stickerCount"));
        List<AdMySelfControl.MySelfAd> ads = VideoEditorApplication.getInstance().homeBannerAds;
        assertEquals(3, ads.size());
        BannerAdapter adapter = home.bannerAdapter;
        // getRealCount is 4: the three ads plus the default page.
        assertEquals(4, adapter.getRealCount());
        ViewPager pager = (ViewPager) view(R.id.home_banner_slide_view);
        assertSame(adapter, pager.getAdapter());
        assertEquals(0, pager.getCurrentItem());
        // Four seconds of looper time moves the auto-advance one page on.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());

        AdMySelfControl.MySelfAd ad = ads.get(0);
        View page = null;
        // Finds the page of the first ad by its name label among the pages the pager holds.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.tv_banner_name);
            if (ad.name.equals(name.getText().toString())) {
                page = pager.getChildAt(i);
            }
        }
        page.performClick();
        // The click records the ad's package name and opens the store link for it.
        assertEquals(ad.package_name, AdMySelfControl.getInstace().getHoemClickPackageName());
        assertTrue(next().getDataString().endsWith("id=" + ad.package_name));

        // the ad broadcast rebuilds only a banner without ads; an install, only for the clicked app
        main.sendBroadcast(new Intent("com.obsavel.videoeditor.intent_broadcast_ad"));
        main.sendBroadcast(new Intent("com.myself.ad.ACTION_INSTALL").putExtra("packageName", "other.app"));
        ShadowLooper.idleMainLooper();
        // Neither the ad broadcast (ads already shown) nor an install of another package rebuilds
        // the banner.
        assertSame(adapter, home.bannerAdapter);
        PackageInfo installed = new PackageInfo();
        installed.packageName = ad.package_name;
        shadowOf(main.getPackageManager()).installPackage(installed);
        main.sendBroadcast(new Intent("com.myself.ad.ACTION_INSTALL").putExtra("packageName", ad.package_name));
        ShadowLooper.idleMainLooper();
        // Installing the clicked package and announcing it rebuilds the banner with three pages
        // and keeps the current page at 1.
        assertNotSame(adapter, home.bannerAdapter);
        assertEquals(3, home.bannerAdapter.getRealCount());
        assertEquals(1, pager.getCurrentItem());
        VideoEditorApplication.getInstance().homeBannerAds = null;
        main.sendBroadcast(new Intent("com.myself.ad.ACTION_INSTALL").putExtra("packageName", ad.package_name));
        ShadowLooper.idleMainLooper();
        // With no ads left in the application, the rebuild hides the indicator.
        assertEquals(View.GONE, indicator.getVisibility());
        VideoEditorApplication.getInstance().homeBannerAds = ads;
        main.sendBroadcast(new Intent("com.obsavel.videoeditor.intent_broadcast_ad"));
        ShadowLooper.idleMainLooper();
        // Once the ads are back, the ad broadcast rebuilds a banner that had none and shows the
        // indicator again.
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }

    // 7
    @Test
    public void materialCheckFillsVersionsAndSavesWhatIsNewer() throws Exception {
        final android.content.Context app = RuntimeEnvironment.getApplication();
        final SharedPreferences info = app.getSharedPreferences("material_update_info", 0);
        // Stored version 1 is older than the server's 2, so this check counts as an update.
        info.edit().putInt("ver_code", 1).commit();
        start();
        waitFor(() -> view(R.id.home_banner_indicator).getVisibility() == View.VISIBLE);
        // an ad page is shown, so the update's message rebuilds the banner
        ((ViewPager) view(R.id.home_banner_slide_view)).setCurrentItem(1);
        BannerAdapter adapter = home.bannerAdapter;
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        final SharedPreferences recommend = app.getSharedPreferences("recommend_info", 0);
        waitFor(() -> info.contains("stickerCount") && recommend.contains("fx_recommend_list"));
        // The answer fills the static versions: material 2, theme 3, music 4.
        assertEquals(2, MaterialVersions.materialVerCode);
        assertEquals(3, MaterialVersions.themeVerCode);
        assertEquals(4, MaterialVersions.musicVerCode);
        assertTrue(recommend.getBoolean("material_updated", false));
        // The material counts are stored in the server's order.
        assertEquals("12,30,8,20,15,27", String.join(",", UserInfoPrefs.getMaterialCounts(app)));
        assertEquals("[101,102]", recommend.getString("theme_recommend_list", ""));
        assertEquals("[201]", recommend.getString("fx_recommend_list", ""));
        assertEquals(2, info.getInt("ver_code", 0));
        assertEquals(30, info.getInt("stickerCount", 0));
        // The new version code, sticker count and need_update are saved together.
        assertTrue(info.getBoolean("need_update", false));
        ShadowLooper.idleMainLooper();
        // An ad page is shown, so the update's message rebuilds the banner and the adapter is
        // replaced.
        assertNotSame(adapter, home.bannerAdapter);

        // versions as stored: not updated
        UserInfoPrefs.setThemeVerCode(app, 3);
        UserInfoPrefs.setSoundVerCode(app, 2);
        UserInfoPrefs.setFxVerCode(app, 2);
        UserInfoPrefs.setMusicVerCode(app, 4);
        UserInfoPrefs.setSubtitleVerCode(app, 1);
        app.getSharedPreferences("user_info", 0).edit().putInt("materialVerCode", 2).commit();
        // Clearing these preferences lets the wait below tell when this run has written them
        // again.
        recommend.edit().clear().commit();
        start();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitFor(() -> !info.getBoolean("need_update", true) && recommend.contains("fx_recommend_list"));
        // With every version equal to the server's, material_updated is not set.
        assertFalse(recommend.getBoolean("material_updated", false));

        // a failed request clears need_update
        info.edit().putBoolean("need_update", true).commit();
        server.stop();
        start();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitFor(() -> !info.getBoolean("need_update", true));
    }

    @Test
    public void leavingBeforeTheMaterialAnswersDoesNotStopThem() throws Exception {
        final android.content.Context app = RuntimeEnvironment.getApplication();
        // The activity is destroyed before the 300 ms delay runs, yet the delayed check must still
        // finish.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        final SharedPreferences info = app.getSharedPreferences("material_update_info", 0);
        final SharedPreferences recommend = app.getSharedPreferences("recommend_info", 0);
        waitFor(() -> info.contains("stickerCount") && recommend.contains("fx_recommend_list"));
    }

    // 8
    @Test
    public void guideShowsOnceAndStepsThroughItsHighlights() throws Exception {
        start();
        // The guide appears after a short delay.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(MainActivity.guide);
        assertTrue(MainActivity.guide.isShowing());
        // Showing the guide clears the flag, so it is not shown again.
        assertFalse(UserInfoPrefs.getHomePopBtnWindowFlag(main));
        ViewGroup content = (ViewGroup) view(android.R.id.content);
        // The guide overlay is the last child added to the content view.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        View[] targets = {view(R.id.view_video_edit_for_pop), view(R.id.fast_trim_layout), view(R.id.compress_video_layout)};
        for (int step = 0; step < targets.length; step++) {
            assertTrue(MainActivity.guide.isShowing());
            assertEquals(View.VISIBLE, overlay.getChildAt(step).getVisibility());
            int[] at = new int[2], own = new int[2];
            targets[step].getLocationInWindow(at);
            overlay.getLocationInWindow(own);
            // The target's centre in overlay coordinates: its window position minus the overlay's,
            // plus half its size.
            float x = at[0] - own[0] + targets[step].getWidth() / 2f, y = at[1] - own[1] + targets[step].getHeight() / 2f;
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        assertFalse(MainActivity.guide.isShowing());
        // After the third tap the guide closes and its overlay is taken out of the content view.
        assertEquals(-1, content.indexOfChild(overlay));
        assertEquals(View.GONE, view(R.id.view_video_edit_for_pop).getVisibility());

        // Cleared so the next start can show whether a new guide is made.
        MainActivity.guide = null;
        start();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The stored flag keeps the second start from making a guide.
        assertNull(MainActivity.guide);
        assertEquals(View.GONE, view(R.id.view_video_edit_for_pop).getVisibility());
    }

    // 9
    @Test
    public void captureResultOpensTheEditorWithItsClips() throws Exception {
        start();
        String a = media("a.mp4", 0, 0), b = media("b.mp4", 0, 0);
        Intent data = new Intent();
        data.putStringArrayListExtra("capture_data_path", new ArrayList<>(Arrays.asList(a, b)));
        // Clip a gets filter 3 and clip b gets -1; only the first clip gets a sound.
        data.putIntegerArrayListExtra("capture_data_filter", new ArrayList<>(Arrays.asList(3, -1)));
        data.putExtra("capture_data_sound", new ArrayList<>(Arrays.asList(new SoundEntity(), null)));
        MainActivity.recordUri = Uri.fromFile(new File(a));
        // Request 1 with result code 11090 is the capture screen's answer.
        home.onActivityResult(1, 11090, data);
        Intent editor = next();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("", editor.getStringExtra("load_type"));
        assertEquals("editor_video", editor.getStringExtra("editor_type"));
        // The playlist holds only a, the file recordUri points at, while the database carries both
        // clips.
        assertEquals(Arrays.asList(a), editor.getStringArrayListExtra("playlist"));
        MediaDatabase db = (MediaDatabase) editor.getSerializableExtra("serializableImgData");
        List<MediaClip> clips = db.getClipArray();
        assertEquals(2, clips.size());
        assertTrue(db.isCameraAudio);
        assertNotNull(clips.get(0).videoSound);
        assertNull(clips.get(1).videoSound);
        assertEquals(3, HomeFragmentTest.<ClipFilter>field(clips.get(0), "fxFilter").filterId);
        // Filter -1 becomes filterId 0.
        assertEquals(0, HomeFragmentTest.<ClipFilter>field(clips.get(1), "fxFilter").filterId);
        // The capture result clears recordUri.
        assertNull(MainActivity.recordUri);
    }

    @Test
    public void recordButtonStartsTheCameraAndItsVideoOpensTheEditor() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaProvider under the media authority so the scan call the record path makes
        // gets an answer.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        start();
        view(R.id.tv_home_record).performClick();
        Intent camera = next();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // Android hands the camera the media store's uri of the output file
        assertEquals(MediaProvider.SCANNED, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        String output = MediaProvider.scanned;
        // The scanned path is the same file recordUri points at.
        assertEquals(MainActivity.recordUri.getPath(), output);
        // the camera records into that file and answers without data
        FileOutputStream out = new FileOutputStream(output);
        out.write(1);
        out.close();
        ShadowMediaMetadataRetriever.addMetadata(output, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(output, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        // Null data means the editor must use the preset record path.
        shadowOf(main).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        Intent editor = next();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(output), editor.getStringArrayListExtra("playlist"));
    }

    /** The device's media store as the camera intent meets it: a scanned file gets a content uri. */
    public static class MediaProvider extends ContentProvider {
        static final Uri SCANNED = Uri.parse("content://media/external/video/media/1");
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Keeps the path it was asked to scan so the test can check it.
            scanned = arg;
            Bundle out = new Bundle();
            // The content uri goes back under EXTRA_STREAM, which is what the camera intent's
            // output turns out to be.
            out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only call is used; the other operations do nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** addClip's codes: 0 opens the editor, 1-3 and 5 toast, 6 shows the 4K pro dialog. */
    @Test
    public void cameraResultAddsTheClipOrSaysWhyNot() throws Exception {
        start();
        // 1280 by 720 is accepted and opens the editor with that file.
        String ok = media("ok.mp4", 1280, 720);
        camera(ok);
        Intent editor = next();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(ok), editor.getStringArrayListExtra("playlist"));
        // without result data the preset record path is used
        MainActivity.recordUri = Uri.fromFile(new File(ok));
        // Null data falls back to recordUri.
        home.onActivityResult(2, android.app.Activity.RESULT_OK, null);
        assertEquals(EditorActivity.class.getName(), next().getComponent().getClassName());

        // 3840 by 2160 is too big, a.txt has no video size, and 5000 by 100 is rejected as an
        // unknown format.
        Object[][] cases = {{media("big.mp4", 3840, 2160), R.string.too_big_video},
                {media("a.txt", 0, 0), R.string.unregnizeformat},
                {media("wide.mp4", 5000, 100), R.string.unregnizeformat}};
        for (Object[] c : cases) {
            camera((String) c[0]);
            assertEquals(main.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
            // A refused file starts nothing.
            assertNull(next());
        }
        // loadType "video" turns a picture into the video-only toast.
        HomeFragment.loadType = "video";
        camera(media("a.jpg", 0, 0));
        assertEquals(main.getString(R.string.add_video_format), ShadowToast.getTextOfLatestToast());
        HomeFragment.loadType = "";

        // 1440 by 1440 shows the pro dialog in place of the editor.
        camera(media("pro.mp4", 1440, 1440));
        assertNull(next());
        Dialog pro = ShadowDialog.getLatestDialog();
        assertTrue(pro.isShowing());
        pro.findViewById(R.id.bt_dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
        // With pay closed, OK only toasts that the purchase was not completed.
        assertEquals(main.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(VideoEditorApplication.isVipUser());
        UserInfoPrefs.setWxPayOpen(main, 1);
        pro.findViewById(R.id.bt_dialog_ok).performClick();
        // With pay open, the same OK opens the purchase screen.
        assertEquals(BuyVipActivity.class.getName(), next().getComponent().getClassName());
    }
}

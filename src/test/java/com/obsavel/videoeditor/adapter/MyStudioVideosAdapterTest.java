/*
 * Runs MainActivity's studio tab under Robolectric against two small files written into the save
 * folder, and checks what the list rows show and do: title, date, thumbnail, play, share, delete,
 * rename, pick mode and an inserted native ad row. setUp points ConfigServer at a local server,
 * clears the loaded flag of four studio ad sources and writes the files. start must run before
 * row, more or layOut, since it sets the list field and lays it out. Tests read and reset the
 * static MainActivity fields studioFilesChanged and studioFilesInfo, which outlive a single
 * activity.
 */
package com.obsavel.videoeditor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.ads.BaiduAdMyVideo;
import com.obsavel.videoeditor.ads.FaceBookNativeAdForMyStudio;
import com.obsavel.videoeditor.ads.MobVistaAdForMyStudio;
import com.obsavel.videoeditor.ads.PingStartNativeAdForMyStudio;
import com.obsavel.videoeditor.manager.ProUnlockManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import server.AppServerStandIn;

/** My Studio: the list of the videos in the save folder, inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyStudioVideosAdapterTest {
    /**
     * party is written one minute (60000 ms) before trip, and the tests expect trip at row 0 and
     * party at row 1.
     */
    private static final long TRIP_TIME = 1600000000000L;
    private AppServerStandIn server;
    private ActivityController<MainActivity> controller;
    private ListView list;
    private File trip;
    private File party;

    @Before
    public void setUp() throws Exception {
        // The server is built with port 0 and its real port is read back, so the app's requests
        // reach this server.
        server = new AppServerStandIn(0);
        ConfigServer.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        // With all four studio sources unloaded the list holds just the two files;
        // loadedStudioAdShowsAsOneRow relies on 2 rows before it loads an ad.
        FaceBookNativeAdForMyStudio.getInstace().setIsLoaded(false);
        PingStartNativeAdForMyStudio.getInstace().setIsLoaded(false);
        BaiduAdMyVideo.getInstance().setIsLoaded(false);
        MobVistaAdForMyStudio.getInstace().setLoaded(false);
        trip = video("trip.mp4", TRIP_TIME);
        party = video("party.mp4", TRIP_TIME - 60000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes four bytes into ProUnlockManager.getSaveDir(3) and sets the file time, which becomes
     * the row's date; size and thumbnail data come from ShadowMediaMetadataRetriever where a test
     * needs them.
     */
    private static File video(String name, long time) throws Exception {
        File file = new File(ProUnlockManager.getSaveDir(3), name);
        // The save folder may not exist yet in a fresh test environment, and FileOutputStream does
        // not create parent folders.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{0, 0, 0, 24});
        out.close();
        file.setLastModified(time);
        return file;
    }

    /** Starts MainActivity, shows the studio list and lays it out. */
    private MainActivity start(Intent intent) {
        // setup() drives the activity through create, start and resume, so the list is filled from
        // the folder before the tab is clicked.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        View tab = main.findViewById(R.id.tv_tab_studio);
        // The tab is clicked only when it is shown; otherwise it is left alone.
        if (tab.isShown()) {
            tab.performClick();
        }
        list = (ListView) main.findViewById(R.id.lv_my_studio);
        // Without measure and layout the ListView has no child views, so row() would return null.
        layOut();
        // Clearing the queue leaves getNextStartedActivity with only the intents started by a
        // test's own clicks.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private void layOut() {
        // Idling first runs posted work, such as adapter updates, before the 1080 by 1920 exact
        // measure gives room for every row.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Child index equals adapter position here only because the list is laid out unscrolled, with
     * position 0 as the first child.
     */
    private View row(int position) {
        return list.getChildAt(position);
    }

    /** Opens the row's more menu and picks its item. */
    private void more(int position, int item) {
        // The popup's content view is the menu ListView; the tests pass item 0 for delete and item
        // 1 for rename.
        row(position).findViewById(R.id.rl_more_menu).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, item, item);
    }

    @Test
    public void rowsShowTitleDateAndThumbnailAndTapPlaysTheFile() throws Exception {
        // A 32 by 24 red frame is registered at 1000000 µs, i.e. 1 s, the middle of the 2000 ms
        // duration, and must come back as the row's thumbnail.
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xffff0000);
        String path = trip.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
        MainActivity main = start(new Intent());

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("trip", ((TextView) row(0).findViewById(R.id.tv_title)).getText().toString());
        // The pattern is formatted in the default time zone, so the expected text matches the row
        // on any machine.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy   HH:mm").format(new Date(TRIP_TIME)),
                ((TextView) row(0).findViewById(R.id.tv_time)).getText().toString());
        ImageView thumb = (ImageView) row(0).findViewById(R.id.iv_thumb);
        // The thumbnail arrives asynchronously: up to 50 polls of 50 ms (2.5 s), idling the main
        // looper each time to deliver the result.
        for (int i = 0; i < 50 && thumb.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // sameAs compares size and pixels, so the thumbnail is the registered 32 by 24 frame at
        // its own size.
        assertTrue(frame.sameAs(((BitmapDrawable) thumb.getDrawable()).getBitmap()));

        thumb.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse("file://" + path), play.getData());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void shareOpensShareActivityWithPathAndPosition() {
        MainActivity main = start(new Intent());
        View button = row(1).findViewById(R.id.iv_share);
        ArrayList<View> words = new ArrayList<View>();
        row(1).findViewsWithText(words, "Share", View.FIND_VIEWS_WITH_TEXT);
        View word = words.get(0);
        // The Share label must lie within the button's vertical bounds.
        assertTrue(word.getTop() >= button.getTop() && word.getBottom() <= button.getBottom());
        button.performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(party.getPath(), share.getStringExtra("path"));
        // The position extra equals the tapped row index, 1 for party.
        assertEquals(1, share.getIntExtra("position", -1));
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() {
        start(new Intent());
        // Reset first, since the static flag may still be true from an earlier test.
        MainActivity.studioFilesChanged = false;
        // Delete asks first: the dialog shows and the file stays until OK is pressed.
        more(0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(trip.exists());
        ask.findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(trip.exists());
        assertEquals(1, list.getAdapter().getCount());
        // The removed path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(trip.getPath()));
        assertTrue(MainActivity.studioFilesChanged);
        assertEquals("", MainActivity.studioFilesInfo);
        // back on the screen the list is rebuilt from the folder
        controller.pause().resume();
        // Resuming reads and clears the flag; the rebuilt adapter item 0 is now party's map, keyed
        // by "path".
        assertFalse(MainActivity.studioFilesChanged);
        assertEquals(party.getPath(), ((Map<?, ?>) list.getAdapter().getItem(0)).get("path"));
    }

    @Test
    public void renameKeepsExtensionAndFolderAndEmptyNameChangesNothing() {
        start(new Intent());
        MainActivity.studioFilesChanged = false;
        // An empty name only shows the rename_no_text toast: the file and the flag stay as they
        // were.
        rename(1, "");
        ShadowLooper.idleMainLooper();
        assertEquals(list.getContext().getString(R.string.rename_no_text), ShadowToast.getTextOfLatestToast());
        assertTrue(party.exists());
        assertFalse(MainActivity.studioFilesChanged);

        rename(1, "holiday");
        // Renaming to "holiday" keeps the .mp4 extension and the folder; the folder still holds 2
        // files, so the old name is gone rather than copied.
        assertTrue(new File(party.getParent(), "holiday.mp4").exists());
        assertFalse(party.exists());
        assertEquals(2, party.getParentFile().list().length);
        // Laid out again so the row views are rebound with the new title.
        layOut();
        assertEquals("holiday", ((TextView) row(1).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(MainActivity.studioFilesChanged);
    }

    private void rename(int position, String name) {
        // Item 1 of the more menu opens the rename dialog; OK closes it for empty and non-empty
        // names alike.
        more(position, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(name);
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickReturnsTheTappedFile() {
        MainActivity main = start(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"));
        row(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals(Uri.parse("file://" + party.getPath()), shadowOf(main).getResultIntent().getData());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loadedStudioAdShowsAsOneRow() throws Exception {
        // mBaiduID is set to 0 and polled until it changes, up to 50 waits of 100 ms (5 s).
        BaiduAdMyVideo.getInstance().mBaiduID = 0;
        start(new Intent());
        // the ad setup of the start runs the studio channels up to the last, baidu (the stand-ins answer no fill)
        for (int i = 0; i < 50 && BaiduAdMyVideo.getInstance().mBaiduID == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        // With every channel answering no fill, the list still holds just the two files.
        assertEquals(2, list.getAdapter().getCount());

        // Loading the Facebook studio source and then pausing and resuming rebuilds the list with
        // the ad as row 1, between trip and party.
        FaceBookNativeAdForMyStudio.getInstace().onAdLoaded(new NativeAd("Trip planner", "Plan trips", "Install", null, null));
        controller.pause().resume();
        layOut();
        assertEquals(3, list.getAdapter().getCount());
        View ad = row(1);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.fl_ad).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.ll_my_studo).getVisibility());
        // The name is checked with startsWith, so text added after the name does not fail the
        // test.
        assertTrue(((TextView) ad.findViewById(R.id.tv_ad_name)).getText().toString().startsWith("Trip planner"));
        assertEquals("Plan trips", ((TextView) ad.findViewById(R.id.tv_ad_paper)).getText().toString());
        assertEquals("Install", ((TextView) ad.findViewById(R.id.btn_ad_action)).getText().toString());
        assertEquals("party", ((TextView) row(2).findViewById(R.id.tv_title)).getText().toString());
    }
}

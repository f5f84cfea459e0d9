/*
 * Tests the screens another app opens to trim a shared video. TrimFastViewActivity and
 * TrimMultiViewActivity read the uri from a view, send, edit or send-multiple intent. File uris
 * resolve to a path directly and content uris through the _data column. The screens then check the
 * file and its size, start TrimActivity or TrimMultiSelectClipActivity, and finish. VideoProvider
 * answers the content uris, video writes small files and registers their size with the media
 * retriever shadow, and a server on a free port answers the app's requests.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import server.AppServerStandIn;

/** The trim screens started by another app: resolve the shared video, check it, then open the trim editor. */
@RunWith(RobolectricTestRunner.class)
public class TrimViewActivitiesTest {
    /**
     * A new server is created for each test and stopped in tearDown, so its port is released.
     */
    private AppServerStandIn server;

    /** Answers a content uri of the test authority with the path in its last segment as _data. */
    public static class VideoProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            // getPath begins with /id before the file path, so substring(3) leaves the absolute
            // path. A last segment of none returns an empty cursor, which the screen treats as
            // unresolved.
            if (!"none".equals(uri.getLastPathSegment())) c.addRow(new Object[]{uri.getPath().substring(3)});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServerStandIn(0);
        // Every request the app makes during the test goes to this server instead of the
        // configured one.
        ConfigServer.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        // Cleared so each test can check that opening a trim screen runs the ad setup.
        AdsInitUtil.is_ads_init = false;
        // Registers VideoProvider for the authority used in the content uris below.
        Robolectric.setupContentProvider(VideoProvider.class, "t5.videos");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A file with the name, and the size the retriever reports for it (none when w is 0). */
    private static String video(String name, int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // The content is never parsed; the dimensions come only from the shadow metadata
        // registered next.
        out.write(new byte[]{0, 0, 0, 24});
        out.close();
        if (w > 0) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + w);
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + h);
        }
        return file.getPath();
    }

    private static Activity start(Class<? extends Activity> screen, Intent intent) {
        // Reset so that toast() only sees toasts from the screen being started.
        ShadowToast.reset();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent view(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path)));
    }

    private static String toast() {
        // Toasts posted to the main looper show only after it idles.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void fastTrimOpensTrimActivityForFileAndContentUri() throws Exception {
        String path = video("clip.mp4", 1280, 720);
        for (Intent intent : new Intent[]{view(path),
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://t5.videos/id" + path))}) {
            // The file uri and the content uri both resolve to the same path and give identical
            // extras.
            Activity screen = start(TrimFastViewActivity.class, intent);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(TrimActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("trim", next.getStringExtra("editor_type"));
            assertEquals(0, next.getIntExtra("selected", -1));
            // The playlist holds just the one path, which is selected at index 0.
            assertEquals(Arrays.asList(path), next.getStringArrayListExtra("playlist"));
            assertEquals("clip.mp4", next.getStringExtra("name"));
            assertEquals(path, next.getStringExtra("path"));
            assertTrue(screen.isFinishing());
        }
        assertTrue(AdsInitUtil.is_ads_init);
    }

    @Test
    public void multiTrimTakesSharedStreamsAndOpensClipSelector() throws Exception {
        String first = video("a.mp4", 640, 480);
        String last = video("b.mov", 480, 640);
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(first)));
        Intent edit = new Intent(Intent.ACTION_EDIT).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(first)));
        // several shared videos: the last one is taken
        Intent multiple = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<Uri>(Arrays.asList(Uri.fromFile(new File(first)), Uri.fromFile(new File(last)))));
        // Send and edit read EXTRA_STREAM as a single uri, while send-multiple takes the last uri
        // of the list.
        String[] expected = {first, first, last};
        Intent[] intents = {send, edit, multiple};
        for (int i = 0; i < intents.length; i++) {
            Activity screen = start(TrimMultiViewActivity.class, intents[i]);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(TrimMultiSelectClipActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("multi_trim", next.getStringExtra("editor_type"));
            assertEquals(Arrays.asList(expected[i]), next.getStringArrayListExtra("playlist"));
            assertEquals(expected[i], next.getStringExtra("path"));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void badInputClosesWithTheToastTheCodeGives() throws Exception {
        String unavailable = text(R.string.unvailable_video);
        String unknown = text(R.string.unregnizeformat);
        String tooBig = text(R.string.too_big_video);
        // no action, no view uri, an unresolved content uri: closed silently
        Intent[] silent = {new Intent(), new Intent(Intent.ACTION_VIEW),
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://t5.videos/none"))};
        for (Intent intent : silent) {
            Activity screen = start(TrimFastViewActivity.class, intent);
            // These inputs end the screen without any message.
            assertTrue(screen.isFinishing());
            assertNull(toast());
        }
        // Each case finishes without starting anything and shows exactly the listed message.
        // notes.txt has a valid size yet gets the format message, and 5000 by 100 is rejected for
        // its long side rather than its area.
        Object[][] cases = {
                {new Intent(Intent.ACTION_SEND), unavailable},              // nothing shared
                {new Intent(Intent.ACTION_MAIN), unavailable},              // another action
                {view(video("notes.txt", 640, 480)), unknown},              // unknown format
                {view(RuntimeEnvironment.getApplication().getFilesDir() + "/gone.mp4"), unavailable}, // no such file
                {view(video("nosize.mp4", 0, 0)), tooBig},                  // size unknown
                {view(video("big.mp4", 2560, 1440)), tooBig},               // over the encode limit
                {view(video("strip.mp4", 5000, 100)), unknown}};            // side over the decoder's
        for (Object[] c : cases) {
            Activity screen = start(TrimMultiViewActivity.class, (Intent) c[0]);
            assertTrue(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals(c[1], toast());
        }
    }

    @Test
    public void proDialogForShortSideOverFreeSizeUntilPaid() throws Exception {
        // the limit itself is free
        assertEquals(TrimActivity.class.getName(), shadowOf(start(TrimFastViewActivity.class,
                view(video("hd.mp4", 1920, 1080)))).getNextStartedActivity().getComponent().getClassName());

        // a paid order waits for its query, which the screen's ad setup sends
        HttpURLConnection order = (HttpURLConnection) new URL(ConfigServer.SERVER_URL + "/wxpay/preOrder.htm").openConnection();
        order.setDoOutput(true);
        order.getOutputStream().write("{}".getBytes());
        // Creates an order on the server and reads outTradeNo from its JSON reply; the stored
        // order number and state 1 are what the app later queries.
        String orderNo = new JSONObject(new Scanner(order.getInputStream()).useDelimiter("\\A").next()).getString("outTradeNo");
        UserInfoPrefs.setWxPayOutTradeNo(RuntimeEnvironment.getApplication(), orderNo);
        UserInfoPrefs.setWxPayState(RuntimeEnvironment.getApplication(), 1);
        // The order is marked paid before the screen starts, so the query sent during ad setup
        // finds it paid.
        assertTrue(server.markPaid(orderNo));

        String square = video("square.mp4", 1200, 1200);
        AdsInitUtil.is_ads_init = false; // as in a new process
        Activity screen = start(TrimFastViewActivity.class, view(square));
        // 1200 by 1200 has a short side of 1200, over the free 1080, so the screen shows the pro
        // dialog and starts nothing while it is open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Cancel closes the screen without starting an editor.
        dialog.findViewById(R.id.bt_dialog_cancel).performClick();
        assertTrue(screen.isFinishing());

        // The payment query completes off the test thread. The loop waits up to 50 rounds of 100
        // ms, about five seconds, and drains the main looper each round so the result is applied.
        for (int i = 0; i < 50 && !VideoEditorApplication.isVipUser(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(VideoEditorApplication.isVipUser());
        // Once the user is VIP, the same square video passes straight to the clip selector.
        Intent next = shadowOf(start(TrimMultiViewActivity.class, view(square))).getNextStartedActivity();
        assertEquals(TrimMultiSelectClipActivity.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Checks how ad channel lists travel from the server's answer, or the answer saved in
 * UserInfoPrefs, or the defaults, to each placement's handle, and which ad sources end up started.
 * Before each test ConfigServer is pointed at a local server and two VideoEditorApplication
 * statuses are set to -1, so await can tell when getShuffleAdType has applied an answer. Handles
 * move to their next source one main looper task at a time, and drain runs these steps out before
 * sources are checked with started. Source and handle state lives in singletons, reset between
 * runs by freshAds and resetSingletons.
 */
package com.obsavel.videoeditor.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.BaseAdHandle;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.ads.handle.IncentiveAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreIncentiveAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreListAdHandle;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.ads.handle.ShareAdHandle;
import com.obsavel.videoeditor.ads.handle.StickerAdHandle;
import com.obsavel.videoeditor.bean.ShuffleAdResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xvideo.videoeditor.database.ConfigServer;

import java.util.ArrayList;
import java.util.List;

import server.AppServerStandIn;

/** The ad channels: the server's answer (or the saved one, or the defaults) and each placement's handle. */
@RunWith(RobolectricTestRunner.class)
public class AdChannelsTest extends AdTestBase {
    private AppServerStandIn server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed and the real port read back into SERVER_URL, so getShuffleAdType asks
        // this server.
        server = new AppServerStandIn(0);
        ConfigServer.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        // -1 marks a status not yet set; the tests await a change from it.
        VideoEditorApplication.materialProStatus = -1;
        VideoEditorApplication.appFeaturedStatus = -1;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Asserts which sources were started: those listed, and no other. */
    private static void assertStarted(List<Class<?>> expected) throws Exception {
        // Each class in SOURCES is checked, so a source started but not expected fails as well,
        // named by its simple class name.
        for (Class<?> c : SOURCES) {
            assertEquals(c.getSimpleName(), expected.contains(c), started(c));
        }
    }

    private static List<Class<?>> allBut(Class<?>... not) {
        // asList(SOURCES) is fixed-size and its removeAll would throw once anything must go; the
        // copy avoids that and leaves SOURCES unchanged.
        List<Class<?>> all = new ArrayList<Class<?>>(asList(SOURCES));
        all.removeAll(asList(not));
        return all;
    }

    @Test
    public void startFetchesTheChannelsSavesThemAndRunsEveryPlacementToItsEnd() throws Exception {
        // as MainActivity does at start (its setup would run the main looper without bound)
        AdTrafficControl.getInstace().getShuffleAdType(ctx, new Handler(Looper.getMainLooper()));
        // appFeaturedStatus leaving -1 is the sign that the answer has been applied.
        await(() -> VideoEditorApplication.appFeaturedStatus != -1);

        // The saved answer is parsed back to check the lists that were stored.
        ShuffleAdResponse saved = ShuffleAdResponse.parseShuffleInfo(UserInfoPrefs.getAppAdChannel(ctx));
        // the server's order, less the channels that a placement does not support
        assertEquals(asList("mobvista", "facebook", "pingstart"), saved.getExitAdList());
        assertEquals(asList("pingstart"), saved.getIncentiveAdList());
        assertEquals(asList("baidu", "mobvista", "facebook", "pingstart"), saved.getStudioAdList());
        // the server's data: pro materials unlock by incentive ads (0), no Facebook home wall (1)
        assertEquals(0, VideoEditorApplication.materialProStatus);
        assertEquals(1, VideoEditorApplication.appFeaturedStatus);
        // every no-fill moves its placement to the next channel until each list is used up
        drain();
        // Every source but FaceBookNativeAdPopHome starts here, matching appFeaturedStatus 1.
        assertStarted(allBut(FaceBookNativeAdPopHome.class));
    }

    @Test
    public void withoutTheServerTheSavedAnswerIsUsedAndAnUnparsableOneGivesTheDefaults() throws Exception {
        // With the server stopped, the fetch fails and the saved answer is used.
        server.stop();
        String answer = "{\"exitAdList\":[\"mobvista\"],\"studioAdList\":[\"baidu\",\"facebook\"],"
                + "\"materialpro_status\":\"1\",\"app_featured_status\":\"0\"}";
        UserInfoPrefs.setAppAdChannel(ctx, answer);
        AdTrafficControl.getInstace().getShuffleAdType(ctx, new Handler(Looper.getMainLooper()));
        // Awaited on the home wall source, which this answer, with app_featured_status "0",
        // expects to start.
        await(() -> started(FaceBookNativeAdPopHome.class));
        drain();
        // The saved answer is kept as it was, not replaced by the defaults.
        assertEquals(answer, UserInfoPrefs.getAppAdChannel(ctx));
        assertEquals(1, VideoEditorApplication.materialProStatus);
        // Excluded here: the exit sources not in exitAdList ["mobvista"], the studio sources not
        // in studioAdList ["baidu","facebook"], and the four material dialog sources, since
        // materialpro_status is 1.
        assertEquals(0, VideoEditorApplication.appFeaturedStatus);
        // the saved lists in their order; lists it lacks take the defaults; no incentive ads for bought materials
        assertStarted(allBut(FacebookAdExitHome.class, PingStartUtilAdExitHome.class, PingStartNativeAdForMyStudio.class,
                MobVistaAdForMyStudio.class, BaiDuAdMaterialDialog.class, PingStartAdMaterialDialog.class,
                FaceBookAdMaterialDialog.class, BatMobiAdMaterialDialog.class));

        // Sources are reset and appFeaturedStatus put back to -1, so await can detect the second
        // answer being applied.
        freshAds();
        VideoEditorApplication.appFeaturedStatus = -1;
        // An unparsable saved answer gives the defaults: both statuses 1 and every source but the
        // home wall.
        UserInfoPrefs.setAppAdChannel(ctx, "not an answer");
        AdTrafficControl.getInstace().getShuffleAdType(ctx, new Handler(Looper.getMainLooper()));
        await(() -> VideoEditorApplication.appFeaturedStatus != -1);
        drain();
        assertEquals(1, VideoEditorApplication.materialProStatus);
        assertEquals(1, VideoEditorApplication.appFeaturedStatus);
        assertStarted(allBut(FaceBookNativeAdPopHome.class));
    }

    @Test
    public void eachHandleStartsItsSourcesInOrderOneLoadErrorAtATimeAndStops() throws Exception {
        // Each row is a handle class followed by its sources in their default order.
        Object[][] handles = {
                {ExitAdHandle.class, FacebookAdExitHome.class, PingStartUtilAdExitHome.class, MobVistaNativeAdExitHome.class},
                {IncentiveAdHandle.class, PingStartNativeAdShareDialog.class},
                {MaterialStoreAdHandle.class, PingStartUtilAdForMaterialStore.class, MobVistaAdForMaterialStore.class},
                {MaterialStoreIncentiveAdHandle.class, BaiDuAdMaterialDialog.class, PingStartAdMaterialDialog.class,
                        FaceBookAdMaterialDialog.class, BatMobiAdMaterialDialog.class},
                {MaterialStoreListAdHandle.class, PingStartNativeAdForMaterialList.class, MobVistaAdForMaterialList.class},
                {MyStudioAdHandle.class, FaceBookNativeAdForMyStudio.class, PingStartNativeAdForMyStudio.class,
                        MobVistaAdForMyStudio.class, BaiduAdMyVideo.class},
                {ShareAdHandle.class, PingStartUtilAdShare.class, MobVistaNativeAdForShare.class},
                {StickerAdHandle.class, PingStartUtilAdStickerSelect.class, MobVistaAdForStickerSelect.class}};
        for (Object[] row : handles) {
            BaseAdHandle handle = (BaseAdHandle) instance((Class<?>) row[0]);
            handle.initAd();
            for (int i = 1; i < row.length; i++) {
                for (int j = 1; j < row.length; j++) {
                    // Before step i exactly sources 1 to i are started: source i is the current
                    // one and the later ones are still waiting.
                    assertEquals(row[0] + " step " + i + " " + row[j], j <= i, started((Class<?>) row[j]));
                }
                // One main looper task moves the handle to its next source.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // After the last source nothing more is posted, so the handle stops once its list is
            // used up.
            assertTrue(row[0] + " goes on", shadowOf(Looper.getMainLooper()).isIdle());
            handle.initAd();
            // A second initAd posts nothing either: a used-up handle does not start over.
            assertTrue(row[0] + " restarts", shadowOf(Looper.getMainLooper()).isIdle());
        }

        // a list from the server: its order, channels the placement has no source for skipped
        resetSingletons(StickerAdHandle.class, PingStartUtilAdStickerSelect.class, MobVistaAdForStickerSelect.class);
        // "admob" has no sticker source and is skipped, so mobvista starts first and pingstart
        // only after drain.
        StickerAdHandle.getInstance().setAdChannel(asList("admob", "mobvista", "pingstart"));
        StickerAdHandle.getInstance().initAd();
        assertTrue(started(MobVistaAdForStickerSelect.class));
        assertEquals(false, started(PingStartUtilAdStickerSelect.class));
        drain();
        assertTrue(started(PingStartUtilAdStickerSelect.class));
    }
}

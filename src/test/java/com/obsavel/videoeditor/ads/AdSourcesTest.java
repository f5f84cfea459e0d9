/*
 * Checks how each ad source queues the ads a load answers with, hands them out, and asks its
 * handle to load again, which ad id it settles on, and how the exit sources fill the exit ad view.
 * Each case starts a source through initSource, feeds its listener through loaded, and takes ads
 * with next. loads() runs the main looper and reports how many times a handle's initAd ran
 * meanwhile. The inherited freshAds drops every singleton before each test, and countLoads then
 * puts counting channel lists on the new handles, so every count starts from zero.
 */
package com.obsavel.videoeditor.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.mobvista.msdk.out.Campaign;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/** The ad sources' own rules: their queues, their ad ids and the exit ad view. */
@RunWith(RobolectricTestRunner.class)
public class AdSourcesTest extends AdTestBase {

    @Before
    public void countLoads() throws Exception {
        countHandleCalls();
    }

    /**
     * Every field comes from the title so ads can be told apart: "p1" gives text "p1 text", action
     * "Get p1" and package "pkg.p1".
     */
    private static com.pingstart.adsdk.model.Ad solo(String title) {
        return new com.pingstart.adsdk.model.Ad(title, title + " text", "Get " + title, null, null, "pkg." + title);
    }

    /**
     * call looks only at methods declared on the runtime class, so this works only for sources
     * that declare isLoaded themselves.
     */
    private static boolean isLoaded(Object src) throws Exception {
        return (Boolean) call(src, src.getClass(), "isLoaded");
    }

    @Test
    public void queuesHandOutLoadedAdsOldestFirstAndLoadAgainWhenEmpty() throws Exception {
        // fb is the only Facebook-marked ad, so the incentive sources hand out p1, p2, p3 while
        // the others hand out all four.
        com.pingstart.adsdk.model.Ad p1 = solo("p1"), fb = solo("fb"), p2 = solo("p2"), p3 = solo("p3");
        fb.isFacebook = true;
        // solo2 arrives after one ad has been taken, which shows whether a new batch goes behind
        // what is left or replaces it; for the material list source p1 is taken, then p3 replaces
        // fb and p2, giving p1, p3.
        List<?> solo1 = asList(p1, fb, p2), solo2 = asList(p3);
        Campaign c1 = new Campaign("c1", null, null, null, null), c2 = new Campaign("c2", null, null, null, null),
                c3 = new Campaign("c3", null, null, null, null);
        List<?> mv1 = asList(c1, c2), mv2 = asList(c3), mvOut = asList(c1, c2, c3);
        NativeAd f1 = new NativeAd("f1", null, null, null, null), f2 = new NativeAd("f2", null, null, null, null),
                f3 = new NativeAd("f3", null, null, null, null);
        com.batmobi.Ad b1 = new com.batmobi.Ad("b1", null, null), b2 = new com.batmobi.Ad("b2", null, null),
                b3 = new com.batmobi.Ad("b3", null, null);
        // source, first load, second load, ads handed out, loads on taking the last one, loads of two calls when empty
        Object[][] rows = {
                // the incentive ones skip Facebook-marked ads
                {PingStartAdMaterialDialog.class, solo1, solo2, asList(p1, p2, p3), 1, 1},
                {PingStartNativeAdShareDialog.class, solo1, solo2, asList(p1, p2, p3), 1, 1},
                {PingStartUtilAdShare.class, solo1, solo2, asList(p1, fb, p2, p3), 1, 1},
                {PingStartUtilAdForMaterialStore.class, solo1, solo2, asList(p1, fb, p2, p3), 1, 1},
                {PingStartUtilAdStickerSelect.class, solo1, solo2, asList(p1, fb, p2, p3), 0, 1},
                // a new batch replaces what is left of the last one; every call on a used-up batch loads
                {PingStartNativeAdForMaterialList.class, solo1, solo2, asList(p1, p3), 1, 2},
                {PingStartNativeAdForMyStudio.class, solo1, solo2, asList(p1, p3), 0, 2},
                {MobVistaAdForMaterialStore.class, mv1, mv2, mvOut, 1, 1},
                {MobVistaAdForMyStudio.class, mv1, mv2, mvOut, 1, 1},
                {MobVistaAdForStickerSelect.class, mv1, mv2, mvOut, 1, 1},
                {MobVistaNativeAdForShare.class, mv1, mv2, mvOut, 1, 1},
                {MobVistaAdForMaterialList.class, mv1, mv2, mvOut, 1, 1},
                {FaceBookNativeAdForMyStudio.class, asList(f1, f2), asList(f3), asList(f1, f2, f3), 1, 1},
                {FaceBookAdMaterialDialog.class, asList(f1, f2), asList(f3), asList(f1, f2, f3), 1, 1},
                {BatMobiAdMaterialDialog.class, asList(b1, b2), asList(b3), asList(b1, b2, b3), 1, 1}};
        // For the material dialog row: no fill gives one load, solo1 queues p1 and p2 (fb
        // skipped), p1 is taken, solo2 adds p3 behind p2, p2 and p3 come out with no load until
        // taking p3 loads once, and the two empty calls add one more.
        for (Object[] row : rows) {
            Object src = initSource((Class<?>) row[0], "");
            String name = ((Class<?>) row[0]).getSimpleName();
            // The start with an empty id answers with no fill, which reaches the handle as exactly
            // one initAd call.
            assertEquals(name + " no fill reaches the handle", 1, loads());
            assertEquals(name, false, isLoaded(src));
            loaded(src, (List<?>) row[1]);
            assertTrue(name, isLoaded(src));
            List<?> out = (List<?>) row[3];
            // The first ad is taken before the second batch arrives, so that batch meets a queue
            // that has already been used.
            assertSame(name, out.get(0), next(src));
            loaded(src, (List<?>) row[2]);
            for (int i = 1; i < out.size(); i++) {
                assertEquals(name + " loads with ads left", 0, loads());
                assertSame(name + " ad " + i, out.get(i), next(src));
            }
            // The load caused by the last take shows only here, because each check inside the loop
            // runs before that loop pass's next.
            assertEquals(name + " loads on the last ad", row[4], loads());
            assertNull(name, next(src));
            // A second call on the empty queue shows whether a source loads on every empty call (2
            // in row[5]) or only once (1).
            assertNull(name, next(src));
            assertEquals(name + " loads when empty", row[5], loads());
        }

        // Baidu keeps its last ad and hands it out again; with none it loads, one load at a time
        DuNativeAd d1 = new DuNativeAd("d1", null, null, null), d2 = new DuNativeAd("d2", null, null, null);
        // The Baidu sources keep one ad rather than a queue, so the same ad comes back on every
        // call.
        for (Class<?> c : new Class<?>[]{BaiDuAdMaterialDialog.class, BaiduAdMyVideo.class}) {
            Object src = initSource(c, "");
            assertEquals(1, loads());
            // Two empty calls still add up to one load, since one load at a time is in flight.
            assertNull(next(src));
            assertNull(next(src));
            assertEquals(c.getSimpleName(), 1, loads());
            loaded(src, asList(d1));
            assertSame(d1, next(src));
            assertSame(d1, next(src));
            // Handing out the kept d1 twice asks for no new load.
            assertEquals(0, loads());
            // A later answer replaces the kept ad rather than queueing behind it.
            loaded(src, asList(d2));
            assertSame(d2, next(src));
        }

        // a load that answers with no list queues nothing
        for (Class<?> c : new Class<?>[]{PingStartAdMaterialDialog.class, PingStartNativeAdShareDialog.class,
                MobVistaAdForMaterialStore.class, MobVistaAdForMyStudio.class, MobVistaAdForMaterialList.class}) {
            Object src = initSource(c, "");
            // Clears the load the start just caused, so it is not counted in a later check.
            loads();
            Method m = method(c, "onAdLoaded");
            // The listener here is the source itself; the two-parameter form of onAdLoaded also
            // gets a count of 0, and a null list marks the source loaded with nothing queued.
            m.invoke(src, m.getParameterTypes().length == 2 ? new Object[]{null, 0} : new Object[]{null});
            assertTrue(c.getSimpleName(), isLoaded(src));
            assertNull(c.getSimpleName(), next(src));
        }
    }

    @Test
    public void adIdsFallBackToTheBuildDefaultAndStayOnceSet() throws Exception {
        // Each row: the source, the field its id lands in, and the default it falls back to.
        Object[][] rows = {
                {PingStartUtilAdExitHome.class, "mSoloId", 1000055},
                {PingStartNativeAdShareDialog.class, "mSoloId", 1000163},
                {PingStartUtilAdForMaterialStore.class, "mSoloId", 1000083},
                {PingStartAdMaterialDialog.class, "mSoloId", 1000678},
                {PingStartNativeAdForMaterialList.class, "mSoloId", 1777},
                {PingStartNativeAdForMyStudio.class, "mSoloId", 1776},
                {PingStartUtilAdShare.class, "mSoloId", 1000036},
                {PingStartUtilAdStickerSelect.class, "mSoloId", 1775},
                {BaiDuAdMaterialDialog.class, "mBaiduAdPid", 100011},
                {BaiduAdMyVideo.class, "mBaiduID", 100001},
                {FacebookAdExitHome.class, "mPalcementId", "YOUR_FACEBOOK_PLACEMENT_ID_EXIT_NORMAL"},
                {FaceBookAdMaterialDialog.class, "mPalcementId", "YOUR_FACEBOOK_PLACEMENT_ID_MATERIAL_DIALOG_NORMAL"},
                {FaceBookNativeAdForMyStudio.class, "mPalcementId", "YOUR_FACEBOOK_PLACEMENT_ID_MY_STUDIO_NORMAL"},
                {BatMobiAdMaterialDialog.class, "mBatMobiID", "YOUR_BATMOBI_ID_MATERIAL_DIALOG_NORMAL"},
                {MobVistaNativeAdExitHome.class, "mUnitId", "YOUR_MOBVISTA_UNIT_ID_EXIT_MAIN"},
                {MobVistaAdForMaterialStore.class, "mUnitId", "YOUR_MV_UNIT_ID_MATERIAL_STORE_MAIN"},
                {MobVistaAdForMaterialList.class, "mUnitId", "YOUR_MOBVISTA_UNIT_ID_MAIN"},
                {MobVistaAdForMyStudio.class, "mUnitId", "YOUR_MV_UNIT_ID_MY_STUDIO_MAIN"},
                {MobVistaNativeAdForShare.class, "mUnitId", "YOUR_MOBVISTA_UNIT_ID_SHARE_MAIN"},
                {MobVistaAdForStickerSelect.class, "mUnitId", "YOUR_MOBVISTA_UNIT_ID_STICKER_MAIN"}};
        for (Object[] row : rows) {
            Class<?> c = (Class<?>) row[0];
            // numeric ids (slots) take only what parses as an int; named ids take any non-empty text
            boolean numeric = row[2] instanceof Integer;
            // "" is empty, "abc" does not parse, "99999999999" is past the int range and "123"
            // parses, so numeric sources keep their default for the first three.
            for (String id : new String[]{"", "abc", "99999999999", "123"}) {
                // The instance is dropped before each id, because an id once set stays and would
                // hide the next case.
                resetSingletons(c);
                Object src = initSource(c, id);
                // Worked cases: numeric with "abc" expects row[2]; numeric with "123" expects 123;
                // named with "abc" expects "abc"; any source with "" expects row[2].
                Object expected = id.isEmpty() || numeric && !id.equals("123") ? row[2] : numeric ? (Object) 123 : id;
                assertEquals(c.getSimpleName() + " [" + id + "]", expected, get(src, (String) row[1]));
            }
            // No reset here, so the instance still holds "123" from the last pass, and starting it
            // with "456" must leave that id in place.
            initSource(c, "456");
            assertEquals(c.getSimpleName() + " kept", numeric ? (Object) 123 : "123", get(instance(c), (String) row[1]));
            // Runs the looper so the loads these starts caused finish inside this row.
            loads();
        }
        // the labs build takes its own sticker slot
        VideoEditorApplication.packageName = "com.obsavel.videoeditor.labs";
        try {
            resetSingletons(PingStartUtilAdStickerSelect.class);
            // The labs package gets slot 1771 in place of the 1775 the normal build uses.
            assertEquals(1771, get(initSource(PingStartUtilAdStickerSelect.class, ""), "mSoloId"));
        } finally {
            // packageName is static and outlives the test, so it is restored even when the
            // assertion fails.
            VideoEditorApplication.packageName = "com.obsavel.videoeditor";
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void exitSourcesFillTheExitAdViewOnceLoaded() throws Exception {
        // own is the ad the Facebook exit source is made to wait for; only an answer carrying that
        // same object fills the view.
        NativeAd own = new NativeAd("F title", "F body", "Open F", null, null);
        Object[][] rows = {
                {PingStartUtilAdExitHome.class, asList(solo("S"), solo("S2")), "S", "S text", "Get S"},
                {MobVistaNativeAdExitHome.class, asList(new Campaign("M", "M text", null, null, null)), "M", "M text", "Install"},
                {FacebookAdExitHome.class, asList(own), "F title", "F body", "Open F"}};
        for (Object[] row : rows) {
            Object src = initSource((Class<?>) row[0], "");
            String name = ((Class<?>) row[0]).getSimpleName();
            // The first start with no fill reports one load to the handle.
            assertEquals(name, 1, loads());
            // a failed load does not stop the next one
            initSource((Class<?>) row[0], "");
            assertEquals(name, 1, loads());
            // an empty answer (or another ad than the one asked for) leaves the exit ad unloaded
            loaded(src, src instanceof FacebookAdExitHome ? asList(new NativeAd("x", null, null, null, null))
                    : Collections.emptyList());
            assertEquals(name, false, ((BaseExitHomeAds) src).isLoaded());
            assertNull(name, get(src, "mAdView"));
            // The source is made to wait for own, so the following answer counts as the one it
            // asked for.
            if (src instanceof FacebookAdExitHome) {
                set(src, "mNativeAd", own);
            }
            // The first row answers with two ads, and the view shows the first one, S.
            loaded(src, (List<?>) row[1]);
            assertTrue(name, ((BaseExitHomeAds) src).isLoaded());
            View view = (View) get(src, "mAdView");
            // The title is checked only by its start, so text shown after it does not fail the
            // check.
            assertTrue(name, text(view, R.id.tv_exit_ad_title).startsWith((String) row[2]));
            assertEquals(name, row[3], text(view, R.id.tv_exit_ad_desc));
            // The campaign carries no action text, so that row expects the button text the exit
            // view shows in its place, "Install".
            assertEquals(name, row[4], text(view, R.id.btn_exit_ad_action));
            assertTrue(name + " takes clicks", view.hasOnClickListeners());
        }
    }
}

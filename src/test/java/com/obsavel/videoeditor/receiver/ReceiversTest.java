/*
 * Robolectric tests of how receivers and services keep the two badge-service processes alive: on a
 * broadcast or a start, each checks the running processes and starts only the dead service,
 * writing a line to bgDaemon.txt. The running helper fakes the process list, assertStarted
 * consumes started-service intents in the order they were issued, and daemonLog reads the daemon
 * log back. The last test checks that an install referrer sets lite_channel_state only when the
 * package name marks a lite build, while the campaign receiver still logs every referrer.
 */
package com.obsavel.videoeditor.receiver;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.service.BadgesService;
import com.obsavel.videoeditor.service.BadgesServiceProt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();

    /** Sets the running processes to the app's processes with these suffixes. */
    private void running(String... suffixes) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (String suffix : suffixes) {
            // The process name is pkg plus ":" plus the suffix, so "servicebadges" gives
            // pkg:servicebadges, the processName the services declare in the third test.
            list.add(new ActivityManager.RunningAppProcessInfo(pkg + ":" + suffix, 0, null));
        }
        // The whole list is replaced, so each call drops processes set earlier, and running() with
        // no arguments means no badge process is alive.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    private void assertStarted(Class<?> service, String action) {
        // Started services come from a queue, so these checks must follow the order the code under
        // test started them; an empty queue gives null and this line would throw.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        assertEquals(action, started.getAction());
    }

    private String daemonLog() throws Exception {
        // Throws if nothing has written the log yet.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "bgDaemon.txt").toPath()), "UTF-8");
    }

    @Test
    public void umengReportRestartsOnlyDeadBadgeServices() throws Exception {
        // The expected action is the caller's class name, a dot, then the process suffix of the
        // service it restarts.
        String action = UmengReportReceiver.class.getName() + ".";
        running("servicebadges");
        new UmengReportReceiver().onReceive(app, new Intent());
        assertStarted(BadgesServiceProt.class, action + "servicebadgesprot");
        // Null here shows the live service was not started again.
        assertNull(shadowOf(app).getNextStartedService());
        running("servicebadgesprot");
        new UmengReportReceiver().onReceive(app, new Intent());
        assertStarted(BadgesService.class, action + "servicebadges");
        assertNull(shadowOf(app).getNextStartedService());
        String log = daemonLog();
        assertTrue(log.contains("UmengReportReceiver onReceive---> servicebadges is alive\n"));
        assertTrue(log.contains("UmengReportReceiver onReceive---> servicebadgesprot is not alive and restart\n"));
        assertTrue(log.contains("UmengReportReceiver onReceive---> servicebadgesprot is alive\n"));
        assertTrue(log.contains("UmengReportReceiver onReceive---> servicebadges is not alive and restart\n"));
    }

    @Test
    public void bootCompletedRestartsTheDeadBadgeServices() {
        running();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast delivery is queued on the main looper, so it must be idled before the
        // receivers have run.
        ShadowLooper.idleMainLooper();
        // BadgesService must be started before BadgesServiceProt for these two pops to match.
        assertStarted(BadgesService.class, UmengReportReceiver.class.getName() + ".servicebadges");
        assertStarted(BadgesServiceProt.class, UmengReportReceiver.class.getName() + ".servicebadgesprot");
    }

    @Test
    public void badgeServicesRunInTheirProcessesAndRestartEachOther() throws Exception {
        assertEquals(pkg + ":servicebadges", app.getPackageManager()
                .getServiceInfo(new ComponentName(app, BadgesService.class), 0).processName);
        assertEquals(pkg + ":servicebadgesprot", app.getPackageManager()
                .getServiceInfo(new ComponentName(app, BadgesServiceProt.class), 0).processName);
        running();
        // With nothing running, each service starts the other, and the action prefix is the
        // starting service's own class name.
        Robolectric.buildService(BadgesService.class).create().startCommand(0, 1);
        assertStarted(BadgesServiceProt.class, BadgesService.class.getName() + ".servicebadgesprot");
        Robolectric.buildService(BadgesServiceProt.class).create().startCommand(0, 1);
        assertStarted(BadgesService.class, BadgesServiceProt.class.getName() + ".servicebadges");
        running("servicebadges", "servicebadgesprot");
        Robolectric.buildService(BadgesService.class).create().startCommand(0, 1);
        Robolectric.buildService(BadgesServiceProt.class).create().startCommand(0, 1);
        // With both processes alive, neither service starts anything.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(daemonLog().contains("BadgesServiceProt onStartCommand---> servicebadges is alive\n"));
    }

    private int referrer(String referrer) {
        // The key is cleared first so the default -1 shows that the receiver wrote nothing.
        VideoEditorApplication.getPreferences().edit().remove("lite_channel_state").commit();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        ShadowLooper.idleMainLooper();
        return VideoEditorApplication.getPreferences().getInt("lite_channel_state", -1);
    }

    @Test
    public void installReferrerSetsLiteChannelOnlyInTheLiteBuild() {
        // normal build: no referrer unlock, the intent still goes on to the campaign receiver
        assertFalse(VideoEditorApplication.isReferrerUnlockEnabled());
        // A normal build leaves the key unset.
        assertEquals(-1, referrer("utm_source=lite&utm_medium=x"));
        assertEquals("campaign referrer utm_source=lite&utm_medium=x",
                ShadowLog.getLogsForTag("CampaignTracking").get(0).msg);
        // the lite build, as initStaticData sets it from a lite package
        VideoEditorApplication.packageName = pkg + ".lite";
        try {
            assertEquals(0, referrer("utm_source=lite&utm_medium=x"));
            // The URL-encoded form of the same referrer is accepted too.
            assertEquals(0, referrer("utm_source%3Dlite%26utm_medium%3Dx"));
            // A referrer with only utm_source=lite, or a non-lite source with a bare lite, leaves
            // the key unset.
            assertEquals(-1, referrer("utm_source=lite"));
            assertEquals(-1, referrer("utm_source=google&lite&"));
            // Five entries: one from the normal-build broadcast plus one for each of the four lite
            // broadcasts, so every intent reaches the campaign receiver.
            assertEquals(5, ShadowLog.getLogsForTag("CampaignTracking").size());
        } finally {
            // The static name is restored so later tests see a normal build.
            VideoEditorApplication.packageName = pkg;
        }
    }
}

/*
 * Checks UserInfoPrefs against its keys in the user_info preferences file. Each lock test sets a
 * flag and then uses stamp() to overwrite the flag's timestamp, placing it just inside or just
 * outside the lock window. It then checks that the lock changes at that boundary. tearDown resets
 * the AdTrafficControl material time so it cannot leak into other tests. The other tests cover the
 * version-tagged first-run flag, defaults, the pay-open rule, the ad-install record and how the
 * material count string is split.
 */
package com.obsavel.videoeditor;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.obsavel.videoeditor.ads.AdTrafficControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules UserInfoPrefs' comments state. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoPrefsTest {
    /**
     * A one-minute margin puts each stamp clearly on one side of a window boundary.
     */
    private static final long MIN = 60 * 1000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AdTrafficControl.getInstace().setMaterialTime(0);
    }

    /** Stores the timestamp key as set msAgo milliseconds ago (negative: in the future). */
    private void stamp(String key, long msAgo) {
        // commit writes synchronously, so the next read already sees the new timestamp.
        ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis() - msAgo).commit();
    }

    @Test
    public void firstRunKeyCarriesTheVersion() {
        // A fresh preferences file reports a first run.
        assertTrue(UserInfoPrefs.getFirstRun(ctx));
        UserInfoPrefs.setFirstRun(ctx, false);
        UserInfoPrefs.setAppFirstRunV2(ctx, false);
        assertFalse(UserInfoPrefs.getFirstRun(ctx));
        // Raising the package versionCode makes getFirstRun true again, so its key depends on the
        // version, while the V2 flag keeps its false value.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode += 1;
        assertTrue(UserInfoPrefs.getFirstRun(ctx));
        assertFalse(UserInfoPrefs.getAppFirstRunV2(ctx));
    }

    @Test
    public void materialLockLastsOneDayFromTheLastCall() {
        // Setting the lock stores the current time, so it is locked at once.
        UserInfoPrefs.setMaterialLock(ctx, true);
        assertTrue(UserInfoPrefs.isMaterialLocked(ctx));
        // A stamp 23 h 59 min old is still inside the one-day window.
        stamp("MaterialUnLockedTime", DAY - MIN);
        assertTrue(UserInfoPrefs.isMaterialLocked(ctx));
        // A stamp one hour in the future still counts as locked.
        stamp("MaterialUnLockedTime", -HOUR);
        assertTrue(UserInfoPrefs.isMaterialLocked(ctx));
        // A stamp 24 h 1 min old has expired.
        stamp("MaterialUnLockedTime", DAY + MIN);
        assertFalse(UserInfoPrefs.isMaterialLocked(ctx));
        // Clearing the flag unlocks whatever the stamp says.
        UserInfoPrefs.setMaterialLock(ctx, false);
        assertFalse(UserInfoPrefs.isMaterialLocked(ctx));
    }

    @Test
    public void materialAdLockLastsSevenDays() {
        // With no flag stored, it is unlocked.
        assertFalse(UserInfoPrefs.isMaterialAdLocked(ctx));
        UserInfoPrefs.setMaterialAdLock(ctx, true);
        // Seven-day window: 7 days minus a minute is still locked, 7 days plus a minute is not.
        stamp("MaterialAdUnLockedAdTime", 7 * DAY - MIN);
        assertTrue(UserInfoPrefs.isMaterialAdLocked(ctx));
        stamp("MaterialAdUnLockedAdTime", 7 * DAY + MIN);
        assertFalse(UserInfoPrefs.isMaterialAdLocked(ctx));
    }

    @Test
    public void adWallLockUsesMaterialMinutesOnlyInDebugBuilds() {
        assertFalse(UserInfoPrefs.isMaterialAdWallLocked(ctx));
        UserInfoPrefs.setMaterialAdWall(ctx, true);
        // A material time of 30 minutes, which only a debuggable app uses.
        AdTrafficControl.getInstace().setMaterialTime(30);
        // release build: one day whatever the material time
        ctx.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // As a release build, a stamp 23 h 59 min old stays locked, even though it is far past 30
        // minutes.
        stamp("MaterialAdWallLockedTime", DAY - MIN);
        assertTrue(UserInfoPrefs.isMaterialAdWallLocked(ctx));
        stamp("MaterialAdWallLockedTime", DAY + MIN);
        assertFalse(UserInfoPrefs.isMaterialAdWallLocked(ctx));
        // debug build: the material time in minutes, one day when it is 0
        ctx.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // As a debug build, a stamp 29 minutes old is locked and one 31 minutes old is not,
        // because the 30-minute material time sets the window.
        stamp("MaterialAdWallLockedTime", 29 * MIN);
        assertTrue(UserInfoPrefs.isMaterialAdWallLocked(ctx));
        stamp("MaterialAdWallLockedTime", 31 * MIN);
        assertFalse(UserInfoPrefs.isMaterialAdWallLocked(ctx));
        // With the material time at 0, the 31-minute-old stamp falls inside the one-day fallback
        // and is locked again.
        AdTrafficControl.getInstace().setMaterialTime(0);
        assertTrue(UserInfoPrefs.isMaterialAdWallLocked(ctx));
        stamp("MaterialAdWallLockedTime", DAY + MIN);
        assertFalse(UserInfoPrefs.isMaterialAdWallLocked(ctx));
        // Clearing the flag unlocks regardless of the stamp.
        UserInfoPrefs.setMaterialAdWall(ctx, false);
        assertFalse(UserInfoPrefs.isMaterialAdWallLocked(ctx));
    }

    @Test
    public void adInstallExpiresAfterSevenDaysButStaysRecorded() {
        // Before any install, the time is unset and nothing counts as installed.
        assertTrue(UserInfoPrefs.isAdInstallTimeUnset(ctx));
        assertFalse(UserInfoPrefs.isAdInstalled(ctx));
        UserInfoPrefs.markAdInstalled(ctx);
        assertTrue(UserInfoPrefs.isAdInstalled(ctx));
        // After seven days isAdInstalled turns false, but the stored time keeps
        // isAdInstallTimeUnset false.
        stamp("AdInstallTime", 7 * DAY + MIN);
        assertFalse(UserInfoPrefs.isAdInstalled(ctx));
        assertFalse(UserInfoPrefs.isAdInstallTimeUnset(ctx));
    }

    @Test
    public void defaultsAndPayOpenRule() {
        assertTrue(UserInfoPrefs.getHomePopBtnWindowFlag(ctx));
        assertFalse(UserInfoPrefs.getShowSolo(ctx));
        assertTrue(UserInfoPrefs.getShowMultiTrimNew(ctx));
        assertTrue(UserInfoPrefs.getShowVideoReverseNew(ctx));
        assertTrue(UserInfoPrefs.getFirstBadgeApp(ctx));
        assertTrue(UserInfoPrefs.getAppIconBadgeRequestSuccess(ctx));
        // Pay defaults: price 20.00, an empty order number and state 0.
        assertEquals("20.00", UserInfoPrefs.getWxPayPrice(ctx));
        assertEquals("", UserInfoPrefs.getWxPayOutTradeNo(ctx));
        assertEquals(0, UserInfoPrefs.getWxPayState(ctx));
        assertFalse(UserInfoPrefs.isWxIdPayed(ctx));
        assertFalse(UserInfoPrefs.isWxPayOpen(ctx));
        // Value 2 leaves pay closed, while the next line shows value 1 opens it.
        UserInfoPrefs.setWxPayOpen(ctx, 2);
        assertFalse(UserInfoPrefs.isWxPayOpen(ctx));
        UserInfoPrefs.setWxPayOpen(ctx, 1);
        assertTrue(UserInfoPrefs.isWxPayOpen(ctx));
        // the badge accessors open the same file in multi-process mode
        UserInfoPrefs.setFirstBadgeApp(ctx, false);
        // The value shows up in a plain MODE_PRIVATE read of the key is_first_badge_app.
        assertFalse(ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("is_first_badge_app", true));
    }

    @Test
    public void materialCountSplit() {
        // With nothing stored, the counts default to six entries of 100.
        assertArrayEquals(new String[]{"100", "100", "100", "100", "100", "100"}, UserInfoPrefs.getMaterialCounts(ctx));
        // Example: "1,2,," gives {"1","2"}, because trailing empty fields are dropped.
        UserInfoPrefs.setMaterialCount(ctx, "1,2,,");
        assertArrayEquals(new String[]{"1", "2"}, UserInfoPrefs.getMaterialCounts(ctx));
        // An empty string gives one empty entry, not the defaults.
        UserInfoPrefs.setMaterialCount(ctx, "");
        assertArrayEquals(new String[]{""}, UserInfoPrefs.getMaterialCounts(ctx));
        // A null value falls back to the six defaults.
        UserInfoPrefs.setMaterialCount(ctx, null);
        assertEquals(6, UserInfoPrefs.getMaterialCounts(ctx).length);
    }
}

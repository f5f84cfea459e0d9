/*
 * Drives CreateShortcutActivity through Robolectric with a launcher's add-shortcut request and
 * checks the result it hands back before finishing. The start helper builds the screen from an
 * intent that carries only an action. It asserts that the screen finishes at once and returns the
 * screen's shadow, so each test can read the result code and intent. One test changes the static
 * VideoEditorApplication.packageName to see the icon follow the build, so tearDown puts the
 * default package name back afterwards.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The launcher's "add shortcut" request: a shortcut to the splash screen with the build's name and icon. */
@RunWith(RobolectricTestRunner.class)
public class CreateShortcutActivityTest {

    @After
    public void tearDown() {
        // packageName is static and outlives the test, so it is reset here or later tests in the
        // same run would see the pro package.
        VideoEditorApplication.packageName = "com.obsavel.videoeditor";
    }

    private static ShadowActivity start(String action) {
        // setup runs create, start and resume, and by then the activity is expected to have called
        // finish, whatever action it was given.
        Activity screen = Robolectric.buildActivity(CreateShortcutActivity.class, new Intent(action)).setup().get();
        assertTrue(screen.isFinishing());
        return shadowOf(screen);
    }

    @Test
    public void createShortcutAnswersNameIconAndSplashLauncher() {
        ShadowActivity answer = start(Intent.ACTION_CREATE_SHORTCUT);
        assertEquals(Activity.RESULT_OK, answer.getResultCode());
        Intent result = answer.getResultIntent();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // A default of true makes this pass only when the duplicate extra is present and
        // explicitly false.
        assertFalse(result.getBooleanExtra("duplicate", true));
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // The icon resource is named as package, type and entry, here the base build's launcher
        // mipmap.
        assertEquals("com.obsavel.videoeditor:mipmap/ic_launcher", icon.resourceName);
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

        // the other builds carry their own icon
        VideoEditorApplication.packageName = "com.obsavel.videoeditor.pro";
        // Only the entry suffix is checked; the mipmap chosen follows packageName, set just above.
        icon = start(Intent.ACTION_CREATE_SHORTCUT).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertTrue(icon.resourceName.endsWith("mipmap/ic_launcher_pro"));
    }

    @Test
    public void anyOtherActionIsCanceled() {
        // Any action other than ACTION_CREATE_SHORTCUT yields RESULT_CANCELED, while start still
        // requires the screen to finish.
        assertEquals(Activity.RESULT_CANCELED, start(Intent.ACTION_MAIN).getResultCode());
    }
}

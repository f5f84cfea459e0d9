/*
 * Follows the launch path: SplashActivity is set up and must start MainActivity and finish, and
 * that same intent is then used to build MainActivity. The main screen is checked for ad setup
 * having run and for the home fragment being added and visible in fl_main_home. The test also
 * checks that the studio tab swaps visibility between the two containers.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher opens the main window, which hosts the home screen and the My Studio list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainWindowWithHomeAndStudio() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent recorded from the splash screen is reused below, so MainActivity starts with
        // whatever extras the splash screen set.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(AdsInitUtil.is_ads_init);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_home);
        assertTrue(home.isAdded());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_main_home).getVisibility());

        // The studio tab shows fl_main_studio and hides fl_main_home.
        main.findViewById(R.id.tv_tab_studio).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_main_studio).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_main_home).getVisibility());
    }
}

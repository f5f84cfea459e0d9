/*
 * Boots the app in Robolectric against a local AppServerStandIn and runs the splash screen. It
 * then follows the first activity the splash starts and idles for about two seconds so server
 * replies can run. Finally it prints every visible non-empty text and renders the screen into a
 * 1080x1920 PNG. printTexts walks the view tree depth first and skips a hidden view together with
 * all of its children.
 */
package com.obsavel.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsavel.videoeditor.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServerStandIn;

/**
 * The start in Robolectric (README): starts the server stand-in, launches SplashActivity, follows it to the screen
 * it opens, prints the texts shown there and writes target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServerStandIn server = new AppServerStandIn(0);
        // SERVER_URL is a static field that app code reads, so it has to be set before the splash
        // activity runs.
        ConfigServer.SERVER_URL = "http://127.0.0.1:" + server.getPort();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity screen = splash;
        // If the splash starts nothing, the splash screen itself is printed and rendered.
        if (next != null) {
            // The started intent is handed over, so the next screen gets its extras.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        // Twenty rounds of a 100 ms sleep followed by idling let background replies post to the
        // main looper and then run there.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // Measuring and laying out by hand at 1080x1920, the pixel size of the 360x640 dp
        // qualifier at xxhdpi (factor 3), gives the drawing real bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // Views that are invisible or gone are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * Toasts over the application context. They may be asked for from any thread and are always
 * shown on the main thread. gravity -1 keeps the system position; duration 1 is long, 0 short.
 */
public class ToastUtil {

    public static void showToast(String text) {
        showToast(text, -1, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(int resId) {
        showToast(getContext().getString(resId), -1, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int gravity, int duration) {
        showToast(getContext().getString(resId), gravity, duration);
    }

    public static void showToast(final String text, final int gravity, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                makeToast(text, gravity, duration).show();
            }
        });
    }

    /**
     * Keeps a long toast up for about timeMs, e.g. 10 * 1000 for ten seconds, by showing it again
     * every three seconds until the time is over, then cancelling it.
     */
    public static void showToastTimed(final String text, final int gravity, final long timeMs) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                final Handler handler = new Handler(Looper.getMainLooper());
                final Toast toast = makeToast(text, gravity, Toast.LENGTH_LONG);
                final long end = SystemClock.uptimeMillis() + timeMs;
                new Runnable() {
                    @Override
                    public void run() {
                        if (SystemClock.uptimeMillis() >= end) {
                            toast.cancel();
                            return;
                        }
                        toast.show();
                        handler.postDelayed(this, Math.min(3000, end - SystemClock.uptimeMillis()));
                    }
                }.run();
            }
        });
    }

    private static Toast makeToast(String text, int gravity, int duration) {
        Toast toast = Toast.makeText(getContext(), text,
                duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        return toast;
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static Context getContext() {
        return VideoEditorApplication.getInstance();
    }
}

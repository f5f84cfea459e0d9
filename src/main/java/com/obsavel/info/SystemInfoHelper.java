/*
 * Reads the memory figures from ActivityManager and the screen density from the display metrics,
 * and joins them into one string for the diagnostics.
 */
package com.obsavel.info;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 系统信息 for the settings diagnostics: memory and screen density, one "\nname:value" each.
 */
public class SystemInfoHelper {

    public static String getSystemInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mem);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shift by 20 divides bytes by 1,048,576 and drops the remainder: 3,000,000,000 bytes
        // prints as 2861MB.
        return "\ntotalMem:" + (mem.totalMem >> 20) + "MB"
                + "\navailMem:" + (mem.availMem >> 20) + "MB"
                + "\nlowMemory:" + mem.lowMemory
                + "\ndensity:" + dm.densityDpi + "dpi";
    }
}

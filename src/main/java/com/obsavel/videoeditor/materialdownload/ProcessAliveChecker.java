/*
 * Looks up one process by exact name in the system's list of running app processes.
 */
package com.obsavel.videoeditor.materialdownload;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 检查进程是否存活
 */
public class ProcessAliveChecker {

    /**
     * Whether a process named processName (e.g. "com.obsavel.videoeditor:servicebadges") is among
     * the running processes of the app.
     */
    public static boolean isProcessAlive(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The system may return no list; that counts as not alive.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The match is exact and case-sensitive, so the full name (package, colon and suffix)
            // must be passed.
            if (processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Forwards every call to android.util.Log after tag turns a null tag into VideoEditor. Several
 * names are aliases: d, debug and logDebug log at debug level; info, logInfo, log and adLog at
 * info; print at verbose; and error at error.
 */
package com.obsavel.videoeditor.tool;

import android.util.Log;

/**
 * 日志工具: each name logs at the level it stands for; a null tag uses the app tag.
 */
public class LogUtil {
    private static final String TAG = "VideoEditor";

    private static String tag(String tag) {
        // Log itself does not get a null tag from these methods, because null is replaced here.
        return tag == null ? TAG : tag;
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void print(String tag, String msg) {
        Log.v(tag(tag), msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void adLog(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), msg);
    }
}

package com.obsavel.videoeditor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obsavel.videoeditor.VideoEditorApplication;
import hl.productor.fxlib.FxConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * 应用与设备信息
 */
public class AppInfoUtil {
    private static int screenWidth;
    private static int screenHeight;

    /** Label sent with analytics events: model, Android version and app version. */
    public static String getAppInfo() {
        return Build.MODEL + "|" + Build.VERSION.RELEASE + "|"
                + getVersionName(VideoEditorApplication.getInstance());
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The installed versionCode, or 0 when the package cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The installed versionName, or "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The language the app shows, with its country when it has one: "zh-CN", "en-US", "ar".
     */
    @SuppressWarnings("deprecation")
    public static String getLocaleLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /** The system language code, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The system country code, e.g. "US". */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Not a BMP, and the picture's pixel count within the encoder's limit (maxEncodeWidth + 8 by
     * maxEncodeHeight + 8). A file whose size cannot be read is not supported.
     */
    public static boolean isSupportedVideo(String path) {
        if (path.toLowerCase(Locale.US).endsWith(".bmp")) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return width > 0 && height > 0 && (long) width * height
                    <= (long) (FxConfig.maxEncodeWidth + 8) * (FxConfig.maxEncodeHeight + 8);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /** 0 until initScreenSize has run. */
    public static int getScreenWidth(Context context) {
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        return screenHeight;
    }

    /** Free and total bytes of the external storage, as "free/total". */
    public static String getStorageInfo(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() + "/" + stat.getTotalBytes();
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Needs the phone-state permission; throws SecurityException without it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /** "WIFI", "MOBILE" and so on, or "NONE" without a connection. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /** The processor name from /proc/cpuinfo ("Hardware" or "model name"). */
    public static String getCpuName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(reader);
        }
        return "N/A";
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The instruction sets (ABIs) the processor runs, e.g. "arm64-v8a,armeabi-v7a". */
    public static String getCpuCommand() {
        StringBuilder abis = new StringBuilder();
        for (String abi : Build.SUPPORTED_ABIS) {
            abis.append(abis.length() == 0 ? "" : ",").append(abi);
        }
        return abis.toString();
    }

    /** Frequencies of the first core in kHz, read from sysfs; "N/A" where not readable. */
    public static String getMaxCpuFreq() {
        return readCpuFile("cpuinfo_max_freq");
    }

    public static String getMinCpuFreq() {
        return readCpuFile("cpuinfo_min_freq");
    }

    public static String getCurCpuFreq() {
        return readCpuFile("scaling_cur_freq");
    }

    private static String readCpuFile(String name) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq", name)));
            String line = reader.readLine();
            return line == null ? "N/A" : line.trim();
        } catch (Exception e) {
            return "N/A";
        } finally {
            close(reader);
        }
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

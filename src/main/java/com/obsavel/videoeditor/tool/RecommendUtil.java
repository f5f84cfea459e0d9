/*
 * Reads and writes settings as typed SharedPreferences values, one key per setting, through a few
 * private helpers. Readers either take their default from the caller or fix one in code. Each
 * write commits synchronously, so the value is on disk when the setter returns and the calling
 * thread blocks meanwhile. The resource getters read strings through the application instance and
 * take no context.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * 设置与推荐相关的本地存储. Everything is kept in the private preferences file "recommend_info",
 * except the update version, which goes to "update_info" where the settings screen reads
 * need_update.
 */
public class RecommendUtil {

    /**
     * Android caches SharedPreferences by name, so looking the file up on every call returns the
     * same object.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("recommend_info", Context.MODE_PRIVATE);
    }

    private static void putInt(Context context, String key, int value) {
        // The helper ignores the success result that commit returns.
        prefs(context).edit().putInt(key, value).commit();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    // 导出质量: 0 manual, 1 fast, 2 HD, 3 1080p
    public static int getExportQuality(Context context, int defValue) {
        // The caller supplies the default, so an unset export quality can read differently on
        // different screens.
        return prefs(context).getInt("export_quality", defValue);
    }

    public static void setExportQuality(Context context, int value) {
        putInt(context, "export_quality", value);
    }

    // 导出模式: 0 background, 1 foreground
    public static int getExportMode(Context context, int defValue) {
        return prefs(context).getInt("export_mode", defValue);
    }

    public static void setExportMode(Context context, int value) {
        putInt(context, "export_mode", value);
    }

    // 导出目录: index into set_path_list
    public static int getOutputPath(Context context, int defValue) {
        return prefs(context).getInt("output_path", defValue);
    }

    public static void setOutputPath(Context context, int value) {
        putInt(context, "output_path", value);
    }

    // 空白背景: 1 white, 2 black, 3 blur
    public static int getVideoBackground(Context context, int defValue) {
        return prefs(context).getInt("video_background", defValue);
    }

    public static void setVideoBackground(Context context, int value) {
        putInt(context, "video_background", value);
    }

    // 方形比例: 0 manual, 1 crop, 2 fit
    public static int getSquareMode(Context context) {
        // An unset value reads 0, manual.
        return prefs(context).getInt("square_mode", 0);
    }

    public static void setSquareMode(Context context, int value) {
        putInt(context, "square_mode", value);
    }

    // 片尾水印: 0 on, 1 off
    public static int getWatermarkMode(Context context) {
        // An unset value reads 0, so the watermark stays on until it is turned off.
        return prefs(context).getInt("watermark_mode", 0);
    }

    public static void setWatermarkMode(Context context, int value) {
        putInt(context, "watermark_mode", value);
    }

    // 视频库文件扫描: 0 hidden, 1 on, 2 off
    public static int getFileScanMode(Context context) {
        // An unset value reads 1, so scanning is on until changed.
        return prefs(context).getInt("file_scan_mode", 1);
    }

    public static void setFileScanMode(Context context, int value) {
        putInt(context, "file_scan_mode", value);
    }

    public static boolean isHardwareAcceleration(Context context) {
        // Hardware acceleration is off until set.
        return prefs(context).getBoolean("hardware_acceleration", false);
    }

    public static void setHardwareAcceleration(Context context, boolean value) {
        putBoolean(context, "hardware_acceleration", value);
    }

    public static boolean isPushEnabled(Context context) {
        // Push is on until set.
        return prefs(context).getBoolean("push_enabled", true);
    }

    public static void setPushEnabled(Context context, boolean value) {
        putBoolean(context, "push_enabled", value);
    }

    /** "true" unless something stored another value; only "false" sends settings back home. */
    public static String getUnmarkFlag(Context context) {
        return prefs(context).getString("unmark_flag", "true");
    }

    // 编辑技巧: one learned flag per skill index
    public static boolean isSkillLearned(Context context, int index) {
        // The key is built from the index, so index 3 uses skill_learned_3; a skill never stored
        // reads false.
        return prefs(context).getBoolean("skill_learned_" + index, false);
    }

    public static void setSkillLearned(Context context, boolean learned, int index) {
        // The flag comes before the index here, unlike the order most setters would suggest, so
        // callers must not swap them.
        putBoolean(context, "skill_learned_" + index, learned);
    }

    public static boolean isSkillTaskCompleted(Context context) {
        return prefs(context).getBoolean("skill_task_completed", false);
    }

    public static void setSkillTaskCompleted(Context context, boolean value) {
        putBoolean(context, "skill_task_completed", value);
    }

    public static void setMaterialUpdated(Context context, boolean value) {
        putBoolean(context, "material_updated", value);
    }

    public static void saveThemeRecommendList(Context context, String json) {
        // The JSON is stored as raw text without parsing, and each save replaces the previous
        // list.
        putString(context, "theme_recommend_list", json);
    }

    public static void saveFxRecommendList(Context context, String json) {
        putString(context, "fx_recommend_list", json);
    }

    public static void saveStorageState(Context context, boolean lowStorage, String storageInfo) {
        // Both values go through one editor and one commit, so they are stored together.
        prefs(context).edit().putBoolean("storage_low", lowStorage)
                .putString("storage_info", storageInfo).commit();
    }

    public static void saveUpdateVersion(Context context, int versionCode, boolean needUpdate) {
        // Mode 0 is MODE_PRIVATE, and both values are committed together in the separate
        // update_info file.
        context.getSharedPreferences("update_info", 0).edit().putInt("version_code", versionCode)
                .putBoolean("need_update", needUpdate).commit();
    }

    // 官方群与公众号, as shipped in the resources
    public static String getQqGroupName() {
        // Requires the application instance to exist and returns the string for the resources'
        // current locale.
        return VideoEditorApplication.getInstance().getString(R.string.qq_group_name);
    }

    public static String getQqGroupNumber() {
        return VideoEditorApplication.getInstance().getString(R.string.qq_group_number);
    }

    public static String getWechatNumber() {
        return VideoEditorApplication.getInstance().getString(R.string.wechat_number);
    }
}

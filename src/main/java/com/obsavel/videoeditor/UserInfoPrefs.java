/*
 * Wraps a single SharedPreferences file named user_info in static getter and setter pairs, so all
 * state here lives on disk under string keys and survives restarts. Every method except
 * getThemeHolidayLock fetches the file again through the Context it is given; setters open an
 * editor, put one or two values and save them with commit, except setPkgNameAd, which uses apply.
 * Getters return a fixed default when a key was never written. Several flags are saved together
 * with a System.currentTimeMillis() stamp, and the matching checks report the flag only while that
 * stamp is younger than one day, seven days or a configured number of minutes. The badge methods
 * open the same file with MODE_MULTI_PROCESS instead of MODE_PRIVATE, and each getter must spell
 * its key exactly as its setter does, because no constants are shared.
 */
package com.obsavel.videoeditor;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.util.AppInfoUtil;

/**
 * 记录最初打开软件的状态
 * 
 */
public class UserInfoPrefs {
    /**
     * Uses a fixed key, unlike setFirstRun, so the value stored here carries over when the version
     * code changes. commit writes to disk on the calling thread before returning; its boolean
     * result is not checked.
     */
    public static void setAppFirstRunV2(Context context, Boolean isAppFirstRunV2) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_app_first_run_v2", isAppFirstRunV2);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install or cleared app data reads as a first run until
     * setAppFirstRunV2 stores false.
     */
    public static Boolean getAppFirstRunV2(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_app_first_run_v2", true);
    }
    /**
     * The key is is_first_run with the result of AppInfoUtil.getVersionCode appended, so each
     * version code gets its own flag; if that call returns 42 the key is is_first_run42, and after
     * a change to 43 the new key is absent and getFirstRun reads true again.
     */
    public static void setFirstRun(Context context, Boolean isFirstRun) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_first_run" + AppInfoUtil.getVersionCode(context), isFirstRun);
        editor.commit();
    }

    /**
     * Must build the key the same way as setFirstRun, or it reads a key that was never written and
     * always gets the default.
     */
    public static Boolean getFirstRun(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);

        // True whenever nothing has been stored under the key for the current version code.
        return sharedPreferences.getBoolean("is_first_run" + AppInfoUtil.getVersionCode(context), true);
    }



    /**
     * Stores the flag under a fixed key; the value persists until this setter is called again or
     * app data is cleared.
     */
    public static void setHomePopBtnWindowFlag(Context context, Boolean bjumpHomePopBtnWindow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("home_popbtn_window_flag", bjumpHomePopBtnWindow);
        editor.commit();
    }

    /**
     * Defaults to true, so the flag reads as set before any call to setHomePopBtnWindowFlag.
     */
    public static Boolean getHomePopBtnWindowFlag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("home_popbtn_window_flag", true);
    }
    /**
     * 缓存下载完成V7素材的md5码
     * 
     * @param context
     * @param md5Str
     */
    public static void setV7Md5(Context context, String md5Str) {
        // The string is stored as passed, without checking its format or length.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("v7_md5", md5Str);
        editor.commit();
    }

    public static String getV7Md5(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Returns an empty string when no value was stored, so callers can compare with the empty
        // string to detect the absent case.
        return sharedPreferences.getString("v7_md5", "");
    }


    public static void setAppAdChannel(Context context, String channel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given; a later call replaces the previous channel.
        editor.putString("appAdChannel", channel);
        editor.commit();

    }

    public static String getAppAdChannel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // An empty string means setAppAdChannel has not stored anything yet.
        return sharedPreferences.getString("appAdChannel", "");
    }

    public static void setFontColorProgress(Context context, int progress) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The progress value is stored unchanged, with no range check.
        editor.putInt("fontColorProgress", progress);
        editor.commit();
    }

    public static int getFontColorProgress(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Until a progress is saved this returns 1791.
        return sharedPreferences.getInt("fontColorProgress", 1791);
    }


    /**
     * 主题当前版本号
     * @param context
     * @param verCode
     */
    public static void setThemeVerCode(Context context, int verCode) {
        // The theme, sticker, sound, fx, music and subtitle version setters below all follow this
        // shape, each under its own key, so saving one category never changes another.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("themeVerCode", verCode);
        editor.commit();
    }

    public static int getThemeVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Reads 0 when no theme version has been stored.
        return sharedPreferences.getInt("themeVerCode", 0);
    }

    /**
     * 贴纸当前版本号
     * @param context
     * @param verCode
     */
    public static void setStickerVerCode(Context context, int verCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("stickerVerCode", verCode);
        editor.commit();
    }

    public static int getStickerVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Reads 0 when no sticker version has been stored.
        return sharedPreferences.getInt("stickerVerCode", 0);
    }

    /**
     * 音效当前版本号
     * @param context
     * @param verCode
     */
    public static void setSoundVerCode(Context context, int verCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("soundVerCode", verCode);
        editor.commit();
    }

    public static int getSoundVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Reads 0 when no sound version has been stored.
        return sharedPreferences.getInt("soundVerCode", 0);
    }

    /**
     * 特效当前版本号
     * @param context
     * @param verCode
     */
    public static void setFxVerCode(Context context, int verCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("fxVerCode", verCode);
        editor.commit();
    }

    public static int getFxVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Reads 0 when no fx version has been stored.
        return sharedPreferences.getInt("fxVerCode", 0);
    }

    /**
     * 音乐当前版本号
     * @param context
     * @param verCode
     */
    public static void setMusicVerCode(Context context, int verCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("musicVerCode", verCode);
        editor.commit();
    }

    public static int getMusicVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Reads 0 when no music version has been stored.
        return sharedPreferences.getInt("musicVerCode", 0);
    }

    /**
     * 字幕当前版本号
     * @param context
     * @param verCode
     */
    public static void setSubtitleVerCode(Context context, int verCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("subtitleVerCode", verCode);
        editor.commit();
    }

    public static int getSubtitleVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Reads 0 when no subtitle version has been stored.
        return sharedPreferences.getInt("subtitleVerCode", 0);
    }

    /**
     * 素材当前版本号
     * @param context
     */
    public static int getMaterialVerCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Reads 0 when materialVerCode has never been stored.
        return sharedPreferences.getInt("materialVerCode", 0);
    }

    /**
     * 设置节日主题素材的锁状态
     *
     * @param context
     * @param lock
     */
    public static void setThemeHolidayLock(Context context, Boolean lock) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saves the given value under is_theme_holiday_lock with commit.
        editor.putBoolean("is_theme_holiday_lock", lock);
        editor.commit();
    }

    /**
     * 获取节日素材的锁状态（始终为锁定）
     */
    public static Boolean getThemeHolidayLock(Context context) {
        // Returns true without opening the preferences, so its result depends neither on the
        // context nor on what setThemeHolidayLock stored.
        return true;
    }

    /**
     * Saves the flag and the current time in one commit; the time is taken on every call, whether
     * lock is true or false, and isMaterialLocked measures its one-day window from it.
     */
    public static void setMaterialLock(Context context, Boolean lock) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("material_lock", lock);
        // Restarts the window on each call, so calling setMaterialLock(context, true) again
        // extends the lock by a full day from now.
        editor.putLong("MaterialUnLockedTime", System.currentTimeMillis());
        editor.commit();
    }

    public static Boolean isMaterialLocked(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to false, so a missing flag gives false whatever the stored time is.
        Boolean bMaterialLocked = sharedPreferences.getBoolean("material_lock", false);
        long time = sharedPreferences.getLong("MaterialUnLockedTime", 0);

        // The window is 24*60*60*1000 = 86,400,000 ms; a lock saved at time T reads true at T plus
        // 23 hours and false at T plus 25 hours. A missing stamp reads as 0, so the difference is
        // the whole epoch time and the check fails.
        if (bMaterialLocked && System.currentTimeMillis() - time < 24 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Works like setMaterialLock but under separate keys, so this lock and its stamp are
     * independent of material_lock.
     */
    public static void setMaterialAdLock(Context context, Boolean lock) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("material_lock_ad", lock);
        editor.putLong("MaterialAdUnLockedAdTime", System.currentTimeMillis());
        editor.commit();
    }

    public static Boolean isMaterialAdLocked(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        Boolean bMaterialLocked = sharedPreferences.getBoolean("material_lock_ad", false);
        long time = sharedPreferences.getLong("MaterialAdUnLockedAdTime", 0);
        // Seven days is 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int before it is
        // compared with the long difference; a lock saved six days ago reads true, one saved eight
        // days ago reads false.
        if (bMaterialLocked && System.currentTimeMillis() - time < 7 * 24 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    public static void setShowSolo(Context context, Boolean showSolo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given under is_show_solo.
        editor.putBoolean("is_show_solo", showSolo);
        editor.commit();
    }

    public static Boolean getShowSolo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to false.
        return sharedPreferences.getBoolean("is_show_solo", false);
    }

    public static void setShowMultiTrimNew(Context context, Boolean isShowMultiTrimNew) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_show_multi_trim_new", isShowMultiTrimNew);
        editor.commit();
    }

    public static Boolean getShowMultiTrimNew(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to true until setShowMultiTrimNew stores false.
        return sharedPreferences.getBoolean("is_show_multi_trim_new", true);
    }

    public static void setShowVideoReverseNew(Context context, Boolean isShowVideoReverseNew) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IS_SHOW_VIDEO_REVERSE_NEW", isShowVideoReverseNew);
        editor.commit();
    }

    public static Boolean getShowVideoReverseNew(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // The key is upper case and must match the setter exactly; defaults to true.
        return sharedPreferences.getBoolean("IS_SHOW_VIDEO_REVERSE_NEW", true);
    }

    /**
     * Writes the flag and its time together, so after this call isAdInstalled returns true for
     * seven days and isAdInstallTimeUnset returns false.
     */
    public static void markAdInstalled(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAdInstall", true);
        editor.putLong("AdInstallTime", System.currentTimeMillis());
        editor.commit();


    }

    public static boolean isAdInstalled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to false, so without markAdInstalled this method always returns false.
        boolean bAdInstalled = sharedPreferences.getBoolean("isAdInstall", false);
        long adInstallTime = sharedPreferences.getLong("AdInstallTime", 0);
        // Same seven-day window of 604,800,000 ms as isMaterialAdLocked, measured from the time
        // markAdInstalled saved.
        if (bAdInstalled && System.currentTimeMillis() - adInstallTime < 7 * 24 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * Looks only at the stored time; 0 is the default when AdInstallTime is absent, and
     * markAdInstalled is the only method here that writes it.
     */
    public static boolean isAdInstallTimeUnset(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        long adInstallTime = sharedPreferences.getLong("AdInstallTime", 0);
        // A stored time of exactly 0 is treated the same as no time at all.
        if (adInstallTime == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void setPkgNameAd(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pkg_name_ad", value);
        // apply queues the disk write and returns at once; the new value is visible to later reads
        // through SharedPreferences in this process right away, but the write to disk may not have
        // finished.
        editor.apply();
    }

    public static String getPkgNameAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Returns an empty string when nothing was stored.
        return sharedPreferences.getString("pkg_name_ad", "");
    }

    public static void setMarkRemove(Context context, boolean isMarkRemove) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given; a later call replaces the previous value.
        editor.putBoolean("isMarkRemove", isMarkRemove);
        editor.commit();
    }

    public static boolean getMarkRemove(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to false.
        return sharedPreferences.getBoolean("isMarkRemove", false);

    }

    public static void setNewUser(Context context, Boolean isNewUser) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_new_user", isNewUser);
        editor.commit();
    }

    public static Boolean getNewUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to false, so a user counts as new only after setNewUser stores true.
        return sharedPreferences.getBoolean("is_new_user", false);
    }

    public static void setMyVideoDataInit(Context context, Boolean isInit) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("my_video_data_is_init", isInit);
        editor.commit();
    }

    public static Boolean getMyVideoDataInit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to false until setMyVideoDataInit stores true.
        return sharedPreferences.getBoolean("my_video_data_is_init", false);
    }

    /**
     * Expects one comma-separated string; getMaterialCounts splits it back into an array.
     */
    public static void setMaterialCount(Context context, String materialArrayString) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("material_count", materialArrayString);
        editor.commit();
    }

    public static String[] getMaterialCounts(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // With nothing stored the default yields six elements, each "100". A stored empty string
        // yields one empty element, and trailing empty fields are dropped by split, so "5,6,"
        // yields two elements; the values stay strings and are not parsed.
        return sharedPreferences.getString("material_count", "100,100,100,100,100,100").split(",");
    }

    public static void setUserProReadVersionCode(Context context, int codeValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given under user_pro_read_version_code.
        editor.putInt("user_pro_read_version_code", codeValue);
        editor.commit();
    }

    public static int getUserProReadVersionCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Reads 0 when no version code has been stored.
        return sharedPreferences.getInt("user_pro_read_version_code", 0);
    }


    public static void setClickHomePro(Context context, Boolean isClicked) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given under is_click_home_pro.
        editor.putBoolean("is_click_home_pro", isClicked);
        editor.commit();
    }

    public static Boolean getClickHomePro(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to false.
        return sharedPreferences.getBoolean("is_click_home_pro", false);
    }

    public static void setFirstBadgeApp(Context context, Boolean firstBadge) {
        // MODE_MULTI_PROCESS asks Android to reload the user_info file when another process has
        // changed it; all badge accessors below open the file this way, while the rest of the
        // class uses MODE_PRIVATE on the same file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_first_badge_app", firstBadge);
        editor.commit();
    }

    public static Boolean getFirstBadgeApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // Defaults to true, so the first badge is treated as pending until setFirstBadgeApp stores
        // false.
        return sharedPreferences.getBoolean("is_first_badge_app", true);
    }

    public static void setAppIconBadgeTime(Context context, long badgeTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the long as passed, without converting units.
        editor.putLong("app_icon_badge_time", badgeTime);
        editor.commit();
    }

    public static long getAppIconBadgeTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // Reads 0 when no badge time has been stored.
        return sharedPreferences.getLong("app_icon_badge_time", 0);
    }

    public static void setBadgeAppIcon(Context context, Boolean isBadgeAppIcon) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given under is_badge_app_icon.
        editor.putBoolean("is_badge_app_icon", isBadgeAppIcon);
        editor.commit();
    }

    public static Boolean getBadgeAppIcon(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // Defaults to false.
        return sharedPreferences.getBoolean("is_badge_app_icon", false);
    }

    public static void setAppIconFirstBadgeIntervalTime(Context context, long badgeTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The interval is stored as passed; its unit is set by the caller.
        editor.putLong("app_icon_first_badge_interval_time", badgeTime);
        editor.commit();
    }

    public static long getAppIconFirstBadgeIntervalTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // Reads 0 when no first-badge interval has been stored.
        return sharedPreferences.getLong("app_icon_first_badge_interval_time", 0);
    }


    public static void setAppIconRepeatBadgeIntervalTime(Context context, long badgeTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Kept under a key separate from the first-badge interval, so the two can differ.
        editor.putLong("app_icon_repeat_badge_interval_time", badgeTime);
        editor.commit();
    }

    public static long getAppIconRepeatBadgeIntervalTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // Reads 0 when no repeat interval has been stored.
        return sharedPreferences.getLong("app_icon_repeat_badge_interval_time", 0);
    }

    public static void setAppIconBadgeRequestSuccess(Context context, Boolean isBadgeAppIcon) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given under app_icon_badge_request_success.
        editor.putBoolean("app_icon_badge_request_success", isBadgeAppIcon);
        editor.commit();
    }

    public static Boolean getAppIconBadgeRequestSuccess(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
        // Defaults to true, so success is assumed until a false value is stored.
        return sharedPreferences.getBoolean("app_icon_badge_request_success", true);
    }

    /**
     * 锁定时长：配置了素材时间时为该分钟数，否则为一天
     */
    public static Boolean isMaterialAdWallLocked(Context context) {
        // The flag and its stamp are written together by setMaterialAdWall.
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        Boolean bMaterialLocked = sharedPreferences.getBoolean("material_ad_wall", false);
        long time = sharedPreferences.getLong("MaterialAdWallLockedTime", 0);
        // The Tools check uses the application instance from VideoEditorApplication, not the
        // context passed in. When it returns false, or getMaterialTime() returns 0, the window is
        // one day; otherwise it is that many minutes.
        if (Tools.shouldUseMaterialTime(VideoEditorApplication.getInstance())) {
            if (AdTrafficControl.getInstace().getMaterialTime() == 0) {
                if (bMaterialLocked && System.currentTimeMillis() - time < 24 * 60 * 60 * 1000) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // Minutes are turned into milliseconds by times 60 and times 1000; for example, a
                // material time of 30 gives 1,800,000 ms, so a lock saved 20 minutes ago reads
                // true and one saved 40 minutes ago reads false.
                return bMaterialLocked && System.currentTimeMillis() - time < (AdTrafficControl.getInstace().getMaterialTime()) * 60 * 1000;
            }
        } else {
            // Same one-day window of 86,400,000 ms as the zero-minute case above.
            if (bMaterialLocked && System.currentTimeMillis() - time < 24 * 60 * 60 * 1000) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Saves the flag and the current time on every call, resetting the window that
     * isMaterialAdWallLocked measures from.
     */
    public static void setMaterialAdWall(Context context, Boolean lock) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("material_ad_wall", lock);
        editor.putLong("MaterialAdWallLockedTime", System.currentTimeMillis());
        editor.commit();
    }

    public static void setWxIdPayed(Context context, Boolean bWxIdPayed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given under wx_id_payed.
        editor.putBoolean("wx_id_payed", bWxIdPayed);
        editor.commit();
    }

    public static boolean isWxIdPayed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to false.
        return sharedPreferences.getBoolean("wx_id_payed", false);
    }

    public static void setWxPayPrice(Context context, String price) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The price is kept as text and never parsed here.
        editor.putString("wx_pay_price", price);
        editor.commit();
    }

    public static String getWxPayPrice(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Returns the text "20.00" until a price is stored.
        return sharedPreferences.getString("wx_pay_price", "20.00");
    }


    public static void setWxPayOpen(Context context, int state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a plain int; the getter below decides what counts as open.
        editor.putInt("wx_pay_open", state);
        editor.commit();
    }

    public static boolean isWxPayOpen(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // True only when the stored value is exactly 1; the default 0 and any other value such as
        // 2 or -1 read as closed.
        return sharedPreferences.getInt("wx_pay_open", 0) == 1;
    }

    /**
     * @param context
     * @param outTradeNo 微信支付订单号
     */
    public static void setWxPayOutTradeNo(Context context, String outTradeNo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A later call overwrites the stored order number.
        editor.putString("wx_pay_outtradeno", outTradeNo);
        editor.commit();
    }

    public static String getWxPayOutTradeNo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // An empty string means no order number has been stored.
        return sharedPreferences.getString("wx_pay_outtradeno", "");
    }

    /**
     * 记录支付状态
     *
     * @param context
     * @param state
     */
    public static void setWxPayState(Context context, int state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The int is stored unchanged; its codes are given meaning by the callers.
        editor.putInt("wx_pay_state", state);
        editor.commit();
    }

    public static int getWxPayState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Reads 0 when no state has been stored.
        return sharedPreferences.getInt("wx_pay_state", 0);
    }

    public static void setWxOpenId(Context context, String openid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given under wx_open_id.
        editor.putString("wx_open_id", openid);
        editor.commit();
    }

    public static String getWxOpenId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Returns an empty string when no id has been stored.
        return sharedPreferences.getString("wx_open_id", "");
    }

    public static void setWxAccessToken(Context context, String access_token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each call replaces the stored access token.
        editor.putString("wx_access_token", access_token);
        editor.commit();
    }

    public static void setWxRefreshToken(Context context, String refresh_token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Kept under its own key, separate from the access token, and replaced on each call.
        editor.putString("wx_refresh_token", refresh_token);
        editor.commit();
    }


}

/*
 * Builds typed save paths under the application's output root and records a paid unlock in user
 * preferences. The two static methods share no state.
 */
package com.obsavel.videoeditor.manager;

import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.File;

/**
 * 专业版解锁及保存目录
 */
public class ProUnlockManager {
    /** getSaveDir 的类型：0 工作目录，1 图片，2 音频，3 视频 */
    private static final String[] SAVE_DIRS = {"workspace", "image", "audio", "video"};

    /**
     * 输出目录下对应类型的保存目录（以分隔符结尾）
     */
    public static String getSaveDir(int type) {
        // type indexes SAVE_DIRS directly, so only 0 to 3 are valid and any other value throws
        // ArrayIndexOutOfBoundsException; 2 gives the output root, a separator, audio and a
        // separator.
        return VideoEditorApplication.getOutputRoot() + File.separator + SAVE_DIRS[type] + File.separator;
    }

    /**
     * 支付成功后解锁专业版：记录解锁状态（VideoEditorApplication.isVipUser 读取此状态）
     */
    public static void unlockProFeatures() {
        UserInfoPrefs.setWxIdPayed(VideoEditorApplication.getInstance(), true);
    }
}

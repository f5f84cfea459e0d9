package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.MediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 工具类：调试开关、视频信息、媒体类型与更新日志
 */
public class Tools {
    private static final List<String> VIDEO_EXTS = Arrays.asList("mp4", "3gp", "3g2", "m4v", "mov",
            "mkv", "avi", "wmv", "flv", "webm", "mpg", "mpeg", "ts", "vob");
    private static final List<String> AUDIO_EXTS = Arrays.asList("mp3", "aac", "m4a", "wav", "ogg",
            "amr", "flac", "wma", "mid");

    /**
     * Video information is read with MediaMetadataRetriever, which needs no set-up; this stays as
     * the entry point the screens call before probing a file.
     */
    public static void initTools() {
    }

    /** 是否为调试版（应用可调试） */
    public static boolean isDebugEnabled(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The debug-only material time of AdTrafficControl replaces the one-day lock window. */
    public static boolean shouldUseMaterialTime(Context context) {
        return isDebugEnabled(context);
    }

    /**
     * 获取视频的实际宽高
     *
     * @return {width, height, rotation, duration in ms, 1 when it has audio else 0}; width and
     * height are as displayed (swapped for a 90 or 270 degree rotation), 0 when unknown
     */
    public static int[] getVideoRealWidthHeight(String path) {
        int[] info = new int[5];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            boolean rotated = rotation == 90 || rotation == 270;
            info[0] = rotated ? height : width;
            info[1] = rotated ? width : height;
            info[2] = rotation;
            info[3] = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info[4] = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)) ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return info;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 按扩展名判断媒体类型
     *
     * @return 0 video, 1 audio, -1 anything else
     */
    public static int getMediaType(String path) {
        if (path == null) {
            return -1;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (VIDEO_EXTS.contains(ext)) {
            return 0;
        }
        if (AUDIO_EXTS.contains(ext)) {
            return 1;
        }
        return -1;
    }

    // ------------------------------------------------------------- 更新日志

    /**
     * Asset path of the changelog: the one for the current language, or with useDefault the
     * English one that every build ships.
     */
    public static String getChangelogPath(Context context, boolean useDefault) {
        if (useDefault) {
            return "changelog/changelog.txt";
        }
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return "changelog/changelog_" + language + ".txt";
    }

    /**
     * @return the asset's text, or "" when it is missing
     */
    public static String readChangelog(Context context, String path) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            return "";
        }
        return text.toString();
    }

    /**
     * The changelog is blocks separated by blank lines; a block's first line is the version and
     * the rest its notes.
     *
     * @return one map per block, with keys "version" and "content"
     */
    public static ArrayList<HashMap<String, String>> parseChangelog(String text) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (String block : text.trim().split("\\n\\s*\\n")) {
            block = block.trim();
            if (block.length() == 0) {
                continue;
            }
            int lineEnd = block.indexOf('\n');
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("version", lineEnd < 0 ? block : block.substring(0, lineEnd).trim());
            map.put("content", lineEnd < 0 ? "" : block.substring(lineEnd + 1).trim());
            list.add(map);
        }
        return list;
    }
}

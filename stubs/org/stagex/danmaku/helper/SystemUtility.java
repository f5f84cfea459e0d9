// Stand-in for the player library's format checks (org.stagex.danmaku): a file name is checked by
// its extension and a video by the size probed from it.
package org.stagex.danmaku.helper;

import java.util.Arrays;
import java.util.List;

public class SystemUtility {
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "3g2", "m4v",
            "mov", "mkv", "webm", "avi", "flv", "wmv", "asf", "ts", "mts", "m2ts", "mpg", "mpeg",
            "vob", "rm", "rmvb");
    /** Largest side the decoder plays. */
    private static final int MAX_VIDEO_SIDE = 4096;

    /** Whether the name ends with the extension of a video format the player plays. */
    public static boolean isSupVideoFormatPont(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 && VIDEO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase());
    }

    /**
     * Whether the video at path can be decoded: widthHeight holds the width and height probed from
     * it, and a failed probe leaves them 0.
     */
    public static boolean isSupportVideoEnFormat(String path, int[] widthHeight) {
        return widthHeight != null && widthHeight[0] > 0 && widthHeight[1] > 0
                && widthHeight[0] <= MAX_VIDEO_SIDE && widthHeight[1] <= MAX_VIDEO_SIDE;
    }
}

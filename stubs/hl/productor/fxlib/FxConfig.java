// Stand-in for the renderer's configuration (hl.productor.fxlib): the settings the app reads and
// writes, and the device check for the export-mode choice.
package hl.productor.fxlib;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class FxConfig {
    /** 0 until the application has loaded the configuration. */
    public static int configState = 0;
    /** Largest frame the encoder takes. */
    public static int maxEncodeWidth = 1920;
    public static int maxEncodeHeight = 1088;
    /** Videos whose shorter side is above this need the pro version. */
    public static int freeVideoMaxSize = 1080;
    public static boolean enable1080p = true;
    public static boolean showExportModeSetting = false;
    public static boolean hwAccEnabled = false;
    public static boolean hwAccEncode = false;
    public static boolean hwAccForced = false;
    public static boolean blurBackground = true;
    /** 1 white, 2 black, 3 blurred. */
    public static int backgroundType = 3;

    /**
     * The export mode can be chosen only when the device has an H.264 encoder besides the
     * software one.
     */
    public static boolean canSetExportMode(Context context) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder() || info.getName().startsWith("OMX.google.")
                    || info.getName().startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase("video/avc")) {
                    return true;
                }
            }
        }
        return false;
    }
}

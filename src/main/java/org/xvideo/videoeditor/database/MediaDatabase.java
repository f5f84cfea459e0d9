/*
 * Keeps a project's clip list and adds clips either directly or after a chain of checks.
 * addClipEntity only needs an existing file and room under MAX_CLIP_NUM. addClip checks the limit,
 * then matches the image-or-video type against loadType. For videos it then checks the container
 * name, AppInfoUtil.isSupportedVideo, encoder support for the measured width and height, and the
 * pro-only resolution. It returns the first failing ADD_* code, or adds the clip and returns
 * ADD_OK. Fx configuration is loaded, if needed, just before the video size is read.
 */
package org.xvideo.videoeditor.database;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.MetaDataUtil;

import org.stagex.danmaku.helper.SystemUtility;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hl.productor.fxlib.FxConfig;

/**
 * 编辑工程：片段列表及保存目录，序列化后传给编辑界面
 */
public class MediaDatabase implements Serializable {
    /** addClip 的结果：0 成功，1 视频过大，2/3 格式不支持，4 超过片段上限，5 类型与 load_type 不符，6 需专业版（4K） */
    public static final int ADD_OK = 0;
    public static final int ADD_TOO_BIG = 1;
    public static final int ADD_UNKNOWN_FORMAT = 2;
    public static final int ADD_UNSUPPORTED_VIDEO = 3;
    public static final int ADD_EXCEED_LIMIT = 4;
    public static final int ADD_WRONG_TYPE = 5;
    public static final int ADD_NEED_PRO = 6;
    public static final int MAX_CLIP_NUM = 100;
    /**
     * Extensions are lower-cased before lookup, so PNG also counts as an image; any extension not
     * in this list is treated as a video.
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "webp");

    private String savePath;
    private String workPath;
    /** 是否使用拍摄时录制的声音 */
    public boolean isCameraAudio = false;
    private ArrayList<MediaClip> clipArray = new ArrayList<MediaClip>();

    public MediaDatabase(String savePath, String workPath) {
        this.savePath = savePath;
        this.workPath = workPath;
    }

    /**
     * Returns the field itself, so changes a caller makes to the list change the project.
     */
    public ArrayList<MediaClip> getClipArray() {
        return clipArray;
    }

    /**
     * 直接添加片段（拍摄返回的文件），文件不存在或超过片段上限时返回 null
     */
    public MediaClip addClipEntity(String path) {
        // The null test comes before new File(path), which would throw on a null path.
        if (clipArray.size() >= MAX_CLIP_NUM || path == null || !new File(path).exists()) {
            return null;
        }
        MediaClip clip = new MediaClip(path);
        clipArray.add(clip);
        return clip;
    }

    /**
     * 检查后添加片段，返回 ADD_* 结果码
     *
     * @param loadType "image"/"video" 时只接受对应类型的文件
     * @param checkPro 是否检查需要专业版的分辨率
     */
    public int addClip(String path, String loadType, boolean checkPro) {
        if (clipArray.size() >= MAX_CLIP_NUM) {
            return ADD_EXCEED_LIMIT;
        }
        String name = new File(path).getName();
        boolean isImage = IMAGE_EXTENSIONS.contains(MetaDataUtil.getFileExtension(path).toLowerCase());
        // Example: a .jpg with loadType "video", or an .mp4 with "image", gives ADD_WRONG_TYPE;
        // any other loadType, null included, accepts both kinds.
        if (isImage ? "video".equals(loadType) : "image".equals(loadType)) {
            return ADD_WRONG_TYPE;
        }
        if (!isImage) {
            if (!SystemUtility.isSupVideoFormatPont(name)) {
                return ADD_UNKNOWN_FORMAT;
            }
            if (!AppInfoUtil.isSupportedVideo(path)) {
                return ADD_TOO_BIG;
            }
            // When configState is 0, initFxConfig runs first, so freeVideoMaxSize is read after it
            // below.
            if (FxConfig.configState == 0) {
                VideoEditorApplication.getInstance().initFxConfig();
            }
            int[] widthHeight = Tools.getVideoRealWidthHeight(path);
            if (!SystemUtility.isSupportVideoEnFormat(path, widthHeight)) {
                return ADD_UNSUPPORTED_VIDEO;
            }
            // 短边超过免费上限（如 4K）需要专业版
            if (checkPro && Math.min(widthHeight[0], widthHeight[1]) > FxConfig.freeVideoMaxSize
                    && !VideoEditorApplication.isVipUser()) {
                return ADD_NEED_PRO;
            }
        }
        // Images skip every video check and are added once their type matches.
        clipArray.add(new MediaClip(path));
        return ADD_OK;
    }
}

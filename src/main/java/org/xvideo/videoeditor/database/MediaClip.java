/*
 * Holds one project clip: its file path, an optional sound recorded by the camera, and a filter
 * that setFxFilter sets.
 */
package org.xvideo.videoeditor.database;

import com.obsavel.videoeditor.entity.ClipFilter;

import java.io.Serializable;

/**
 * 工程中的一个片段
 */
public class MediaClip implements Serializable {
    public String path;
    /** 拍摄时录制的声音，为空时使用片段本身的声音 */
    public SoundEntity videoSound;
    private ClipFilter fxFilter;

    public MediaClip(String path) {
        this.path = path;
    }

    public void setFxFilter(ClipFilter fxFilter) {
        this.fxFilter = fxFilter;
    }
}

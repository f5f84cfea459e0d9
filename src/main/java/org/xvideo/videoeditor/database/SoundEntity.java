package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * 片段的声音（拍摄界面录制的声音），随 MediaClip 序列化传给编辑界面
 */
public class SoundEntity implements Serializable {
}

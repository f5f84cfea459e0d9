package com.obsavel.videoeditor.tool;

import android.app.Activity;

import com.obsavel.videoeditor.R;

/**
 * 视频转MP3弹窗: "choose a video" opens the video chooser for the video-to-MP3 tool
 * (editortype "mp3"), cancel closes the popup.
 */
public class Mp3Popup extends GifTrimPopup {

    public Mp3Popup(Activity activity) {
        super(activity, R.string.popup_mp3_title, R.string.popup_mp3_choose, "mp3");
    }
}

/*
 * Asks the system media scanner to index one file when the object is built; the object keeps no
 * state.
 */
package com.obsavel.videoeditor.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 让系统媒体库重新扫描文件（新建、删除或改名后调用）
 */
public class VideoImporter {

    public VideoImporter(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
    }
}

package com.obsavel.videoeditor.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载配置 of universal-image-loader.
 */
public class ImageDisplayOptions {

    /**
     * imageRes stands in while loading and for an empty or failed uri; RGB_565 keeps the bitmaps
     * small.
     */
    public static DisplayImageOptions getDisplayImageOptions(int imageRes, boolean cacheInMemory,
                                                             boolean cacheOnDisk, boolean considerExif) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(imageRes)
                .showImageForEmptyUri(imageRes)
                .showImageOnFail(imageRes)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(considerExif)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}

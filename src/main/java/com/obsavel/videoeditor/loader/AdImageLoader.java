package com.obsavel.videoeditor.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地视频缩略图加载：后台线程取帧，内存缓存，结果回到主线程设置给 ImageView
 */
public class AdImageLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache;
    /** The key each view was last asked to show; touched on the main thread only. */
    private final Map<ImageView, String> requests = new WeakHashMap<>();
    private ExecutorService executor;

    public AdImageLoader(Context context) {
        // An eighth of the app's memory, counted in kilobytes.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Shows the thumbnail of the video at path in view. Thumbnails are cached per type (the list
     * asking for them). A recycled row shows only the thumbnail of the path it was last given.
     */
    public void loadThumbnail(final String path, final ImageView view, String type) {
        final String key = type + ":" + path;
        requests.put(view, key);
        Bitmap cached = cache.get(key);
        view.setImageBitmap(cached);
        if (cached != null) {
            return;
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
                        MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(requests.get(view))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the cached thumbnails and the loads not yet done.
     */
    public void clear() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        requests.clear();
        cache.evictAll();
    }
}

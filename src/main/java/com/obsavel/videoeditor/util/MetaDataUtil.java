package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.tool.ToastUtil;

import java.io.File;

/**
 * 文件与元数据工具: uri to path, file operations, the manifest's meta-data.
 */
public class MetaDataUtil {

    /** The manifest meta-data string under key, or defValue when there is none. */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * The file path of a uri: the path of a file uri, the DATA column of a content uri, or null
     * when it cannot be resolved.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** True for a path of an existing, non-empty file. */
    public static Boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /**
     * The trim screens' rule: a path that names no readable, non-empty file is rejected, with the
     * "video not available" toast unless quiet.
     */
    public static boolean shouldRejectPath(Context context, String path, boolean quiet) {
        if (isValidFile(path) && new File(path).canRead()) {
            return false;
        }
        if (!quiet) {
            ToastUtil.showToast(context.getString(R.string.unvailable_video), -1, 1);
        }
        return true;
    }

    /** A file name without its extension: "clip.mp4" gives "clip"; null gives "". */
    public static String getDisplayName(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Text after the last '.' of the file name, or "" when it has none. */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    public static boolean renameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}

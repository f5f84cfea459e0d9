/*
 * Appends one time-stamped line per call to a named file in the application's files directory. It
 * works through a lazily created singleton whose methods are synchronized, so lines from
 * concurrent callers do not interleave.
 */
package com.obsavel.videoeditor.util;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件日志: appends time-stamped lines to a file in the app's files dir.
 */
public class FileLogger {
    private static FileLogger instance;

    public static synchronized FileLogger getInstance() {
        if (instance == null) {
            instance = new FileLogger();
        }
        return instance;
    }

    /** Appends "yyyy-MM-dd HH:mm:ss line" to fileName, creating the file when needed. */
    public synchronized void appendLog(String fileName, String line) {
        File file = new File(VideoEditorApplication.getInstance().getFilesDir(), fileName);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            // true opens the file in append mode and creates it if absent. An IOException is only
            // printed, so that line is lost and the caller is not told.
            writer = new FileWriter(file, true);
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Starts the given activity class with a plain explicit intent, with no extras or flags.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 启动界面
 */
public class ActivityStarter {

    public static void start(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }
}

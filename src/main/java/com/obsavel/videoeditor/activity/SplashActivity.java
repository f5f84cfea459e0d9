/*
 * Creates the export folders through prepareLaunch, then opens MainActivity and finishes itself,
 * so Back from the main screen does not return here.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * 启动界面：准备输出目录后进入主界面
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoEditorApplication.getInstance().prepareLaunch();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

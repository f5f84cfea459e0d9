package com.obsavel.videoeditor.activity;

/**
 * 视频裁剪界面
 */
public class TrimActivity extends BaseActivity {
}

package com.obsavel.videoeditor.activity;

/**
 * 视频编辑界面
 */
public class EditorActivity extends BaseActivity {
}

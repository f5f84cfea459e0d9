package com.obsavel.videoeditor.activity;

/**
 * 设置：常见问题
 */
public class SettingHelpActivity extends BaseActivity {
}

package com.obsavel.videoeditor.activity;

/**
 * 多段裁剪界面
 */
public class TrimMultiSelectClipActivity extends BaseActivity {
}

package com.obsavel.videoeditor.activity;

/**
 * 分享界面
 */
public class ShareActivity extends BaseActivity {
}

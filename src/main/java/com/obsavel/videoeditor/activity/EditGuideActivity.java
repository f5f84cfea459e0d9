package com.obsavel.videoeditor.activity;

/**
 * 编辑技巧界面
 */
public class EditGuideActivity extends BaseActivity {
}

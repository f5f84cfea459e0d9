package com.obsavel.videoeditor.activity;

/**
 * 选择视频界面（按 editortype 进入对应工具）
 */
public class EditorChooseActivityTab extends BaseActivity {
}

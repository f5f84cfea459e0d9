package com.obsavel.videoeditor.activity;

/**
 * 首页工具：视频转码
 */
public class HomeToolsCompressActivity extends BaseActivity {
}

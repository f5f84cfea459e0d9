package com.obsavel.videoeditor.activity;

/**
 * 首页工具：相册
 */
public class HomeToolsGalleryActivity extends BaseActivity {
}

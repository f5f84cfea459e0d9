package com.obsavel.videoeditor.activity;

/**
 * 首页工具：音乐幻灯片
 */
public class HomeToolsSlideshowActivity extends BaseActivity {
}

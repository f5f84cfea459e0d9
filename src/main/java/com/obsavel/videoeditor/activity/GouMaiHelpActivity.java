package com.obsavel.videoeditor.activity;

/**
 * 购买须知界面
 */
public class GouMaiHelpActivity extends BaseActivity {
}

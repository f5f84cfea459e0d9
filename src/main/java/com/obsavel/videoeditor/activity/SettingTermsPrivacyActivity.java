package com.obsavel.videoeditor.activity;

/**
 * 设置：服务条款与隐私
 */
public class SettingTermsPrivacyActivity extends BaseActivity {
}

/*
 * Answers the launcher's request to create a home-screen shortcut. For the CREATE_SHORTCUT action
 * it returns a result holding the app name, an icon chosen by build flavor and an intent that
 * starts SplashActivity. For any other action it returns a cancel. In both cases an analytics
 * event is logged and the activity closes at once without showing a layout.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * 创建快捷方式界面
 */
@SuppressWarnings("deprecation")
public class CreateShortcutActivity extends BaseActivity {

    private Context context;

    /**
     * context must be set before createShortcut, which uses it for the icon resource and the
     * analytics events.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        createShortcut();
    }


    public void createShortcut() {
        // 判断是否是创建快捷方式

        Intent shortcutIntent;
        if (getIntent().getAction().equals("android.intent.action.CREATE_SHORTCUT")) {

            shortcutIntent = new Intent();

            // 不允许重复创建
            shortcutIntent.putExtra("duplicate", false);

            // 快捷方式名称
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getString(R.string.app_name));

            // 快捷方式的图标
            int iconID = R.mipmap.ic_launcher;
            // The checks run in order and the first match wins. The normal version keeps the
            // default launcher icon.
            if (VideoEditorApplication.isNormalVersion()) {

            } else if (VideoEditorApplication.isBetaVersion()) {
                iconID = R.mipmap.ic_launcher_beta;
            } else if (VideoEditorApplication.isPro()) {
                iconID = R.mipmap.ic_launcher_pro;
            } else if (VideoEditorApplication.isLiteVersion()) {
                iconID = R.mipmap.ic_launcher_lite;
            }

            Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
                    iconID);

            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

            // 快捷方式要启动的activity

            Intent intent = new Intent(getApplicationContext(),
                    SplashActivity.class);
            // ACTION_MAIN with the launcher category makes the shortcut start the app the same way
            // as its launcher icon.
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    intent);
            // The launcher reads this result intent once the activity finishes.
            setResult(RESULT_OK, shortcutIntent);
            MobclickAgent.onEvent(context, "CREATE_SHORTCUT_ACTIVITY_ADD");
        } else {
            setResult(RESULT_CANCELED);
            MobclickAgent.onEvent(context, "CREATE_SHORTCUT_ACTIVITY_CANCEL");
        }

        // Finishing happens on both branches so the launcher receives its result immediately.
        VideoEditorApplication.finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        VideoEditorApplication.finishActivity(this);
    }

}

/*
 * Dialog that shows the version name and closes on its OK button or on a tap outside it.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * 关于对话框：应用名称与版本
 */
public class AboutDialog extends Dialog {

    public AboutDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_about);
        TextView versionText = (TextView) findViewById(R.id.tv_about_version);
        // The version is read once, at construction, from the static that the application's
        // onCreate fills. It is empty until that has run.
        versionText.setText(context.getString(R.string.about_version, VideoEditorApplication.versionName));
        findViewById(R.id.bt_about_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }
}

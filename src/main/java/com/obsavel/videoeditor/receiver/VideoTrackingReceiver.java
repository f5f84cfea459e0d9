/*
 * Reads the "referrer" extra of the received intent and, when referrer unlock is enabled in the
 * application, reports it to analytics and sets the lite channel state to 0 if the referrer comes
 * from the lite source. The same intent is then passed on to the Google Analytics campaign
 * receiver.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;

public class VideoTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.log("GAV3", "[xxw]com.android.vending.INSTALL_REFERRER");
        if (VideoEditorApplication.isReferrerUnlockEnabled()) {
            // 判断渠道是否包含lite
            String installReferrerStr = intent.getStringExtra("referrer");
            // A missing extra gives null, which skips all reporting but still reaches the
            // forwarding below.
            if (installReferrerStr != null) {
                MobclickAgent.onEvent(context,
                        "LITE_UNLOCK_PRO_TIME_INSTALL_REFERRER_BEFOR",
                        installReferrerStr);
                // Accepts the plain and the percent-encoded form, so
                // "utm_source=lite&utm_medium=x" matches, while "utm_source=lite" without a
                // trailing "&" does not.
                if (installReferrerStr.startsWith("utm_source=lite&")
                        || installReferrerStr
                                .startsWith("utm_source%3Dlite%26")) {
                    // 版本包含lite
                    MobclickAgent.onEvent(context,
                            "LITE_UNLOCK_PRO_TIME_INSTALL_REFERRER");
                    // 设置lite渠道状态
                    VideoEditorApplication videoEditorApplication= (VideoEditorApplication) context.getApplicationContext();
                    videoEditorApplication.setLiteChannelState(0);
                }
            }
        }
        // Runs outside every branch, so campaign tracking gets every intent this receiver gets.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}

/*
 * On each broadcast it receives, the receiver checks whether two processes of the app, named by
 * the package name plus ":servicebadges" and ":servicebadgesprot", are running. Each check sends
 * an analytics event with the outcome and appends a line to the file log "bgDaemon.txt". A process
 * found dead is restarted by starting its service through an explicit intent. onReceive stores the
 * context in a field before the checks run, and the two checks are independent, so the second runs
 * whatever the first found.
 */
package com.obsavel.videoeditor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.materialdownload.ProcessAliveChecker;
import com.obsavel.videoeditor.service.BadgesService;
import com.obsavel.videoeditor.service.BadgesServiceProt;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.FileLogger;

public class UmengReportReceiver extends BroadcastReceiver {
    private final String tag = "UmengReportReceiver";
    Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.log(tag, tag + " onReceive is called!");
        // checkBadgeServices takes no parameter and reads this field, so the assignment must come
        // first or the context would be null there.
        this.context = context;
        checkBadgeServices();
    }

    // Reports whether the badge service processes are alive and restarts any that are not
    private void checkBadgeServices() {
        // The check matches this full name, e.g. package "a.b" gives "a.b:servicebadges".
        String processname = context.getPackageName() + ":servicebadges";
        boolean isProcessAlive = ProcessAliveChecker.isProcessAlive(context, processname);
        if (isProcessAlive) {
            MobclickAgent.onEvent(context, "BGS_UMENG_REPORTER_BGS_ALIVE");
            FileLogger.getInstance().appendLog("bgDaemon.txt", tag + " onReceive---> servicebadges is alive");
        } else {
            MobclickAgent.onEvent(context, "BGS_UMENG_REPORTER_BGS_NO_ALIVE");
            Intent intentBadgeService = new Intent(context, BadgesService.class);
            // The explicit class already picks the service; the action only carries this
            // receiver's name plus the process suffix.
            intentBadgeService.setAction("com.obsavel.videoeditor.receiver.UmengReportReceiver." + "servicebadges");
            context.startService(intentBadgeService);
            FileLogger.getInstance().appendLog("bgDaemon.txt", tag + " onReceive---> servicebadges is not alive and restart");
        }
        // Same check and restart for the second process, run even if the first was just restarted.
        String processnameprot = context.getPackageName() + ":servicebadgesprot";
        boolean isProcessAliveprot = ProcessAliveChecker.isProcessAlive(context, processnameprot);
        if (isProcessAliveprot) {
            MobclickAgent.onEvent(context, "BGS_UMENG_REPORTER_BGSPROT_ALIVE");
            FileLogger.getInstance().appendLog("bgDaemon.txt", tag + " onReceive---> servicebadgesprot is alive");
        } else {
            MobclickAgent.onEvent(context, "BGS_UMENG_REPORTER_BGSPROT_NO_ALIVE");
            Intent intentBadgeServiceProt = new Intent(context, BadgesServiceProt.class);
            intentBadgeServiceProt.setAction("com.obsavel.videoeditor.receiver.UmengReportReceiver." + "servicebadgesprot");
            context.startService(intentBadgeServiceProt);
            FileLogger.getInstance().appendLog("bgDaemon.txt", tag + " onReceive---> servicebadgesprot is not alive and restart");
        }
    }


}

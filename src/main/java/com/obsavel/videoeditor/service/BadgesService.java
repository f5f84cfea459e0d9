/*
 * Each start command checks whether the partner's process is running. If it is not, the service
 * starts the partner service with an action naming this class and the partner process. Either
 * outcome is appended to bgDaemon.txt. Subclasses swap the partner by overriding the two getters,
 * which is how BadgesServiceProt points back here.
 */
package com.obsavel.videoeditor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obsavel.videoeditor.materialdownload.ProcessAliveChecker;
import com.obsavel.videoeditor.util.FileLogger;

/**
 * 后台常驻服务，运行在 :servicebadges 进程。每次启动时检查 :servicebadgesprot 进程，
 * 不在则启动 BadgesServiceProt；BadgesServiceProt 反过来守护本服务，两者互相拉起，
 * 与 UmengReportReceiver 的检查方式相同。
 */
public class BadgesService extends Service {

	/** Process name suffix of the partner service, after the package name and ':'. */
	protected String getPartnerProcess() {
		return "servicebadgesprot";
	}

	protected Class<? extends Service> getPartnerService() {
		return BadgesServiceProt.class;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkPartnerService();
		// START_STICKY asks the system to recreate the service after its process is killed, which
		// runs onStartCommand and this check again.
		return START_STICKY;
	}

	private void checkPartnerService() {
		String tag = getClass().getSimpleName();
		// With package com.obsavel.videoeditor this gives
		// com.obsavel.videoeditor:servicebadgesprot.
		String processName = getPackageName() + ":" + getPartnerProcess();
		if (ProcessAliveChecker.isProcessAlive(this, processName)) {
			FileLogger.getInstance().appendLog("bgDaemon.txt", tag + " onStartCommand---> " + getPartnerProcess() + " is alive");
		} else {
			Intent partner = new Intent(this, getPartnerService());
			partner.setAction(getClass().getName() + "." + getPartnerProcess());
			startService(partner);
			FileLogger.getInstance().appendLog("bgDaemon.txt", tag + " onStartCommand---> " + getPartnerProcess() + " is not alive and restart");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

/*
 * Keeps all of BadgesService's checking and only reverses the partner, so this service watches
 * servicebadges and starts BadgesService.
 */
package com.obsavel.videoeditor.service;

import android.app.Service;

/**
 * BadgesService 的守护服务，运行在 :servicebadgesprot 进程，检查并拉起 :servicebadges 进程的 BadgesService。
 */
public class BadgesServiceProt extends BadgesService {

	@Override
	protected String getPartnerProcess() {
		return "servicebadges";
	}

	@Override
	protected Class<? extends Service> getPartnerService() {
		return BadgesService.class;
	}
}

/*
 * Timer body for BoxContentRefreshTokenService: each message checks the stored Box token expiry,
 * refreshes the token when expiry is near, refreshes the CCI token when enabled, then posts the
 * next message.
 */
package com.bralavo.drive.box.cmd;

import android.os.Handler;
import android.os.Message;

import com.bralavo.config.AppSetting;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.JsonUtil;
import com.bralavo.util.Logger;
import com.bralavo.util.ThreadPools;

import org.b.c_2;
import org.b.d;

final class RefreshHandler extends Handler {
	final BoxContentRefreshTokenService service;

	RefreshHandler(final BoxContentRefreshTokenService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			final d json = new d(AppSetting.getDriveBox());

			long expiresAt = JsonUtil.getLong(json, "expires_in");

			Logger.debug("checkAccessToken : " + CommonUtils.formatDateTime(expiresAt));

			// expires_in is compared with the clock in milliseconds. An expiry of now+240000
			// leaves a gap of 240000, which is under 300000, so a refresh runs; now+600000 waits;
			// an expiry already passed also refreshes.
			if (expiresAt > 0 && (expiresAt - System.currentTimeMillis()) < 5 * 60 * 1000) {
				ThreadPools.executeSync(new RefreshTokenTask(this.service, json));
			}
		} catch (c_2 e) {
			e.printStackTrace();
		}

		if (AppSetting.isCkServer() && AppSetting.getCkCciExpires() >= 0) {
			Logger.info("Refreshing CCI access token");

			ThreadPools.executeSync(new CciTokenRefreshTask(this.service));
		}

		// The rescheduling sits outside the try, so a c_2 from the stored settings still keeps the
		// loop alive.
		this.service.handler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
	}
}

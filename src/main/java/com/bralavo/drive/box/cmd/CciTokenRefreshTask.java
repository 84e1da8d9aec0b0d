/*
 * Runnable that refreshes the CCI access token by sending RefreshAccessTokenRequest with the
 * stored refresh token and the service's handler.
 */
package com.bralavo.drive.box.cmd;

import com.bralavo.config.AppSetting;
import com.bralavo.net.request.RefreshAccessTokenRequest;

final class CciTokenRefreshTask implements Runnable {
	final BoxContentRefreshTokenService service;

	CciTokenRefreshTask(final BoxContentRefreshTokenService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		String refreshToken = AppSetting.getCkCciRefreshToken();

		// Nothing is sent when the stored refresh token is null or empty.
		if (refreshToken != null && !refreshToken.isEmpty()) {
			new RefreshAccessTokenRequest(this.service.handler, refreshToken).runSync();
		}
	}
}

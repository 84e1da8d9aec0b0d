/*
 * Refreshes the CCI token in the background. It reads the stored refresh token from AppSetting and
 * runs a RefreshTokenRequest synchronously with the service's handler.
 */
package bralavo.drive.box.cmd;

import com.bralavo.config.AppSetting;
import kotg.bralavo.request.RefreshTokenRequest;

final class RefreshCciTokenTask implements Runnable {

	final BoxContentRefreshTokenService service;

	RefreshCciTokenTask(
			BoxContentRefreshTokenService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		String refreshToken = AppSetting.getCkCciRefreshToken();
		// A null or empty refresh token means there is nothing to refresh, so no request is made.
		if (refreshToken == null || refreshToken.isEmpty()) return;
		
		new RefreshTokenRequest(service.handler,refreshToken).runSync();
	}
}

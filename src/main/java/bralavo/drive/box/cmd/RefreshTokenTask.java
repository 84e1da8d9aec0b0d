/*
 * Runs one Box token refresh on a worker thread. It takes refresh_token from the record that
 * RefreshHandler captured and sends a RefreshTokenCommand for it synchronously.
 */
package bralavo.drive.box.cmd;

import kotg.bralavo.util.JsonHelper;
import org.b.d;

final class RefreshTokenTask implements Runnable {

	final BoxContentRefreshTokenService service;
	final d tokenJson;

	RefreshTokenTask(
			BoxContentRefreshTokenService service,
			d tokenJson) {
		this.service = service;
		this.tokenJson = tokenJson;
	}

	@Override
	public final void run() {
		// The token comes from the record passed in when the task was made, not from a fresh read
		// of AppSetting.
		String refreshToken = JsonHelper.optString(tokenJson,
				"refresh_token");
		new RefreshTokenCommand(refreshToken,"YOUR_BOX_CLIENT_ID","YOUR_BOX_CLIENT_SECRET").runSync();
	}
}

/*
 * Runnable that reads refresh_token from the stored Box token data and sends a RefreshTokenRequest
 * for it with fixed client id and secret strings.
 */
package com.bralavo.drive.box.cmd;

import com.bralavo.util.JsonUtil;

import org.b.d;

final class RefreshTokenTask implements Runnable {
	final BoxContentRefreshTokenService service;

	final d tokens;

	RefreshTokenTask(final BoxContentRefreshTokenService service, final d json) {
		this.service = service;
		this.tokens = json;
	}

	@Override
	public final void run() {
		String refreshToken = JsonUtil.getString(tokens, "refresh_token");

		new RefreshTokenRequest(refreshToken, "YOUR_BOX_CLIENT_ID", "YOUR_BOX_CLIENT_SECRET").runSync();
	}
}

/*
 * Drives each periodic check for BoxContentRefreshTokenService. On every message it reads the
 * stored Box token record and starts a background refresh when expiry is near. It may also start
 * the CCI refresh, then schedules the next message five minutes later.
 */
package bralavo.drive.box.cmd;

import android.os.Handler;
import android.os.Message;

import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;
import kotg.bralavo.util.JsonHelper;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;
import org.b.c_2;
import org.b.d;

final class RefreshHandler extends Handler {

	final BoxContentRefreshTokenService service;

	RefreshHandler(BoxContentRefreshTokenService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			d tokenJson = new d(AppSetting.getDriveBox());
			// expires_in is compared with System.currentTimeMillis, so it is treated as an
			// absolute time. For example, if it is 200000 ms ahead of now, that is under 300000
			// and a refresh starts; a value of 0 or less never triggers one.
			long expiresIn = JsonHelper.optLong(tokenJson, "expires_in");
			Logger.debug("checkAccessToken : "
					+ StringUtils.formatTime(expiresIn));
			// Refresh once the stored expiry time is less than five minutes away
			if (expiresIn > 0L && expiresIn - System.currentTimeMillis() < 300000L)
				ThreadPools.executeParallel(new RefreshTokenTask(service, tokenJson));
		} catch (c_2 e) {
			e.printStackTrace();
		}
		// This check runs even when the Box record could not be read.
		if (AppSetting.isCkServer() && AppSetting.getCkCciExpires() >= 0L) {
			Logger.info("Refreshing CCI access token");
			ThreadPools.executeParallel(new RefreshCciTokenTask(service));
		}
		// Rescheduling sits outside the try, so the loop goes on after a read failure. onDestroy
		// removes this pending message.
		service.handler.sendEmptyMessageDelayed(0, 300000L);
	}
}

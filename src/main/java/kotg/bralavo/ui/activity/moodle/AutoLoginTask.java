/*
 * Runnable that calls the page's autoLogin JavaScript function through activity.loadUrl, passing
 * the saved tenant and token. It does nothing if either value is empty, and it prints any
 * exception.
 */
package kotg.bralavo.ui.activity.moodle;

import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import kotg.bralavo.util.StringUtils;

final class AutoLoginTask implements Runnable {

	private Moodle2CordovaActivity activity;

	AutoLoginTask(Moodle2CordovaActivity activ) {
		this.activity = activ;
	}

	@Override
	public final void run() {
		try {

			String token = AppSetting.getMoodleToken();
			if (!StringUtils.isEmpty(token)) {
				String tenant = AppSetting.getUserTenant();
				if (!StringUtils.isEmpty(tenant)) {
					// Drops the query part before the call is built, so a tenant of "site?lang=en"
					// is passed as "site".
					int index = tenant.indexOf("?");
					if (index >= 0) {
						tenant = tenant.substring(0, index);
					}
					String url = new StringBuilder().append("javascript:")
							.append("autoLogin(").append(org.b.d.m(tenant)).append(",")
							.append(org.b.d.m(token)).append(")")
							.toString();
					// the token is left out of the log
					Logger.log(new StringBuilder().append("js:")
							.append("javascript:autoLogin(").append(org.b.d.m(tenant))
							.append(",***)").toString());
					this.activity.loadUrl(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

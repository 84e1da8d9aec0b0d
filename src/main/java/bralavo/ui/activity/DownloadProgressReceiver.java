/*
 * Mirrors download progress broadcasts onto the user home: a queue count above zero sets loading
 * state 1 and otherwise state 0, while the text shows the current index over the count, for
 * example "3 / 10".
 */
package bralavo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载进度收发器
 */
final class DownloadProgressReceiver extends BroadcastReceiver {

	final ActivityUserHome home;

	DownloadProgressReceiver(ActivityUserHome home) {
		super();
		this.home = home;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android_download_service_download_progress".equals(action)) {
			// Missing extras default to 0, so a bare broadcast shows "0 / 0" and sets state 0.
			int cur = intent.getIntExtra("download_cur_index", 0);
			int count = intent.getIntExtra("download_queue_count", 0);
			if (count > 0) {
				ActivityUserHome.setLoadingState(home, 1);
			} else {
				ActivityUserHome.setLoadingState(home, 0);
			}
			home.progressText.setText(cur + " / " + count);
		}
	}

}

/*
 * Cordova activity that loads launchUrl and reacts to page events. After a page finishes, it does
 * one of two things: if the intent's action extra is log_out, it loads a ydn.db.deleteDatabase
 * call and finishes; otherwise it schedules AutoLoginTask to run three seconds later. An exit
 * message finishes the activity.
 */
package kotg.bralavo.ui.activity.moodle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bralavo.util.Logger;

import org.apache.cordova.CordovaActivity;

public class Moodle2CordovaActivity extends CordovaActivity {

	/**
	 * Posts the delayed AutoLoginTask; onDestroy clears its queue so the task does not run after
	 * the activity is gone.
	 */
	private Handler handler;

	public Moodle2CordovaActivity() {
		handler = new Handler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			loadUrl(launchUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public Object onMessage(String id, Object data) {
		try {
			if ("onPageFinished".equalsIgnoreCase(id)) {
				Intent intent = this.getIntent();
				if ("log_out".equals(intent.getStringExtra("action"))) {
					try {
						String url = new StringBuilder().append("javascript:")
								.append("ydn.db.deleteDatabase(\"MoodleMobile\")")
								.toString();
						Logger.log(new StringBuilder().append("js:")
								.append(url).toString());

						loadUrl(url);
						// The result is set and the activity finishes right after loadUrl, without
						// waiting for the script to report back.
						setResult(Activity.RESULT_OK);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					AutoLoginTask task = new AutoLoginTask(this);
					handler.postDelayed(task, 3000L); // 3sec
				}
			} else if ("exit".equals(id)) {
				this.finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null for every id.
		return null;
	}
}

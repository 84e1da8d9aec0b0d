/*
 * Routes clicks on the main screen's buttons by view id to FragmentActivityMain: refresh, menu
 * toggle and file pick call activity methods, and the URL capture, note and voice-note buttons
 * start their screens.
 */
package kotg.bralavo.activity.fragment;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import bralavo.ui.activity.ActivityCaptureUrl;
import bralavo.ui.activity.ActivityCreateNote;
import bralavo.ui.activity.ActivityCreateVoiceNote;

final class MainClickListener implements View.OnClickListener {

	final FragmentActivityMain activity;

	MainClickListener(FragmentActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnRefresh: {
			activity.reloadCurrentTag();
			break;
		}

		case R.id.btnShowMenu: {
			
			activity.toggleMenu();
			break;
		}
		case R.id.imageUploadFile: {

			activity.pickFileToUpload();
			break;
		}

		case R.id.imageCaptureURL: {

			Intent intent = new Intent(activity, ActivityCaptureUrl.class);
			activity.startActivity(intent);
			break;
		}
		// The note and voice-note screens use request codes 27 and 39, so their results return to
		// the activity's onActivityResult; URL capture expects no result.
		case R.id.imageNewNote: {
			
			Intent intent = new Intent(activity, ActivityCreateNote.class);
			activity.startActivityForResult(intent, 27);
			break;
		}

		case R.id.imageShowVoiceNote: {

			Intent intent = new Intent(activity, ActivityCreateVoiceNote.class);
			activity.startActivityForResult(intent, 39);
			break;
		}

		default: {
			break;
		}
		}
	}
}

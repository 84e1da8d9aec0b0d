/*
 * Handles every tappable row on the Me screen, switching on the view id. Most rows open a screen.
 * The favorite and shared rows open the document list with type 0 or 1. The Wi-Fi checkbox updates
 * the download setting and asks first before turning it off. That dialog's buttons are
 * WifiDownloadDisableListener and WifiDownloadEnableListener, which reach the fragment through
 * this listener.
 */
package kotg.bralavo.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import kotg.bralavo.request.LastSeenRequest;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.drive.StorageFactory;
import kotg.bralavo.util.UiUtils;
import bralavo.ui.activity.ActivityAbout;
import bralavo.ui.activity.ActivityCommentList;
import bralavo.ui.activity.ActivityDriveFolderList;
import bralavo.ui.activity.ActivitySelectLanguage;
import bralavo.ui.activity.ActivityTagManager;
import bralavo.ui.activity.ActivityUserInfo;
import bralavo.ui.activity.KotgSharedTagListActivity;
import kotg.bralavo.ui.activity.moodle.Moodle2CordovaActivity;

final class MeClickListener implements View.OnClickListener {
	final MeFragment fragment;
	MeClickListener(MeFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.lay_me_header:
				Intent userInfo = new Intent(fragment.getActivity(), ActivityUserInfo.class);
				fragment.startActivity(userInfo);
				break;

			case R.id.txt_me_notification:
				// Clears the comment badge before opening the comments, then reports the newest
				// stored comment message id as last seen.
				AppSetting.setCommentBadge(0);
				Intent comments = new Intent(fragment.getActivity(), ActivityCommentList.class);
				fragment.startActivity(comments);

				String latestMessageId = BralaVoDbUtil.getInstance().getLatestCommentMessageId();
				new LastSeenRequest(null, latestMessageId).execute();
				break;

			case R.id.txt_me_favorite:
				fragment.openDocumentList(0);
				break;

			case R.id.txt_me_shared:
				fragment.openDocumentList(1);
				break;

			case R.id.txt_me_tag_shared:
				Intent tagFavorites = new Intent(fragment.getActivity(),
						KotgSharedTagListActivity.class);
				fragment.startActivity(tagFavorites);
				break;

			case R.id.txt_me_tags:
				Intent tagsManager = new Intent(fragment.getActivity(), ActivityTagManager.class);
				fragment.startActivity(tagsManager);
				break;

			case R.id.txt_me_box_data:
				Intent boxData = new Intent(fragment.getActivity(), ActivityDriveFolderList.class);
				// The screen receives a storage object built for Box as its drive extra.
				boxData.putExtra("drive", new StorageFactory().create("Box"));
				fragment.startActivity(boxData);
				break;

			case R.id.txt_me_moodle:
				Intent moodleData = new Intent(fragment.getActivity(), Moodle2CordovaActivity.class);
				fragment.startActivity(moodleData);
				break;

			case R.id.chk_download_on_wifi:
				// A CheckBox flips its own checked state before this listener runs, so the code
				// goes by the stored setting, not the box. If the setting was on, the box now
				// shows unchecked until the dialog is answered.
				if (AppSetting.isDownloadUnderWifi()) {
					// Ask for confirmation before turning off Wi-Fi-only downloads
					String msg = fragment.getString(R.string.notice_cancel_wifi_download);
					String yes = fragment.getString(R.string.notice_quit_confirm_ok);
					String no = fragment.getString(R.string.notice_quit_confirm_cancel);
					DialogInterface.OnClickListener yesListener = new WifiDownloadDisableListener(this);
					DialogInterface.OnClickListener noListener = new WifiDownloadEnableListener(this);

					UiUtils.showConfirmDialog(fragment.getActivity(), msg, yes, yesListener, no, noListener);
				} else {
					// The click has already checked the box, so only the setting needs saving.
					AppSetting.setDownloadUnderWifi(true);
				}
				break;

			case R.id.txt_me_language:
				Intent language = new Intent(fragment.getActivity(), ActivitySelectLanguage.class);
				// Code 10000 must match the case in MeFragment.onActivityResult, which applies the
				// chosen language.
				fragment.startActivityForResult(language, 10000);
				break;

			case R.id.txt_me_about:
				Intent about = new Intent(fragment.getActivity(), ActivityAbout.class);
				fragment.startActivity(about);
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

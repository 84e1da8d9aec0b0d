/*
 * Dispatches clicks on the "me" screen by view id. It toggles the Wi-Fi-only download setting,
 * opens the drive folder list or the language screen, and sends any other id to MeItemActivity.
 * Turning the setting off goes through a confirmation dialog whose two buttons, WifiCancelListener
 * and WifiKeepListener, write both the setting and the owner's checkbox.
 */
package com.bralavo.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.bralavo.AnalyticsTracker;
import com.bralavo.EventActions;
import com.bralavo.R;
import com.bralavo.ScreenNames;
import com.bralavo.config.AppSetting;
import com.bralavo.drive.DriveUtil;
import com.bralavo.drive.box.BoxDrive;
import com.bralavo.ui.activity.ActivityDriveFolderList;
import com.bralavo.util.UiUtils;

final class MeClickListener implements View.OnClickListener {
    final MeFragment owner;
    /**
     * Replaced by a new intent on every default-case click; the constructor's empty intent is only
     * a starting value.
     */
    Intent pendingIntent;

    MeClickListener(MeFragment parent) {
        owner = parent;
        pendingIntent = new Intent();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkDownloadOnWIFI:
                AnalyticsTracker.getInstance();
                AnalyticsTracker.sendEvent(EventActions.toggleWifiDownload, ScreenNames.meHome);
                // When the setting is on, the dialog decides: the confirm text is paired with
                // WifiCancelListener, which turns it off, and the cancel text with
                // WifiKeepListener, which keeps it on. When the setting is off, it is switched on
                // at once with no dialog.
                if (AppSetting.isDownloadUnderWifi()) {
                    String title = owner.getString(R.string.notice_cancel_wifi_download);
                    String buttonStr = owner.getString(R.string.notice_quit_confirm_ok);
                    String cancelStr = owner.getString(R.string.notice_quit_confirm_cancel);
                    WifiCancelListener cancelListener = new WifiCancelListener(this);
                    WifiKeepListener keepListener = new WifiKeepListener(this);
                    UiUtils.showDialog(owner.getActivity(), title, buttonStr, cancelListener, cancelStr, keepListener);
                } else {
                    AppSetting.setDownloadUnderWifi(true);
                }
                break;
            case R.id.me_box_data:
                Intent intent = new Intent(owner.getActivity(), ActivityDriveFolderList.class);
                new DriveUtil();
                intent.putExtra("drive", "Box".equals("Box") ? new BoxDrive() : null);
                owner.startActivity(intent);
                break;
            case R.id.me_language:
                Intent languageIntent = new Intent(owner.getActivity(), MeItemActivity.class);
                languageIntent.putExtra("com.bralavo.meitemid", R.id.me_language);
                // MeItemActivity shows LanguageFragment for this id. Request code 10000; the result goes to
                // the owner's onActivityResult.
                owner.startActivityForResult(languageIntent, 10000);
                break;
            default:
                pendingIntent = new Intent(owner.getActivity(), MeItemActivity.class);
                // The clicked view's id becomes the com.bralavo.meitemid extra, the same key the
                // language case uses; the result returns to the owner with request code 28.
                pendingIntent.putExtra("com.bralavo.meitemid", view.getId());
                owner.startActivityForResult(pendingIntent, 28);
                break;
        }
    }

}

/*
 * Dialog handler that turns the Wi-Fi-only download setting off and unchecks the owning fragment's
 * checkbox, so the screen matches the stored setting.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

import com.bralavo.config.AppSetting;

final class WifiCancelListener implements DialogInterface.OnClickListener {
    final MeClickListener parent;

    WifiCancelListener(MeClickListener param) {
        parent = param;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppSetting.setDownloadUnderWifi(false);
        parent.owner.downloadOnWifiCheckBox.setChecked(false);
    }
}

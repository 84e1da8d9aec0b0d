/*
 * Dialog handler that keeps Wi-Fi-only downloading on: it writes true again and sets the owner's
 * checkbox checked, so both match after the dialog.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

import com.bralavo.config.AppSetting;

final class WifiKeepListener implements DialogInterface.OnClickListener {
    final MeClickListener parent;

    WifiKeepListener(MeClickListener param) {
        parent = param;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppSetting.setDownloadUnderWifi(true);
        parent.owner.downloadOnWifiCheckBox.setChecked(true);
    }
}

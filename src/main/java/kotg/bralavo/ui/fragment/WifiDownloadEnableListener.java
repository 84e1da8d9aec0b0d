/*
 * No button of the Wi-Fi confirmation: keeps Wi-Fi-only downloads on and re-checks the box, which
 * the click had unchecked.
 */
package kotg.bralavo.ui.fragment;

import android.content.DialogInterface;

import com.bralavo.config.AppSetting;

final class WifiDownloadEnableListener implements DialogInterface.OnClickListener {
	final MeClickListener clickListener;
	WifiDownloadEnableListener(MeClickListener l) {
		clickListener = l;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppSetting.setDownloadUnderWifi(true);
		clickListener.fragment.wifiCheckBox.setChecked(true);
	}
}

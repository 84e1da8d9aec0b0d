/*
 * Yes button of the Wi-Fi confirmation: turns Wi-Fi-only downloads off and leaves the checkbox
 * unchecked to match.
 */
package kotg.bralavo.ui.fragment;

import android.content.DialogInterface;

import com.bralavo.config.AppSetting;

final class WifiDownloadDisableListener implements DialogInterface.OnClickListener {
	final MeClickListener clickListener;
	WifiDownloadDisableListener(MeClickListener l) {
		clickListener = l;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppSetting.setDownloadUnderWifi(false);
		clickListener.fragment.wifiCheckBox.setChecked(false);
	}
}

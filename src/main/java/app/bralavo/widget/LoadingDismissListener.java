/*
 * Clears LoadingDialogHelper's stored dialog whenever a dialog using this listener is dismissed.
 */
package app.bralavo.widget;

import android.content.DialogInterface;

final class LoadingDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(DialogInterface dialog) {
		LoadingDialogHelper.dialog = null;
	}
}

/*
 * Runs when the update prompt is cancelled: under a forced update it ends the whole process,
 * otherwise it does nothing.
 */
package kotg.bralavo.util;

import android.content.DialogInterface;

public final class CancelUpdateListener implements DialogInterface.OnCancelListener {

	final UpdateManager owner;
	
	public CancelUpdateListener(UpdateManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if(owner.forceUpdate) {
			System.exit(0);
		}
	}
}

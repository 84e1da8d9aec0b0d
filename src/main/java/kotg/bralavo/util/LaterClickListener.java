/*
 * Handles the negative button of the update prompt; under a forced update it ends the process,
 * otherwise only the dialog closes.
 */
package kotg.bralavo.util;

import android.content.DialogInterface;

public final class LaterClickListener implements DialogInterface.OnClickListener {

	final UpdateManager owner;
	
	public LaterClickListener(UpdateManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		if(owner.forceUpdate) {
			System.exit(0);
		}
	}
}

/*
 * On either dialog button, finishes the user home and then closes its session.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {

	final ActivityUserHome home;

	ExitDialogListener(ActivityUserHome home) {
		super();
		this.home = home;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		home.finish();
		ActivityUserHome.closeSession(home);
	}

}

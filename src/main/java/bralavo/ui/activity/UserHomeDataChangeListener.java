/*
 * Closes the user home's session when the close callback fires, through the same closeSession that
 * the exit dialog uses.
 */
package bralavo.ui.activity;

import kotg.bralavo.receiver.CloseListener;

final class UserHomeDataChangeListener implements CloseListener {

	final ActivityUserHome home;

	UserHomeDataChangeListener(ActivityUserHome home) {
		super();
		this.home = home;
	}

	@Override
	public final void onClose() {
		ActivityUserHome.closeSession(home);
	}

}

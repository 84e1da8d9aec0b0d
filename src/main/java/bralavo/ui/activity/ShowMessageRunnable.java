/*
 * Shows the given message as a short toast, using the application context.
 */
package bralavo.ui.activity;

import kotg.bralavo.util.UiUtils;

final class ShowMessageRunnable
implements Runnable {
	
	final ActivityDriveFolderList activity;
	
	final String message;
	
	ShowMessageRunnable(ActivityDriveFolderList adfl, String message) {
		this.activity = adfl;
		this.message = message;
	}

	@Override
	public final void run() {
		UiUtils.showShortToastText(activity.getApplicationContext(), message);
	}
}

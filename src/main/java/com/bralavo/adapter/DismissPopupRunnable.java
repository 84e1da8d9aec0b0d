/*
 * Closes a BladeView's letter popup if one was ever created; BladeView posts it after a touch
 * ends.
 */
package com.bralavo.adapter;

final class DismissPopupRunnable implements Runnable {
	final BladeView blade;
	
	DismissPopupRunnable(BladeView blade) {
		this.blade = blade;
	}

	@Override
	public final void run() {
		if (blade.popupWindow != null) {
			blade.popupWindow.dismiss();
		}
	}
}

/*
 * Dialog button callback that ignores the click; the stored note activity is never read here.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class CreateNoteNoopListener implements DialogInterface.OnClickListener {
	final ActivityCreateNote activity;
	CreateNoteNoopListener(ActivityCreateNote activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}

/*
 * Broadcast receiver that reloads the collection list's data only when the upload result read from
 * the intent has index 0; any other result is ignored.
 */
package app.bralavo.ui.fragment.document;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotg.bralavo.util.IntentExtras;

final class CollectionListReceiver extends BroadcastReceiver {
	private final CollectionListFragment fragment;

	CollectionListReceiver(final CollectionListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (IntentExtras.getUploadResult(intent).index == 0) {
			fragment.reloadData();
		}
	}
}

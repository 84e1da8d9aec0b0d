/*
 * Looks up the item tied to the given key, wraps it in an intent and sends it with code 2100 to
 * the application's worker handler. It then reloads the fragment's data.
 */
package app.bralavo.ui.fragment.document;

import android.content.Intent;
import android.os.Handler;

import com.bralavo.MyApp;

import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.util.IntentExtras;

final class DocumentSendRunnable implements Runnable {
	private final DocumentListFragment fragment;
	private final String key;

	DocumentSendRunnable(final DocumentListFragment fragment, final String key) {
		this.fragment = fragment;
		this.key = key;
	}

	@Override
	public final void run() {
		try {
			final AssetDetail asset = DocumentListFragment.getPreviousItem(fragment, key);
			final Handler handler = ((MyApp) fragment.getActivity().getApplication()).getWorkerHandler();

			// If there is no worker handler, the message is skipped, but the reload below still
			// runs.
			if (handler != null) {
				final Intent data = new Intent();

				IntentExtras.putSimpleAsset(data, asset);
				handler.obtainMessage(2100, data).sendToTarget();
			}

			fragment.reloadData();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}

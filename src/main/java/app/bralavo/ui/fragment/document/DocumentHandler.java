/*
 * Message handler for the document list that dispatches on the message code. Request completions
 * go to static callbacks on the fragment; other codes reload data, redraw the adapter or start an
 * asset task. The fragment is held through a weak reference, so a queued message does not keep the
 * fragment alive.
 */
package app.bralavo.ui.fragment.document;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import kotg.bralavo.request.AssetSyncRequest;
import kotg.bralavo.request.TagListRequest;

final class DocumentHandler extends Handler {
	private WeakReference fragmentRef;

	DocumentHandler(DocumentListFragment fragment) {
		try {
			fragmentRef = new WeakReference(fragment);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);

		try {
			final DocumentListFragment fragment = (DocumentListFragment) fragmentRef.get();

			switch (msg.what) {
				case 1000:
					DocumentListFragment.onAssetSyncFinished(fragment, (AssetSyncRequest) msg.obj);
					break;
				case 1006:
					DocumentListFragment.onTagListFinished(fragment, (TagListRequest) msg.obj);
					break;
				case 3002:
					if (fragment.adapter != null) {
						fragment.adapter.notifyDataSetChanged();
					}

					break;
				case 3003:
					// For code 3003, the sub-code in arg1 chooses between a full reload and only
					// redrawing the adapter; any other sub-code is ignored.
					switch (msg.arg1) {
						case 1000:
						case 1031:
							fragment.reloadData();
							break;
						case 1036:
							if (fragment.adapter != null) {
								fragment.adapter.notifyDataSetChanged();
							}
							break;
					}

					break;
				case 2100:
					if (fragment.getActivity() != null) {
						DocumentListFragment.runAssetTask(fragment, (String) msg.obj);
					}

					break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}

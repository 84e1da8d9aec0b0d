/*
 * Handles taps on an asset-list row using the document and position captured when the row was
 * bound. A container tap opens ActivityDocument with the adapter's documentName as "tagId", a
 * "from_doc_list" marker and the asset. A tap on the delete view forwards the position to the
 * adapter's delete listener.
 */
package bralavo.adapter;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.model.AssetDetail;
import bralavo.ui.activity.ActivityDocument;
import kotg.bralavo.util.IntentExtras;

final class DocumentClickListener implements View.OnClickListener {

    final AssetListAdapter adapter;

    final AssetDetail document;

    final int position;

    DocumentClickListener(AssetListAdapter adapter, AssetDetail document, int position) {
        this.adapter = adapter;
        this.document = document;
        this.position = position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
        case R.id.listItemContainer:
            Intent intent = new Intent(adapter.activity, ActivityDocument.class);
            intent.putExtra("tagId", adapter.documentName);
            intent.putExtra("come_from", "from_doc_list");
            IntentExtras.putSimpleAsset(intent, document);
            adapter.activity.startActivity(intent);
            break;
        case R.id.rightDelete:
            // With no listener registered, the delete tap does nothing.
            if (adapter.listener != null) {
                adapter.listener.onItemDelete(position);
            }
            break;

        default:
            break;
        }
    }
}

/*
 * Opens the tapped document: the row's asset is read from the list view's adapter and passed to
 * ActivityDocument, along with the fragment's sourceType as tagId. Each listener instance is tied
 * to one FragmentDocumentList.
 */
package kotg.bralavo.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.util.IntentExtras;
import bralavo.ui.activity.ActivityDocument;

/**
 * 文档列表项点击事件
 */
final class DocumentItemClickListener implements AdapterView.OnItemClickListener {

	final FragmentDocumentList documentList;

	DocumentItemClickListener(FragmentDocumentList list) {
		this.documentList = list;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The item comes from the adapter at the clicked position, so it matches what the row
		// shows; a null item opens nothing.
		AssetDetail item = (AssetDetail) documentList.getListView().getAdapter().getItem(position);
		if (item != null) {
			Context context = documentList.getActivity();
			Intent intent = new Intent(context, ActivityDocument.class);
			intent.putExtra("come_from", "from_doc_list");
			intent.putExtra("tagId", documentList.sourceType);
			IntentExtras.putSimpleAsset(intent, item);
			documentList.startActivity(intent);
		}
	}
}

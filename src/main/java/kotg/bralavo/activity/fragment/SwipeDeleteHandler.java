package kotg.bralavo.activity.fragment;

import kotg.bralavo.model.AssetDetail;
import bralavo.adapter.OnItemDeleteListener;
import app.bralavo.widget.SwipeListView;

final class SwipeDeleteHandler implements OnItemDeleteListener {
	final FragmentDocumentList documentList;

	SwipeDeleteHandler(FragmentDocumentList list) {
		this.documentList = list;
	}

	@Override
	public final void onItemDelete(int position) {
		// Asks the adapter to confirm deleting the item, then closes the swiped row so no row stays
		// open.
		AssetDetail item = (AssetDetail) this.documentList.documentAdapter.getItem(position);
		this.documentList.documentAdapter.confirmDelete(item);
		SwipeListView list = (SwipeListView)this.documentList.getListView();
		list.closeOpenView();
	}
}

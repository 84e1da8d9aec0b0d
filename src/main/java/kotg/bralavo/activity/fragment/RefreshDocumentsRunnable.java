package kotg.bralavo.activity.fragment;

final class RefreshDocumentsRunnable implements Runnable {
	final FragmentDocumentList documentList;
	RefreshDocumentsRunnable(FragmentDocumentList list) {
		this.documentList = list;
	}

	@Override
	public final void run() {
		// Reapplies sortDocuments to the current documents with the current loadMode.
		this.documentList.sortDocuments(
				documentList.documents, documentList.loadMode);
	}
}

package kotg.bralavo.activity.fragment;

final class RefreshDocumentsRunnable implements Runnable {
	final FragmentDocumentList documentList;
	RefreshDocumentsRunnable(FragmentDocumentList list) {
		this.documentList = list;
	}

	@Override
	public final void run() {
		// Reapplies access$3000 to the current documents with the current loadMode.
		FragmentDocumentList.access$3000(this.documentList,
				documentList.documents, documentList.loadMode);
	}
}

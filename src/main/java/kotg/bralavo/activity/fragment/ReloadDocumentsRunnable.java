/*
 * Reloads the fragment's content: the sharedTag source loads tags, and every other source loads
 * documents.
 */
package kotg.bralavo.activity.fragment;

final class ReloadDocumentsRunnable implements Runnable {
	final FragmentDocumentList documentList;

	ReloadDocumentsRunnable(FragmentDocumentList list) {
		this.documentList = list;
	}

	@Override
	public final void run() {
		if ("sharedTag".equals(documentList.sourceType)) {
			documentList.loadTags();
		} else {
			documentList.loadDocuments();
		}
	}
}

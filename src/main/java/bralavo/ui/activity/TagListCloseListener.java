/*
 * Finishes the tag document-list screen when the close view is clicked.
 */
package bralavo.ui.activity;

import android.view.View;

final class TagListCloseListener
implements View.OnClickListener {

	final ActivityDocumentListOfTag activity;
	
	TagListCloseListener(ActivityDocumentListOfTag adlot){
		this.activity = adlot;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}

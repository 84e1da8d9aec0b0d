/*
 * Sets the tag manager's sort order from the chosen index, 0 for ascending and 1 for descending by
 * tagLabel; any other index keeps the old order, and the tags reload in every case.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class SortDialogClickListener implements DialogInterface.OnClickListener {
	
	final SortButtonClickListener owner;
	
	SortDialogClickListener(SortButtonClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			owner.manager.sortOrder = " tagLabel asc";
		}else if(which == 1){
			owner.manager.sortOrder = " tagLabel desc";
		}
		owner.manager.reloadTags();
	}
}

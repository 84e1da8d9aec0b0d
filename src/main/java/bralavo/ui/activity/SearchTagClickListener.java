/*
 * Opens tag search after handing it the adapter's current tag items through a static setter, so
 * the items are set before the activity starts; any exception is printed and swallowed.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

final class SearchTagClickListener implements View.OnClickListener {

	final ActivityTagManager manager;
	
	SearchTagClickListener(ActivityTagManager manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public final void onClick(View v) {
		try {
			Intent intent = new Intent(manager, KotgSearchTagActivity.class);
			KotgSearchTagActivity.setSearchResults(manager.tagAdapter.getItems());
			manager.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

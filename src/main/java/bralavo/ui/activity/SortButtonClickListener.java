/*
 * Shows a sort dialog on the tag manager with ascending and descending name options, and
 * SortDialogClickListener applies the choice; any exception is printed and swallowed.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.UiUtils;

final class SortButtonClickListener implements View.OnClickListener {

	final ActivityTagManager manager;

	SortButtonClickListener(ActivityTagManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onClick(View v) {
		try {
			DialogInterface.OnClickListener listener = new SortDialogClickListener(this);
			// Order matters here, because SortDialogClickListener maps index 0 to ascending and
			// index 1 to descending.
			String[] items = new String[] { 
					manager.getString(R.string.text_view_sort_by_name_aesc), 
					manager.getString(R.string.text_view_sort_by_name_dsc) 
				};
			UiUtils.showListDialog(manager, manager.getString(R.string.text_view_sort_by), items, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Swaps the fragment shown in the tab bar's content area when a bottom tab radio button is
 * checked. The favorites and notes tabs share DocumentListFragment with different type keys, while
 * the people and me tabs get their own fragments. Each change commits a replace transaction
 * holding a freshly built page.
 */
package com.bralavo.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.bralavo.R;

final class TabContainerCheckListener implements RadioGroup.OnCheckedChangeListener {
	final TabContainerFragment fragment;
	final View view;
	
	TabContainerCheckListener(TabContainerFragment caller, View tabView) {
		fragment = caller;
		view = tabView;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment page = null;

		View tabContainer = view;
		int id1 = tabContainer.findViewById(R.id.tab_collections).getId();
		int id2 = tabContainer.findViewById(R.id.tab_notes).getId();
		int id3 = tabContainer.findViewById(R.id.tab_people).getId();
		int id4 = tabContainer.findViewById(R.id.tab_me).getId();

		if (checkedId == id1) {
			page = DocumentListFragment.newInstance(
					"favorite", true);
		} else if (checkedId == id2) {
			page = DocumentListFragment.newInstance(
					"note", true);
		} else if (checkedId == id3) {
			page = new ContactListFragment();
		} else if (checkedId == id4) {
			page = new MeFragment();
		}

		// Every check creates a new fragment instance, so the previous tab's fragment state is not
		// kept across switches.
		fragment.getFragmentManager().beginTransaction().replace(R.id.tabbar_content, page).commit();
	}
}

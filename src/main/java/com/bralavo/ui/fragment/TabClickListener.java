/*
 * Click handler for tab views: it finds the clicked view's index in the tab strip and moves the
 * view pager to that page.
 */
package com.bralavo.ui.fragment;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	final SlidingTabLayout layout;
	
	private TabClickListener(SlidingTabLayout caller) {
		layout = caller;
	}

	TabClickListener(SlidingTabLayout caller, byte unused) {
		this(caller);
	}

	@Override
	public final void onClick(View view) {
		// Views are matched by identity; a view that is not in the strip changes nothing.
		for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
			if (view == layout.tabStrip.getChildAt(i)) {
				layout.viewPager.setCurrentItem(i);
				break;
			}
		}
	}
}

/*
 * Pager listener that keeps the sliding tab strip in step with the view pager and forwards every
 * callback to the layout's optional pageListener. Scroll callbacks move the indicator and the tab
 * row continuously. A selection marks the chosen tab and, when the pager is idle, snaps the
 * indicator to it.
 */
package com.bralavo.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final SlidingTabLayout layout;
	/**
	 * Last scroll state reported by the pager, read by onPageSelected.
	 */
	private int scrollState;
	
	private TabPageChangeListener(SlidingTabLayout caller) {
		layout = caller;
	}

	TabPageChangeListener(SlidingTabLayout caller, byte unused) {
		this(caller);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		int tabCount = layout.tabStrip.getChildCount();
		// Out-of-range positions are ignored, so an empty strip never reaches getChildAt.
		if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
			return;
		}

		layout.tabStrip.setScrollPosition(position, positionOffset);

		View selectedTitle = layout.tabStrip.getChildAt(position);
		// The tab row scrolls by the same fraction of the current tab's width; for example, offset
		// 0.5 on a 200 px tab adds 100 px.
		int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle
				.getWidth()) : 0;
		layout.scrollToTab(position, extraOffset);

		if (layout.pageListener != null) {
			layout.pageListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		scrollState = state;

		if (layout.pageListener != null) {
			layout.pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public final void onPageSelected(int position) {
		// While dragging or settling, onPageScrolled already positions the indicator, so it is
		// snapped here only when the pager is idle.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			layout.tabStrip.setScrollPosition(position, 0f);
			layout.scrollToTab(position, 0);
		}

		// Exactly one child is marked selected and all others are cleared.
		for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
			layout.tabStrip.getChildAt(i).setSelected(
					position == i);
		}

		if (layout.pageListener != null) {
			layout.pageListener.onPageSelected(position);
		}
	}
}

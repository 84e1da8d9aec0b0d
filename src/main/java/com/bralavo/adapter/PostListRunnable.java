package com.bralavo.adapter;

import android.view.View;

/**
 * The adapter side of PinnedHeaderListView: the header state for a row (0 hidden, 1 pinned at the
 * top, 2 pushed up by the next section) and the filling of the header for that row.
 */
public interface PostListRunnable {
	int getPinnedHeaderState(int position);

	void configurePinnedHeader(View header, int position);
}

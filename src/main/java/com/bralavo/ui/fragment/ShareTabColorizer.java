/*
 * Colorizer that paints every tab indicator white, whatever the position, reading the color from
 * the fragment's resources.
 */
package com.bralavo.ui.fragment;

import com.bralavo.R;

final class ShareTabColorizer implements TabColorizer {
	final ShareContainerFragment fragment;
	
	ShareTabColorizer(ShareContainerFragment caller) {
		fragment = caller;
	}

	@Override
	public final int getIndicatorColor(int position) {
		return fragment.getResources().getColor(R.color.white);
	}
}

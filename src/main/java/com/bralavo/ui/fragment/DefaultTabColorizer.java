/*
 * Colorizer that cycles through a fixed list of indicator colors by tab position.
 */
package com.bralavo.ui.fragment;

final class DefaultTabColorizer implements TabColorizer {

	private int[] colors;

	private DefaultTabColorizer() {}

	DefaultTabColorizer(byte unused) {
		this();
	}

	@Override
	public final int getIndicatorColor(int position) {
		// Positions wrap with modulo, so with three colors position 4 uses colors[1]; the array
		// must be set and non-empty before the first call.
		return colors[position % colors.length];
	}

	final void setIndicatorColors(int... colors) {
		this.colors = colors;
	}
}

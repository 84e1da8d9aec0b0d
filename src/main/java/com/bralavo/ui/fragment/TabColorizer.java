/*
 * Supplies the indicator color the tab strip should draw for a given tab position.
 */
package com.bralavo.ui.fragment;

public abstract interface TabColorizer {
	public abstract int getIndicatorColor(int position);
}

package com.bralavo.adapter;

/**
 * Told by BladeView which index label the finger is on.
 */
public interface SectionSelectListener {
	void onSectionSelected(String label);
}

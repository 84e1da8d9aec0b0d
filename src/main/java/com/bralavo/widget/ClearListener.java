package com.bralavo.widget;

/**
 * Told when an input is cleared.
 */
public interface ClearListener {
	void onClear();
}

/*
 * Callback taking a packed ARGB color chosen on the wheel.
 */
package app.bralavo.widget;

public interface OnColorSelectedListener {
	void onColorSelected(int color);
}

/*
 * Callback receiving a chosen label together with its index.
 */
package app.bralavo.widget;

public interface OnSelectionListener {
	void onSelected(String label, int index);
}

/*
 * No-argument notification callback; implementers receive no details of the removal.
 */
package app.bralavo.widget;

public interface OnSpanRemovedListener {
	public void onSpanRemoved();
}

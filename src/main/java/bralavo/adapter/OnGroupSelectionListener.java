/*
 * Callback run after a group checkbox click has updated GroupPickAdapter's selection.
 */
package bralavo.adapter;

public interface OnGroupSelectionListener {
    void onSelectionChanged();
}

/*
 * Callback run after a contact checkbox click has updated ContactPickAdapter's selection.
 */
package bralavo.adapter;

public interface OnContactSelectionListener {
    void onSelectionChanged();
}

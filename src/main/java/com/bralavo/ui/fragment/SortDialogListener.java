/*
 * Maps the chosen list position to the manager's sortOrder clause, then reloads.
 */
package com.bralavo.ui.fragment;

import android.content.DialogInterface;

final class SortDialogListener implements DialogInterface.OnClickListener {
    final SortClickListener sortButtonListener;

    SortDialogListener(SortClickListener listener) {
        sortButtonListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int pos) {
        // A position other than 0 or 1 leaves sortOrder unchanged, yet loadTags below still runs.
        if (pos == 0) {
            sortButtonListener.manager.sortOrder = " tagLabel asc";
        } else if (pos == 1) {
            sortButtonListener.manager.sortOrder = " tagLabel desc";
        }

        sortButtonListener.manager.loadTags();
    }
}

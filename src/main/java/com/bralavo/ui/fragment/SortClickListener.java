/*
 * On click, shows a list dialog with the two name-sort choices; SortDialogListener reads the
 * chosen position and reloads the manager's tags.
 */
package com.bralavo.ui.fragment;

import android.view.View;

import com.bralavo.R;
import com.bralavo.util.UiUtils;

final class SortClickListener implements View.OnClickListener {
    final FragmentTagManager manager;

    SortClickListener(FragmentTagManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        // Order matters: index 0 is ascending and index 1 descending, matching the positions
        // SortDialogListener checks.
        String[] sortOptionTexts = {
                manager.getString(R.string.text_view_sort_by_name_aesc),
                manager.getString(R.string.text_view_sort_by_name_dsc)
        };
        SortDialogListener listener = new SortDialogListener(this);
        String title = manager.getString(R.string.text_view_sort_by);

        // The list dialog is shown with the activity context.
        UiUtils.showListDialog(manager.getActivity(),
                title, sortOptionTexts, listener);
    }
}

/*
 * Opens the tag sort dialog with two choices: name ascending and name descending.
 */
package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;
import com.bralavo.util.UiUtils;

final class SortClickListener implements View.OnClickListener
{
    final ActivityTagManager tagManager;

    SortClickListener(ActivityTagManager tagManager)
    {
        this.tagManager = tagManager;
    }

    @Override
    public final void onClick(View view)
    {
        SortDialogListener itemsOnClick = new SortDialogListener(this);
        // The item order matters, because SortDialogListener maps index 0 to ascending and index 1
        // to descending.
        String[] items = new String[2];
        items[0] = tagManager.getString(R.string.text_view_sort_by_name_aesc);
        items[1] = tagManager.getString(R.string.text_view_sort_by_name_dsc);
        UiUtils.showListDialog(tagManager, tagManager.getString(R.string.text_view_sort_by), items, itemsOnClick);
    }
}

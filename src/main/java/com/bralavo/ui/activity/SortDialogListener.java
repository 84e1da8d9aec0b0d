/*
 * Applies the choice from the tag sort dialog. Index 0 or 1 sets the sort string that
 * TagLoadRunnable passes to listTagsOrdered, and then the list is refreshed.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class SortDialogListener implements DialogInterface.OnClickListener
{
    final SortClickListener sortListener;

    SortDialogListener(SortClickListener sortListener)
    {
        this.sortListener = sortListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        if (i == 0)
        {
            sortListener.tagManager.sortOrder = " tagLabel asc";
        }
        else if (i == 1)
        {
            sortListener.tagManager.sortOrder = " tagLabel desc";
        }
        // Any other index leaves sortOrder unchanged, but the list is still refreshed.
        sortListener.tagManager.refresh();
    }
}

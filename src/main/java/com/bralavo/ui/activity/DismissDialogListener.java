/*
 * Dialog button listener for the tag manager whose onClick is empty, so pressing that button
 * leaves the tags untouched.
 */
package com.bralavo.ui.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
    final ActivityTagManager tagManager;

    DismissDialogListener(ActivityTagManager tagManager)
    {
        this.tagManager = tagManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {

    }
}

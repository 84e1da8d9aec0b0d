/*
 * Dialog click listener with an empty onClick, so choosing this button leaves all contact data
 * unchanged.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class ContactDialogCancelListener implements DialogInterface.OnClickListener
{
    final ActivityContact contact;

    ContactDialogCancelListener(ActivityContact contact)
    {
        this.contact = contact;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
    }
}

/*
 * Positive action of the delete-contacts dialog: it deletes the chosen contacts through the static
 * ActivityContact.deleteContacts, then reloads the list so the removed entries disappear.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

import java.util.List;

final class ContactDeleteConfirmListener implements DialogInterface.OnClickListener
{
    final ActivityContact contactActivity;
    final List selected;

    ContactDeleteConfirmListener(ActivityContact contactActivity, List selected)
    {
        this.contactActivity = contactActivity;
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        ActivityContact.deleteContacts(selected);
        contactActivity.reloadContacts();
    }
}

/*
 * Handles the cancel button of a tag manager dialog and takes no action when clicked.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class TagManagerCancelListener implements DialogInterface.OnClickListener
{
    final ActivityTagManager activity ;


    TagManagerCancelListener(ActivityTagManager activity)
    {
        this.activity = activity ;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}

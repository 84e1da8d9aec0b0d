/*
 * Handles the cancel button of the logout confirmation dialog built in SettingsClickListener, and
 * takes no action when clicked.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class LogoutCancelListener implements DialogInterface.OnClickListener
{
    final SettingsClickListener listener ;


    LogoutCancelListener(SettingsClickListener listener)
    {
        this.listener = listener ;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}

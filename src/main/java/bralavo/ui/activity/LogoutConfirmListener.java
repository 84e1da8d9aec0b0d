/*
 * Handles the confirm button of the logout dialog by reaching the settings activity through the
 * SettingsClickListener that built it and calling startClearing.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener
{
    final SettingsClickListener listener ;


    LogoutConfirmListener(SettingsClickListener listener)
    {
        this.listener = listener ;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        listener.settings.startClearing() ;
    }
}

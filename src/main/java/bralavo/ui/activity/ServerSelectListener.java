/*
 * Turns a tap in the server list dialog into a server choice by passing the entry at the tapped
 * index to selectServer.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

import kotg.bralavo.model.ServerEntry;

final class ServerSelectListener implements DialogInterface.OnClickListener
{
    final SplashClickListener listener ;


    ServerSelectListener(SplashClickListener listener)
    {
        this.listener = listener ;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The index works because SplashClickListener builds the dialog items from servers in the
        // same order.
        final ServerEntry saveSettings = listener.activity.servers.get(which);
        listener.activity.selectServer(saveSettings);
    }
}

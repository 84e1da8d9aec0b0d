/*
 * Handles the dialog's negative button: it exits the process when the update is mandatory, and
 * otherwise the click only lets the dialog close.
 */
package com.bralavo.util;

import android.content.DialogInterface;

/** 升级强制退出 */
public final class ExitClickListener implements DialogInterface.OnClickListener {
    final AppUpdater updater;

    public ExitClickListener(AppUpdater theUpdater) {
        updater = theUpdater;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (updater.mustUpdate) {
            System.exit(0);
        }
    }

}

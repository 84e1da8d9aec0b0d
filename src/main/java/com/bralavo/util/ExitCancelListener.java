/*
 * When the update dialog is cancelled, ends the whole process if the update is mandatory, and
 * otherwise does nothing.
 */
package com.bralavo.util;

import android.content.DialogInterface;

/** 升级强制退出 */
public final class ExitCancelListener implements DialogInterface.OnCancelListener {
    final AppUpdater updater;

    public ExitCancelListener(AppUpdater theUpdater) {
        updater = theUpdater;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (updater.mustUpdate) {
            System.exit(0);
        }
    }

}

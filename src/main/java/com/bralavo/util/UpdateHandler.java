/*
 * Receives the version check result on the handler's thread, decides whether an update exists and
 * whether it is mandatory, and shows the update dialog.
 */
package com.bralavo.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.bralavo.net.request.VersionCheck;

import java.util.Locale;

/** 版本更新 */
final class UpdateHandler extends Handler {
    final AppUpdater updater;

    UpdateHandler(AppUpdater theUpdater) {
        super();

        updater = theUpdater;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            case 1096:
                // Messages with what 1096 carry a VersionCheck in obj; other codes only reach the
                // base handler.
                VersionCheck result = (VersionCheck) msg.obj;
                int versionCode = updater.getVersionCode();

                // For example, with installed 40, server 42 and compatibleFrom 41, an update
                // exists and is mandatory; with compatibleFrom 40 it is optional. An installed
                // code of 0 from a failed lookup makes any positive server code an update.
                updater.hasUpdate = result.versionCode > versionCode;
                updater.mustUpdate = result.compatibleFrom > versionCode;

                if (updater.hasUpdate) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(updater.activity);

                    builder.setTitle(updater.activity.getString(com.bralavo.R.string.app_name));

                    String language = Locale.getDefault().getLanguage();
                    String country = Locale.getDefault().getCountry();
                    // Chinese notes are shown only for language zh with country CN, in any letter
                    // case; every other locale gets the English notes.
                    String notes = language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("cn")
                        ? result.notesZhCn
                        : result.notesEnUs;

                    builder.setMessage(notes);
                    builder.setPositiveButton(com.bralavo.R.string.update_download_and_install,
                        new UpdateClickListener(updater));
                    builder.setOnCancelListener(new ExitCancelListener(updater));

                    DialogInterface.OnClickListener listener = new ExitClickListener(updater);

                    // Only the button label differs; the same listener uses mustUpdate to decide
                    // whether to exit.
                    if (updater.mustUpdate) {
                        builder.setNegativeButton(com.bralavo.R.string.update_exit, listener);
                    } else {
                        builder.setNegativeButton(com.bralavo.R.string.update_later, listener);
                    }

                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);

                    if (!updater.activity.isFinishing()) {
                        dialog.show();
                    }

                    // Stored after the dialog is built, which is early enough because the
                    // listeners read it only when a button is clicked.
                    updater.updateInfo = result;
                }

                break;
        }

        super.handleMessage(msg);
    }

}

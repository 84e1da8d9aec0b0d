/*
 * Shows message as a short toast using the application context; as a Runnable it can be posted to
 * the UI thread.
 */
package com.bralavo.ui.activity;

import com.bralavo.util.UiUtils;

final class ToastRunnable implements Runnable {

    final ActivityDriveFolderList activity;

    final String message;

    ToastRunnable(ActivityDriveFolderList activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        UiUtils.showShortToast(activity.getApplicationContext(), message);
    }
}

/*
 * Handles a failed drive request, and always clears the progress indicator first. A
 * LoginRequiredException becomes a "broadcast_need_oauth" broadcast carrying the exception's title
 * and url, which OAuthBroadcastReceiver handles. Any other error hides the progress container and
 * shows message as a long toast. When refresh is set, it then lists the folder's children again
 * through listCallback.
 */
package com.bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.drive.errors.LoginRequiredException;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.UiUtils;

final class FetchFailureRunnable implements Runnable {

    final ActivityDriveFolderList activity;

    final Exception exception;

    final String message;

    final boolean refresh;

    FetchFailureRunnable(ActivityDriveFolderList activity, Exception exception, String message, boolean refresh) {
        this.activity = activity;
        this.exception = exception;
        this.message = message;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        ActivityDriveFolderList.dismissProgress(activity);

        // A login failure skips both the toast and the reload; the receiver either opens the login
        // screen or closes this one.
        if (exception instanceof LoginRequiredException) {
            Intent intent = new Intent("broadcast_need_oauth");
            LoginRequiredException loginException = (LoginRequiredException) exception;
            IntentUtils.putTitle(intent, loginException.getTitle());
            IntentUtils.putUrl(intent, loginException.getUrl());
            activity.sendBroadcast(intent);
        } else {
            activity.progressContainer.setVisibility(View.GONE);

            // Show failure message
            UiUtils.showLongToast(activity.getApplicationContext(), message);
            if (refresh) {
                activity.driveFile.listChildren(activity.listCallback);
            }
        }
    }
}

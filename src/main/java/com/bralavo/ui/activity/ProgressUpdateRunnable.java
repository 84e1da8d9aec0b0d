package com.bralavo.ui.activity;

/**
 * Pushes an upload progress value to the dialog; it touches a view, so run it on the UI thread.
 */
final class ProgressUpdateRunnable implements Runnable {

    final ActivityDriveFolderList activity;

    final int progress;

    ProgressUpdateRunnable(ActivityDriveFolderList activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // a value posted before the upload ended (done, refused or cancelled) finds no dialog
        if (activity.uploadDialog != null)
            activity.uploadDialog.setProgress(progress);
    }
}

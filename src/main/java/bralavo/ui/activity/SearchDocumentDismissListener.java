/*
 * Ties a running asset search to its dialog: whenever the dialog is dismissed, for any reason, the
 * stored request is asked to cancel in the background.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

import kotg.bralavo.request.AssetSearchRequest;

final class SearchDocumentDismissListener implements
        DialogInterface.OnDismissListener {
    final KotgSearchDocumentActivity activity;
    final AssetSearchRequest task;

    SearchDocumentDismissListener(
            KotgSearchDocumentActivity activity,
            AssetSearchRequest task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onDismiss(
            DialogInterface dialog) {
        // ダイアログが閉じられた時タスクをキャンセル
        task.cancelInBackground();
    }
}

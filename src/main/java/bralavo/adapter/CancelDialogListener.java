/*
 * Negative-button handler for a confirmation dialog on the asset list; clicking it runs no code,
 * so the dialog simply closes as the platform's default.
 */
package bralavo.adapter;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final AssetListAdapter adapter;

    CancelDialogListener(AssetListAdapter adapter) {
        this.adapter = adapter;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing
    }
}

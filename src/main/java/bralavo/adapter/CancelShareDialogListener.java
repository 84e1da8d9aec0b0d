package bralavo.adapter;

import android.content.DialogInterface;

/**
 * Cancel listener of the share tag dialog. It does nothing.
 *
 */
final class CancelShareDialogListener implements DialogInterface.OnClickListener {

    final TagListAdapter adapter;

    /**
     * Create an instance of {@code CancelShareDialogListener}
     */
    CancelShareDialogListener(TagListAdapter adapter) {
        this.adapter = adapter;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.DialogInterface.OnClickListener#onClick(android.
     * content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}

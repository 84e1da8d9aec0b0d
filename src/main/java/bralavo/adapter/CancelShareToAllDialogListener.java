package bralavo.adapter;

import android.content.DialogInterface;

/**
 * Cancel listener of the share tag to all dialog. It does nothing.
 *
 */
final class CancelShareToAllDialogListener implements DialogInterface.OnClickListener {

    final TagListAdapter adapter;

    /**
     * Create an instance of {@code CancelShareToAllDialogListener}
     */
    CancelShareToAllDialogListener(TagListAdapter adapter) {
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

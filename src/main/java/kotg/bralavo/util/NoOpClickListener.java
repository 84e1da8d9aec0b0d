/*
 * Dialog button listener that does nothing; showQuitConfirm uses it as the cancel action.
 */
package kotg.bralavo.util;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing.
    }
}

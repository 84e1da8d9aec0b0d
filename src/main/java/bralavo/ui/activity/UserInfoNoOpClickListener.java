/*
 * Dialog click listener whose onClick does nothing, for a button that needs no action beyond the
 * dialog's own handling.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class UserInfoNoOpClickListener implements
        DialogInterface.OnClickListener
{
    final UserInfoClickListener outer;

    UserInfoNoOpClickListener(UserInfoClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
    }
}

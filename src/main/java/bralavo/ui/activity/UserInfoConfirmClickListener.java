/*
 * Dialog button listener that logs the user out by calling ActivityUserInfo.logOut with the
 * activity held by the outer click listener.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

final class UserInfoConfirmClickListener implements
        DialogInterface.OnClickListener
{
    final UserInfoClickListener outer;

    UserInfoConfirmClickListener(UserInfoClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        ActivityUserInfo.logOut(outer.activity);
    }
}

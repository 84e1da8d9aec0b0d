package bralavo.ui.activity;

import android.content.DialogInterface;

import com.bralavo.R;

import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.UiUtils;

/**
 * Handles the item chosen in the avatar source dialog. Index 0 takes a photo with the camera and
 * index 1 picks one from the album. Any other index does nothing.
 */
final class UserInfoDialogClickListener implements
        DialogInterface.OnClickListener
{
    final UserInfoClickListener outer;

    UserInfoDialogClickListener(UserInfoClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        try {
            // Both actions need the SD card. Without it only a toast is shown, whichever item was
            // chosen.
            if (FileUtils.isSdCardAvailable()) {
                switch (which) {
                    case 0:
                        ActivityUserInfo.takePhoto(outer.activity);
                        break;

                    case 1:
                        ActivityUserInfo.pickPhoto(outer.activity);
                        break;
                }
            } else {
                UiUtils.showShortToast(
                        outer.activity.getApplicationContext(),
                        R.string.toast_no_sdcard);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Routes clicks on the settings screen to their actions by view id. Back closes the screen.
 * Profile, contact, help and about each open their own activity. Language opens a picker and waits
 * for its result. Logout first asks for confirmation: the dialog's confirm button goes through
 * LogoutConfirmListener, which calls startClearing on this same settings activity, and its cancel
 * button does nothing. A view with any other id is ignored.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.UiUtils;

final class SettingsClickListener implements View.OnClickListener
{
    final ActivitySettings settings;


    SettingsClickListener(ActivitySettings activity)
    {
        settings = activity ;
    }


    @Override
    public final void onClick(View v)
    {
        Intent intent ;
        switch(v.getId())
        {
            case R.id.btnBack:
                settings.finish();
                break ;

            case R.id.textProfile:
                intent = new Intent(settings, ActivityUserInfo.class);
                settings.startActivity(intent);
                break ;

            case R.id.textLanguage:
                intent = new Intent(settings, ActivitySelectLanguage.class);
                // The picker's result comes back to the settings activity under request code
                // 10000.
                settings.startActivityForResult(intent, 10000);
                break ;

            case R.id.textContact:
                intent = new Intent(settings, ActivityContact.class);
                settings.startActivity(intent);
                break ;

            case R.id.textHelp:
                intent = new Intent(settings, ActivitySupport.class);
                settings.startActivity(intent);
                break ;

            case R.id.textAbout:
                intent = new Intent(settings, ActivityAbout.class);
                settings.startActivity(intent);
                break ;

            case R.id.textLogout:
                // Both dialog listeners get this object rather than the activity, and they reach
                // the activity through its settings field.
                DialogInterface.OnClickListener confirmListener = new LogoutConfirmListener(this);
                DialogInterface.OnClickListener cancelListener  = new LogoutCancelListener(this);
                UiUtils.showConfirmDialog(settings, settings.getString(R.string.notice_confirm_logout),
                        settings.getString(R.string.notice_quit_confirm_ok), confirmListener,
                        settings.getString(R.string.notice_quit_confirm_cancel), cancelListener);
                break ;
        }
    }
}

/*
 * Handles taps on the splash screen's login, register and server-picker buttons. The server picker
 * reads the notice text to tell what state the server-list fetch is in. After a failed fetch, a
 * tap sends message 3 to fetch again. While a fetch is running, taps are ignored. Once servers are
 * loaded, their names are shown in a list dialog.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.model.ServerEntry;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

final class SplashClickListener implements View.OnClickListener
{
    final ActivitySplash activity ;


    SplashClickListener(ActivitySplash activity)
    {
        this.activity = activity ;
    }


    @Override
    public final void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btnLogin:
                activity.attemptLogin();
                break ;

            case R.id.btnRegister:
                final Intent intent = new Intent(activity, ActivityRegister.class);
                // The registration screen's result returns to the splash activity under request
                // code 16.
                activity.startActivityForResult(intent, 16) ;
                break ;

            case R.id.btnPickServer:
                String tip = activity.noticeText.getText().toString();
                // The notice text is compared with the localized string resources, so it must be
                // set from those same resources, as SplashHandler does, for the states to be told
                // apart.
                if (tip.equals(activity.getString(R.string.text_view_get_all_server_failed)))
                {
                    activity.handler.sendEmptyMessage(3);
                }
                else if (tip.equals(activity.getString(R.string.text_view_getting_all_server)))
                {
                    return ;
                }
                else if (activity.servers != null && activity.servers.size() > 0)
                {
                    DialogInterface.OnClickListener listener = new ServerSelectListener(this);
                    List<String> names = new ArrayList<String>();
                    for(final ServerEntry settings : activity.servers)
                    {
                        names.add(settings.name);
                    }
                    String[] items = StringUtils.toArray(names);

                    UiUtils.showListDialog(
                            activity,
                            activity.getString(R.string.text_view_select_server),
                            items, listener);
                }
                break ;
        }
    }
}

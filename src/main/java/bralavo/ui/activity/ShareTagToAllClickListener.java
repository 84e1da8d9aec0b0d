/*
 * Handles the share-to-all screen. Back closes it without changes, while OK passes the checkbox's
 * current state to updateShareToAll and then closes the screen.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

final class ShareTagToAllClickListener implements View.OnClickListener
{
    final ActivityShareTagToAll activity ;


    ShareTagToAllClickListener(ActivityShareTagToAll activity)
    {
        this.activity = activity ;
    }


    @Override
    public final void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btnBack:
                activity.finish();
                break ;

            case R.id.btnShareOK:
                activity.updateShareToAll(activity.shareToAllCheckBox.isChecked());
                activity.finish();
                break ;
        }
    }
}

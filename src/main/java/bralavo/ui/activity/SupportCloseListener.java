/*
 * Closes the support screen on any click, since the view id is not checked.
 */
package bralavo.ui.activity;

import android.view.View;

final class SupportCloseListener implements View.OnClickListener
{
    final ActivitySupport activity ;


    SupportCloseListener(ActivitySupport activity)
    {
        this.activity = activity ;
    }


    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}

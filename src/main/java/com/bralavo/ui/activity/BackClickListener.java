package com.bralavo.ui.activity;

import android.view.View;

/**
 * Back button of the about screen. It only finishes the activity.
 */
final class BackClickListener implements View.OnClickListener
{
    final AboutActivity activity;

    BackClickListener(AboutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}

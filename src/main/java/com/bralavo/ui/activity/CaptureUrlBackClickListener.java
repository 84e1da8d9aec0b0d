/*
 * Click handler for the URL capture screen's back button. It chooses between asking the activity
 * to confirm saving and cancelling at once, based on whether the URL field holds any text. Clicks
 * from any other view id fall through to the default case and do nothing.
 */
package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

import bralavo.ui.activity.ActivityCaptureUrl;

final class CaptureUrlBackClickListener implements View.OnClickListener
{
    final ActivityCaptureUrl activity;

    CaptureUrlBackClickListener(ActivityCaptureUrl activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnBack:
                // Back with non-blank input asks first. Only an empty or whitespace-only field
                // leaves the page at once.
                String inputString = activity.urlInput.getText().toString().trim();

                if (inputString.length() > 0)
                {
                    activity.confirmSaveNote();
                }
                else
                {
                    activity.cancelAndFinish();
                }
                break;

            default:
                break;
        }
    }
}

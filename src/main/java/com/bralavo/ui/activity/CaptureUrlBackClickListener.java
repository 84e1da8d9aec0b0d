package com.bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

final class CaptureUrlBackClickListener implements View.OnClickListener
{
    final CaptureUrlActivity activity;

    CaptureUrlBackClickListener(CaptureUrlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnBack:
                // Back clears non-blank input first. Only an empty or whitespace-only field leaves
                // the page.
                String inputString = activity.urlInput.getText().toString().trim();

                if (inputString.length() > 0)
                {
                    CaptureUrlActivity.clearInput(activity);
                }
                else
                {
                    activity.exitPage();
                }
                break;

            default:
                break;
        }
    }
}

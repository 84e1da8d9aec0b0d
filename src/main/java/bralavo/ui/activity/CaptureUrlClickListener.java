/*
 * Handles the three buttons of the URL capture screen. Capture checks and normalises the typed
 * address before handing it to startCapture, back asks to save only when text was typed, and close
 * always cancels.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.UiUtils;

final class CaptureUrlClickListener
    implements android.view.View.OnClickListener
{
    final ActivityCaptureUrl activity;

    CaptureUrlClickListener(ActivityCaptureUrl captureActivity)
    {
        activity = captureActivity;
    }

    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.btnCapture: 
            String inputUrl = activity.urlInput.getText().toString().trim();
            String wwwPrefix;
            try
            {
                if(inputUrl.startsWith("http://") || inputUrl.startsWith("https://"))
                {
                    activity.startCapture(inputUrl);
                } else
                {
                    wwwPrefix = "www.";
                    if(inputUrl.startsWith(wwwPrefix))
                    {
                        String httpScheme = "http://";
                        String fullUrl = httpScheme + inputUrl;
                        activity.startCapture(fullUrl);
                    } else
                    {
                        UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_url_invalid);
                    }
                }
            }
            catch(Exception exception)
            {
                // Any exception from startCapture is printed, and the click ends with no toast.
                exception.printStackTrace();
            }
            break;

        case R.id.btnBack: 
            // Whitespace-only input counts as empty and finishes without the save prompt.
            if(activity.urlInput.getText().toString().trim().length() > 0)
            {
                activity.confirmSaveNote();
                return;
            } else
            {
                activity.cancelAndFinish();
                return;
            }

        case R.id.btnClose: 
            activity.cancelAndFinish();
            break;
        }
    }
}

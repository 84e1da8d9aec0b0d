package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.UiUtils;

final class CaptureUrlClickListener
    implements android.view.View.OnClickListener
{
    final ActivityCaptureUrl activity;

    CaptureUrlClickListener(ActivityCaptureUrl activitycaptureurl)
    {
        activity = activitycaptureurl;
    }

    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.btnCapture: 
            String s = activity.urlInput.getText().toString().trim();
            String s1;
            try
            {
                if(s.startsWith("http://") || s.startsWith("https://"))
                {
                    activity.startCapture(s);
                } else
                {
                    s1 = "www.";
                    if(s.startsWith(s1))
                    {
                        String s2 = "http://";
                        String s4 = (new StringBuilder()).append(s2).append(s).toString();
                        activity.startCapture(s4);
                    } else
                    {
                        UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_url_invalid);
                    }
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            break;

        case R.id.btnBack: 
            // Asks for confirmation only when there is non-blank text to lose.
            if(activity.urlInput.getText().toString().trim().length() > 0)
            {
                activity.confirmSaveNote();
                return;
            } else
            {
                activity.cancelAndFinish();
                return;
            }

        // Close always leaves without asking, even with text typed.
        case R.id.btnClose: 
            activity.cancelAndFinish();
            break;
        }
    }
}

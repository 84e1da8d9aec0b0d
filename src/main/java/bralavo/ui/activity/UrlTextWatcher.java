/*
 * Keeps the capture button enabled only while the URL field holds non-blank text, rechecking after
 * every edit. The before-change and on-change callbacks do nothing.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class UrlTextWatcher
    implements TextWatcher
{
    final ActivityCaptureUrl activity;

    UrlTextWatcher(ActivityCaptureUrl activity)
    {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable)
    {
        // Because of the trim, "   " disables the button while " a " enables it.
        if(activity.urlInput.getText().toString().trim().length() > 0)
        {
            activity.captureButton.setEnabled(true);
            return;
        } else
        {
            activity.captureButton.setEnabled(false);
            return;
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}

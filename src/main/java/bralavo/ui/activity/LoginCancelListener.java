/*
 * Click listener that abandons login. It sets RESULT_CANCELED with an intent naming
 * ActivityPreLogin as the result data, then finishes the login activity so its caller receives
 * that result.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class LoginCancelListener implements android.view.View.OnClickListener
{
    final ActivityCCILogin activity;

    LoginCancelListener(ActivityCCILogin activitycciloginwebview)
    {
        activity = activitycciloginwebview;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(activity.getApplicationContext(), ActivityPreLogin.class);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
}

/*
 * Drives the login sequence once the web page yields tokens. Code 101 starts the activity's login
 * task, code 1098 reports the refresh-token request, and code 1017 reports the account profile
 * request. A refresh with status 0 keeps the progress shown and chains an AccountProfileRequest to
 * this activity's handler. A good profile returns RESULT_OK, opens KotgMainActivity and finishes.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bralavo.R;

import kotg.bralavo.request.AccountProfileRequest;
import kotg.bralavo.request.RefreshTokenRequest;
import kotg.bralavo.util.UiUtils;

final class LoginHandler extends Handler
{
    final ActivityCCILogin activity;

    LoginHandler(ActivityCCILogin activitycciloginwebview)
    {
        activity = activitycciloginwebview;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        case 1098: 
            if(((RefreshTokenRequest)message.obj).status == 0)
            {
                activity.showProgress();
                (new AccountProfileRequest(activity.handler, null, null)).execute();
                return;
            } else
            {
                // A failed refresh stops here with a toast, and no profile request is made.
                activity.dismissProgress();
                UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_login_failed);
                return;
            }

        case 1017: 
            if(AccountProfileRequest.isOk((AccountProfileRequest)message.obj))
            {
                Intent intent = new Intent(activity.getApplicationContext(), ActivityPreLogin.class);
                activity.setResult(Activity.RESULT_OK, intent);
                Intent mainIntent = new Intent(activity.getApplicationContext(), KotgMainActivity.class);
                activity.startActivity(mainIntent);
                activity.finish();
            } else
            {
                UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_login_failed);
            }
            // Progress is dismissed on both profile outcomes, after the success branch has already
            // called finish.
            activity.dismissProgress();
            return;

        case 101:
            activity.runLoginTask();
            return;
        }
    }
}

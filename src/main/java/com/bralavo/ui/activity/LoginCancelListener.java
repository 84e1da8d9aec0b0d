/*
 * Cancel button of the login screen. It finishes the login activity with RESULT_CANCELED and an
 * intent naming ActivityPreLogin, so the caller receives a cancelled result.
 */
package com.bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import bralavo.ui.activity.ActivityPreLogin;
import bralavo.ui.activity.ActivityCCILogin;

final class LoginCancelListener implements View.OnClickListener
{
    final ActivityCCILogin activity;

    LoginCancelListener(ActivityCCILogin activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent data = new Intent(activity.getApplicationContext(), ActivityPreLogin.class);
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }
}

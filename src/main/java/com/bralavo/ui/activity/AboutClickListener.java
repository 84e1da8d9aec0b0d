/*
 * Routes taps on the About screen. Three legal-text rows each open ActivityWeb with a fixed page
 * address and a localized title. The send-log row hands the app's log file to any app that can
 * handle a plain-text send. Views with any other id are ignored, and each case returns, so no case
 * falls through into the next one.
 */
package com.bralavo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.util.IntentUtils;

import java.io.File;

import bralavo.ui.activity.ActivityWeb;

final class AboutClickListener implements View.OnClickListener {
    /**
     * Host activity; it supplies the context for the intents and also launches them.
     */
    final AboutActivity activity;

    AboutClickListener(AboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewEULA:
                // The intent is built from the application context but started through the
                // activity, so no new-task flag is needed.
                Intent intent = new Intent(activity.getApplicationContext(), ActivityWeb.class);
                IntentUtils.putUrl(intent, "http://www.company.example/c/en/us/td/docs/general/warranty/English/EU1KEN_.html");
                // The title comes from MyApp.appContext. ActivityWeb gets the URL and the title as
                // IntentUtils extras.
                IntentUtils.putTitle(intent, MyApp.appContext.getString(R.string.text_view_settings_EULA));
                activity.startActivity(intent);
                return;
            case R.id.textViewPrivacyStatement:
                Intent privacyIntent = new Intent(activity.getApplicationContext(), ActivityWeb.class);
                IntentUtils.putUrl(privacyIntent, "http://www.company.example/web/mobile/privacy.html");
                IntentUtils.putTitle(privacyIntent, MyApp.appContext.getString(R.string.text_view_settings_privacy_statement));
                activity.startActivity(privacyIntent);
                return;
            case R.id.textViewSendLog:
                // This File is only a path to appLog.log in the app's external files directory,
                // and nothing here checks that the file exists.
                File filelocation = new File(activity.getExternalFilesDir(null), "appLog.log");
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"user@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filelocation));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                // createChooser makes the system show an app picker each time instead of using a
                // default handler.
                activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
                return;
            case R.id.textViewTermsConditions:
                Intent termsIntent = new Intent(activity.getApplicationContext(), ActivityWeb.class);
                IntentUtils.putUrl(termsIntent, "http://www.company.example/web/mobile/terms.html");
                IntentUtils.putTitle(termsIntent, MyApp.appContext.getString(R.string.text_view_settings_terms_conditions));
                activity.startActivity(termsIntent);
                return;
            default:
                return;
        }
    }
}

/*
 * Handles taps on the about screen by view id. The help row opens HelpActivity, and three rows
 * open ActivityWeb with a fixed URL and a localized title. The send-log row builds an e-mail
 * intent with the app's log file attached. Web rows also report a screen view to AnalyticsTracker,
 * and ids that match no case are ignored.
 */
package com.bralavo.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.bralavo.AnalyticsTracker;
import com.bralavo.EventActions;
import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.ScreenNames;
import bralavo.ui.activity.ActivityWeb;
import com.bralavo.ui.activity.HelpActivity;
import com.bralavo.util.IntentUtils;

import java.io.File;

/**
 * Bound to one AboutFragment, whose activity supplies every context used here and whose
 * startActivity launches every screen.
 */
final class AboutClickListener implements View.OnClickListener {
    final AboutFragment owner;

    AboutClickListener(AboutFragment param) {
        owner = param;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewHelp:
                Intent intentHelp = new Intent(owner.getActivity().getApplicationContext(), HelpActivity.class);
                owner.startActivity(intentHelp);
                break;

            case R.id.textViewEULA:
                Intent intentEULA = new Intent(owner.getActivity().getApplicationContext(), ActivityWeb.class);
                // URL and title go into the intent through IntentUtils. The three web cases differ
                // only in URL, title string and screen name, and in whether the screen view is
                // sent before or after startActivity.
                IntentUtils.putUrl(intentEULA,"http://www.company.example/c/en/us/td/docs/general/warranty/English/EU1KEN_.html");
                IntentUtils.putTitle(intentEULA, MyApp.appContext.getString(R.string.title_text_end_user_license_agreement));
                AnalyticsTracker.getInstance();
                AnalyticsTracker.sendScreenView(ScreenNames.meEula);
                owner.startActivity(intentEULA);
                break;

            case R.id.textViewTermsConditions:
                Intent intentTerms = new Intent(owner.getActivity().getApplicationContext(), ActivityWeb.class);
                IntentUtils.putUrl(intentTerms, "http://www.company.example/web/mobile/terms.html");
                IntentUtils.putTitle(intentTerms, MyApp.appContext.getString(R.string.text_view_settings_terms_conditions));
                owner.startActivity(intentTerms);
                AnalyticsTracker.getInstance();
                AnalyticsTracker.sendScreenView(ScreenNames.meTermsAndConditions);
                break;

            case R.id.textViewPrivacyStatement:
                Intent intentPrivacy = new Intent(owner.getActivity().getApplicationContext(), ActivityWeb.class);
                IntentUtils.putUrl(intentPrivacy, "http://www.company.example/web/mobile/privacy.html");
                IntentUtils.putTitle(intentPrivacy, MyApp.appContext.getString(R.string.title_text_privacy_statement));
                AnalyticsTracker.getInstance();
                AnalyticsTracker.sendScreenView(ScreenNames.mePrivacyStatement);
                owner.startActivity(intentPrivacy);
                break;

            case R.id.textViewSendLog:
                AnalyticsTracker.getInstance();
                AnalyticsTracker.sendEvent(EventActions.collectionsStarUnstar, ScreenNames.meAbout);
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"support@company.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "App Customer Support");
                email.putExtra(Intent.EXTRA_TEXT, "");
                // getExternalFilesDir(null) can return null when external storage is unavailable;
                // File then resolves the bare file name, which normally fails the exists check
                // below and leads to the toast.
                File attachmentLog = new File(owner.getActivity().getExternalFilesDir(null), "tataLog.log");
                if (attachmentLog.exists() && attachmentLog.canRead()) {
                    Uri uri = Uri.parse("file://" + attachmentLog);
                    email.putExtra(Intent.EXTRA_STREAM, uri);
                    owner.startActivity(Intent.createChooser(email, "Send email..."));
                } else {
                    // A missing or unreadable log stops the send entirely: only the toast appears
                    // and no chooser opens.
                    Toast.makeText(owner.getActivity(), "Attachment Error",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}

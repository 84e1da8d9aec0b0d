/*
 * Handles taps on the about screen. The back button closes the activity. Each of the three legal
 * links opens ActivityWeb with a fixed URL and a localized title, both put into the intent through
 * IntentExtras. Any exception while building or starting the intent is printed and swallowed, so a
 * failed tap leaves the screen as it was.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.MyApp;
import com.bralavo.R;

import kotg.bralavo.util.IntentExtras;

final class AboutClickListener implements View.OnClickListener
{
    /**
     * Activity whose finish and startActivity calls carry out every action; it is set once in the
     * constructor.
     */
    final ActivityAbout about;

    AboutClickListener(ActivityAbout about)
    {
        this.about = about;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent;

        try
        {
            // Views with any other id match no case and nothing happens.
            switch (v.getId())
            {
            case R.id.btn_back:
                about.finish();
                break;
            case R.id.txt_end_user_license_agreement:
                intent = new Intent(about.getApplicationContext(), ActivityWeb.class);
                IntentExtras.putUrl(intent,
                					"http://www.vendor.example/c/en/us/td/docs/general/warranty/English/EU1KEN_.html");
                // The title string is read through the application-wide context held in MyApp, not
                // through the activity.
                IntentExtras.putTitle(intent,
                					  MyApp.appContext.getString(R.string.title_text_end_user_license_agreement));
                about.startActivity(intent);
                break;
            case R.id.txt_privacy_policy:
                intent = new Intent(about.getApplicationContext(), ActivityWeb.class);
                IntentExtras.putUrl(intent, "http://www.vendor.example/web/mobile/privacy.html");
                IntentExtras.putTitle(intent,
                					  MyApp.appContext.getString(R.string.title_text_privacy_policy));
                about.startActivity(intent);
                break;
            case R.id.txt_terms_conditions:
                intent = new Intent(about.getApplicationContext(), ActivityWeb.class);
                IntentExtras.putUrl(intent, "http://www.vendor.example/web/mobile/terms.html");
                IntentExtras.putTitle(intent,
                					  MyApp.appContext.getString(R.string.title_text_terms_conditions));
                about.startActivity(intent);
                break;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}

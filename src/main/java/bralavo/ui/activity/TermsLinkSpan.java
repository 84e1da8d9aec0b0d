/*
 * Clickable text span on the registration screen that opens one of two legal pages in ActivityWeb,
 * chosen by the link name given at construction.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.IntentExtras;

final class TermsLinkSpan extends ClickableSpan {
  final ActivityRegister activity;
  private String linkName;

  TermsLinkSpan(final ActivityRegister activity, final String linkName) {
    this.activity = activity;
    this.linkName = linkName;
  }

  public void onClick(View widget) {
    Intent intent;
    // Names match case-insensitively, so "TERM_OF_SERVICE" also works; any other name makes the
    // click do nothing.
    if (linkName.equalsIgnoreCase("term_of_service")) {
      intent = new Intent(activity, ActivityWeb.class);
      // Each page gets a fixed address and a title from string resources.
      IntentExtras.putUrl(intent, "http://www.provider.example/legal/terms_condition.html");
      IntentExtras.putTitle(intent, activity.getString(R.string.title_text_terms_conditions));
      activity.startActivity(intent);
    } else if (linkName.equalsIgnoreCase("privacy_policy")) {
      intent = new Intent(activity, ActivityWeb.class);
      IntentExtras.putUrl(intent, "http://www.provider.example/legal/privacy.html");
      IntentExtras.putTitle(intent, activity.getString(R.string.title_text_privacy_statement));
      activity.startActivity(intent);
    }
  }
}

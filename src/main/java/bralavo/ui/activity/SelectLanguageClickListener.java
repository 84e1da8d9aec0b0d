/*
 * Finishes ActivitySelectLanguage with a result: OK returns the selected language id, and Back
 * returns a cancel result.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

final class SelectLanguageClickListener implements View.OnClickListener {
  final ActivitySelectLanguage activity;

  SelectLanguageClickListener(final ActivitySelectLanguage activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnSelectOK:
        Intent intent = new Intent();
        // The caller reads the id from the select_language extra of the result Intent.
        intent.putExtra("select_language", activity.getSelectedLanguageId());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        break;
      case R.id.btnBack:
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        break;
    }
  }
}

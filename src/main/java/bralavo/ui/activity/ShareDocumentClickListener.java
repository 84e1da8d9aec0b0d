/*
 * Closes the share-document contact picker: OK hands off to finishWithSelection, and Back sets a
 * cancel result and finishes here. Clicks on other views are ignored.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.view.View;

import com.bralavo.R;

final class ShareDocumentClickListener implements View.OnClickListener {
  final ActivitySelectContactForShareDocument activity;

  ShareDocumentClickListener(final ActivitySelectContactForShareDocument activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnSelectOK:
        activity.finishWithSelection();
        break;
      case R.id.btnBack:
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        break;
    }
  }
}

/*
 * Handles the tag name editor: Back cancels, Save returns the label together with the tagId the
 * screen was opened with, and Clear empties the field.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.IntentExtras;

final class TagNameClickListener implements View.OnClickListener {
  final ActivityInputTagName activity;

  TagNameClickListener(final ActivityInputTagName activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    Intent data;
    switch (v.getId()) {
      case R.id.btnBack:
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        break;
      case R.id.btnSave:
        data = new Intent();
        // The label is neither trimmed nor checked, so an empty name is returned as it is.
        IntentExtras.putTagLabel(data, activity.tagEdit.getText().toString());
        // tagId is copied unchanged from the launching Intent and is null if that extra was
        // absent.
        IntentExtras.putTagId(data, activity.getIntent().getStringExtra("tagId"));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
        break;
      case R.id.btnClear:
        activity.tagEdit.setText("");
        activity.clearButton.setVisibility(View.GONE);
        break;
    }
  }
}

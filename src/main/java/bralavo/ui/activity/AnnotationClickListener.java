/*
 * Handles the Cancel and OK buttons and taps on the main view of ActivityInputAnnotation, ending
 * the input with a result.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

final class AnnotationClickListener implements View.OnClickListener {
  final ActivityInputAnnotation activity;

  AnnotationClickListener(final ActivityInputAnnotation activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    Intent data;
    String comment;
    switch (v.getId()) {
      case R.id.btnCancel:
      // A tap on mainView takes exactly the same path as Cancel.
      case R.id.mainView:
        comment = activity.commentEdit.getText().toString();
        activity.setResult(Activity.RESULT_CANCELED);
        // Cancel keeps the typed text in AppSetting, while OK below resets it to an empty string.
        AppSetting.setUserInputAnnotation(comment);
        activity.closeInput();
        break;
      case R.id.btnOK:
        comment = activity.commentEdit.getText().toString();
        data = new Intent();
        // The annotationId is sent back with the untrimmed text.
        data.putExtra("annotationId", activity.annotationId);
        data.putExtra("annotationText", comment);
        activity.setResult(Activity.RESULT_OK, data);
        AppSetting.setUserInputAnnotation("");
        activity.closeInput();
        break;
    }
  }
}

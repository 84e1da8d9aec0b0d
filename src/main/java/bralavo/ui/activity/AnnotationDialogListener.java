/*
 * Progress callback for ActivityInputAnnotation that acts only on a BUTTON_NEGATIVE value and
 * ignores every other value.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.bralavo.config.AppSetting;

import app.bralavo.widget.OnProgressListener;

final class AnnotationDialogListener implements OnProgressListener {
  final ActivityInputAnnotation activity;

  AnnotationDialogListener(final ActivityInputAnnotation activity) {
    this.activity = activity;
  }

  @Override
  public void onProgress(int progress) {
    switch (progress) {
      // This follows the same steps as the Cancel button: a cancel result, the current text saved
      // to AppSetting, then closeInput.
      case DialogInterface.BUTTON_NEGATIVE:
        activity.setResult(Activity.RESULT_CANCELED);
        AppSetting.setUserInputAnnotation(activity.commentEdit.getText().toString());
        activity.closeInput();
        break;
    }
  }
}

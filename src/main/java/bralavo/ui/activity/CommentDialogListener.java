/*
 * Progress callback for ActivityInputComment that acts only on a BUTTON_NEGATIVE value and ignores
 * every other value.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.bralavo.config.AppSetting;

import app.bralavo.widget.OnProgressListener;

final class CommentDialogListener implements OnProgressListener {
  final ActivityInputComment activity;

  CommentDialogListener(final ActivityInputComment activity) {
    this.activity = activity;
  }

  @Override
  public void onProgress(int progress) {
    switch (progress) {
      // This follows the same steps as the Cancel button: a cancel result, the current text saved
      // to AppSetting, then closeInput.
      case DialogInterface.BUTTON_NEGATIVE:
        activity.setResult(Activity.RESULT_CANCELED);
        AppSetting.setUserInputComment(activity.commentEdit.getText().toString());
        activity.closeInput();
        break;
    }
  }
}

/*
 * Handles Cancel and OK on ActivityInputComment, closing the input with a result; clicks on other
 * views are ignored.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import kotg.bralavo.util.IntentExtras;

final class CommentClickListener implements View.OnClickListener {
  final ActivityInputComment activity;

  CommentClickListener(final ActivityInputComment activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    Intent intent;
    String comment;
    switch (v.getId()) {
      case R.id.btnCancel:
        comment = activity.commentEdit.getText().toString();
        activity.setResult(Activity.RESULT_CANCELED);
        // Cancel stores the untrimmed text in AppSetting, and OK below resets that stored value to
        // an empty string.
        AppSetting.setUserInputComment(comment);
        activity.closeInput();
        break;
      case R.id.btnOK:
        comment = activity.commentEdit.getText().toString();
        intent = new Intent();
        // Only the returned text is trimmed, so "  hi " comes back as "hi".
        IntentExtras.putInputString(intent, comment.trim());
        activity.setResult(Activity.RESULT_OK, intent);
        AppSetting.setUserInputComment("");
        activity.closeInput();
        break;
    }
  }
}

/*
 * Handles the input screen's buttons: save and close are passed to the screen, clear empties the
 * field and hides its clear button, and back closes at once or asks first.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

final class InputClickListener implements View.OnClickListener {

    final ActivityInput activity;

    InputClickListener(ActivityInput activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnSave:
            ActivityInput.save(activity);
            break;
        case R.id.btnClear:
            activity.tagEdit.setText("");
            // The button is hidden here directly, in addition to the text watcher's own hide on
            // empty text.
            activity.clearButton.setVisibility(View.GONE);
            break;
        case R.id.btnClose:
            ActivityInput.closeInput(activity);
            break;
        // The text is trimmed before the comparison, so "abc " with a stored value of "abc" closes
        // without asking.
        case R.id.btnBack:
            // Unchanged input closes at once, otherwise ask first
            if (activity.tagEdit.getText().toString().trim().equals(activity.inputValue)) {
                ActivityInput.closeInput(activity);
            } else {
                ActivityInput.confirmClose(activity);
            }
            break;
        }
    }

}

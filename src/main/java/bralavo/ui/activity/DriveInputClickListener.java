/*
 * Handles the buttons of the drive text input screen: save returns the trimmed text and the drive
 * file as an OK result, clear empties the field, and back closes without setting a result.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

final class DriveInputClickListener implements View.OnClickListener {

    final ActivityDriveInput activity;

    DriveInputClickListener(ActivityDriveInput activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnSave:
            Intent result = new Intent();
            // Trimmed, so " Docs " comes back as "Docs"; the caller reads it under the "input"
            // key.
            result.putExtra("input", activity.inputField.getText().toString().trim());
            result.putExtra("drive_file", activity.driveFile);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
            break;
        case R.id.btnClear:
            activity.inputField.setText("");
            break;
        case R.id.btnBack:
            activity.finish();
            break;
        }
    }

}

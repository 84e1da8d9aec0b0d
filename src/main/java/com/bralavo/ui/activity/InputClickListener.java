/*
 * Handles the three buttons of ActivityDriveInput. Back closes the screen without setting a
 * result. Clear empties the field. Save returns the trimmed text together with the drive item the
 * screen holds.
 */
package com.bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

final class InputClickListener implements View.OnClickListener {
    final ActivityDriveInput activity;

    InputClickListener(ActivityDriveInput activityDriveInput) {
        activity = activityDriveInput;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                activity.finish();
                return;
            case R.id.btnClear:
                activity.inputField.setText("");
                return;
            case R.id.btnSave:
                Intent intent = new Intent();
                // The text is trimmed, so "  a b " comes back as "a b". The caller reads the
                // result from the "input" and "drive_file" extras.
                intent.putExtra("input", activity.inputField.getText().toString().trim());
                intent.putExtra("drive_file", activity.driveFile);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            default:
                return;
        }
    }
}

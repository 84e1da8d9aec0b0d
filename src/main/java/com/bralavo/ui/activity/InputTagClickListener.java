/*
 * Handles the buttons of ActivityInputTagName. Back reports RESULT_CANCELED. Clear empties the tag
 * text and hides the clear button. Save returns the typed label plus the tag id the screen was
 * started with.
 */
package com.bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.util.IntentUtils;

import bralavo.ui.activity.ActivityInputTagName;

final class InputTagClickListener implements View.OnClickListener {
    final ActivityInputTagName activity;

    InputTagClickListener(ActivityInputTagName activityInputTagName) {
        activity = activityInputTagName;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return;
            case R.id.btnClear:
                activity.tagEdit.setText("");
                // setText("") also fires InputTagTextWatcher, which hides the button for empty
                // text as well.
                activity.clearButton.setVisibility(View.GONE);
                return;
            case R.id.btnSave:
                Intent intent = new Intent();
                IntentUtils.putTagLabel(intent, activity.tagEdit.getText().toString());
                // The id is copied from the launching intent's "tagId" extra, so the result pairs
                // the new label with the id the caller sent. It is null if no such extra was
                // given. Unlike ActivityDriveInput, the label is not trimmed.
                IntentUtils.putTagId(intent, activity.getIntent().getStringExtra("tagId"));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            default:
                return;
        }
    }
}

/*
 * Handles the note editor's messages by what code on this handler's thread. 5000 carries the body
 * parsed by HtmlParseRunnable and unlocks the editor, 1000 refreshes the alignment buttons, and
 * 1031 reports a NoteSaveRequest result; other codes are ignored.
 */
package com.bralavo.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.View;

import com.bralavo.R;
import com.bralavo.net.request.NoteSaveRequest;
import com.bralavo.util.UiUtils;

import bralavo.ui.activity.ActivityCreateNote;

final class CreateNoteHandler
        extends Handler {
    final ActivityCreateNote activity;

    CreateNoteHandler(ActivityCreateNote createnoteactivity) {
        activity = createnoteactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 5000:
                Spanned spanned = (Spanned) message.obj;
                // The editor is enabled and the loading layout hidden only once the parsed body
                // has been set.
                activity.editNoteContent.setText(spanned);
                activity.editNoteContent.setEnabled(true);
                activity.layoutLoading.setVisibility(View.GONE);
                // Both strings are trimmed here, so leading or trailing whitespace never reaches
                // updateSaveButton from this path.
                activity.updateSaveButton(activity.editNoteTitle.getText().toString().trim(), spanned.toString().trim());
                break;
            case 1000:
                ActivityCreateNote.updateAlignmentButtons(activity);
                break;
            case 1031:
                NoteSaveRequest createNoteRequest = (NoteSaveRequest) message.obj;
                // Status 0 shows the success toast, returns RESULT_OK and closes the editor.
                // Status 17 shows the disk-full toast and keeps the editor open; any other status
                // shows nothing.
                if (createNoteRequest.status == 0) {
                    UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.toast_save_note_succeed);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else if (createNoteRequest.status == 17)
                    UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.toast_url_capture_failed_disk_full);
                break;
            default:
                break;
        }
    }
}

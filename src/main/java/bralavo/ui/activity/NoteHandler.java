/*
 * Handler for ActivityCreateNote that reacts to three message codes: editor updates, completion of
 * a note save, and loaded note content. Every other code is ignored.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.request.NoteUploadRequest;
import kotg.bralavo.util.UiUtils;

final class NoteHandler extends Handler
{

	final ActivityCreateNote	note;

	NoteHandler(ActivityCreateNote note)
	{
		super();
		this.note = note;
	}

	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		default:
			break;

		// 1000 comes from the editor after each edit and refreshes the toolbar buttons; 1031
		// comes from the save task.
		case 1000:
			ActivityCreateNote.updateAlignmentButtons(note);
			break;

		case 1031:
			// Save is re-enabled whatever the outcome. Status 0 closes the screen with RESULT_OK,
			// 17 shows the disk-full toast, and any other status leaves the screen open with no
			// message.
			note.btnSave.setEnabled(true);
			NoteUploadRequest request = (NoteUploadRequest) message.obj;
			if (request.status == 0)
			{
				UiUtils.showShortToast(note.getApplicationContext(), R.string.toast_save_note_succeed);
				note.setResult(Activity.RESULT_OK);
				note.finish();
			}
			else if (request.status == 17)
			{
				UiUtils.showShortToast(note.getApplicationContext(), R.string.toast_url_capture_failed_disk_full);
			}
			break;

		// The message object is the parsed note content. The editor is enabled only after it has
		// been filled, and the save button is judged on the trimmed title and content.
		case 5000:
			Spanned html = (Spanned) message.obj;
			note.editNoteContent.setText(html);
			note.editNoteContent.setEnabled(true);
			note.layoutLoading.setVisibility(View.GONE);
			note.updateSaveButton(note.editNoteTitle.getText().toString().trim(), html.toString().trim());
			break;
		}
	}
}

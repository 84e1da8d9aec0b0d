/*
 * Handles a pick from the note list's add popup: the string resource id chooses the text or voice
 * note editor. The editor is started for a result with request code 27 or 39, and the popup is
 * dismissed afterward.
 */
package app.bralavo.ui.fragment.document;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.R;

import bralavo.ui.activity.ActivityCreateNote;
import bralavo.ui.activity.ActivityCreateVoiceNote;

final class NoteItemClickListener implements AdapterView.OnItemClickListener {
	private final NoteListFragment fragment;

	NoteItemClickListener(final NoteListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
								  final long id) {
		try {
			// Any other id starts no editor but still dismisses the popup.
			switch ((int) id) {
				case R.string.text_view_text_note:
					Intent createText = new Intent(fragment.getActivity(), ActivityCreateNote.class);
					fragment.startActivityForResult(createText, 27);
					break;
				case R.string.text_view_voice_note:
					Intent createVoice = new Intent(fragment.getActivity(), ActivityCreateVoiceNote.class);
					fragment.startActivityForResult(createVoice, 39);
					break;
			}
			fragment.addDialog.dismiss();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}

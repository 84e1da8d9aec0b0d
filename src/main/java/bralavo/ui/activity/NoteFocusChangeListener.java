/*
 * Shows or hides the note's formatting toolbar depending on whether the content editor has focus.
 * It reads the editor's focus state directly rather than the hasFocus argument, so the result is
 * the same for whichever view it is attached to.
 */
package bralavo.ui.activity;

import android.view.View;

final class NoteFocusChangeListener implements View.OnFocusChangeListener
{
	final ActivityCreateNote	note;

	NoteFocusChangeListener(ActivityCreateNote note)
	{
		super();
		this.note = note;
	}

	public final void onFocusChange(View v, boolean hasFocus)
	{
		// When the editor loses focus, every plain formatting button is made visible and every
		// checked variant hidden, resetting the toolbar before the operation layout is hidden.
		if (!note.editNoteContent.hasFocus())
		{
			note.btnAlignLeft.setVisibility(View.VISIBLE);
			note.btnAlignCenter.setVisibility(View.VISIBLE);
			note.btnAlignRight.setVisibility(View.VISIBLE);
			note.btnUl.setVisibility(View.VISIBLE);
			note.btnOl.setVisibility(View.VISIBLE);
			note.btnBold.setVisibility(View.VISIBLE);
			note.btnItalic.setVisibility(View.VISIBLE);
			note.btnUnderline.setVisibility(View.VISIBLE);
			note.btnMiddleline.setVisibility(View.VISIBLE);

			note.btnAlignLeftChecked.setVisibility(View.GONE);
			note.btnAlignCenterChecked.setVisibility(View.GONE);
			note.btnAlignRightChecked.setVisibility(View.GONE);
			note.btnUlChecked.setVisibility(View.GONE);
			note.btnOlChecked.setVisibility(View.GONE);
			note.btnBoldChecked.setVisibility(View.GONE);
			note.btnItalicChecked.setVisibility(View.GONE);
			note.btnUnderlineChecked.setVisibility(View.GONE);
			note.btnMiddlelineChecked.setVisibility(View.GONE);

			note.layoutOperation.setVisibility(View.GONE);
		}
		else
		{
			note.layoutOperation.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Routes each click on the note editor's buttons to its action. Back compares the current title
 * and body with the stored copy, or for a new note checks whether saving is enabled, and then
 * either closes or asks to discard. Style buttons come in pairs: the plain button adds an
 * inclusive span over the selection and swaps itself for its checked twin, and the checked twin
 * removes that style and swaps back. Alignment buttons act only when the selection holds no image,
 * and picture insertion is capped at 15 images.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Document;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.KeyboardUtils;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;
import app.bralavo.widget.ColorPickerDialog;
import bralavo.widget.html.HtmlEditText;

final class CreateNoteClickListener implements View.OnClickListener {
	final ActivityCreateNote note;
	CreateNoteClickListener(ActivityCreateNote note) {
		this.note = note;
	}
	@Override
	public final void onClick(View v) {
		// Selection bounds are read once per click, before any branch runs; with nothing selected,
		// start equals end at the caret.
		Editable editable = note.editNoteContent.getText();
		int start = note.editNoteContent.getSelectionStart();
		int end = note.editNoteContent.getSelectionEnd();

		switch (v.getId()) {
		case R.id.btnBack:
			// An empty note id means there is no stored copy to compare against, so an enabled
			// save button is taken as the sign of unsaved input.
			if (StringUtils.isEmpty(note.noteId)) {
				if (note.btnSave.isEnabled()) {
					ActivityCreateNote.confirmDiscard(note);
					return;
				}
				note.finish();
			} else {
				Document db;
				String oldContent = "";
				// The stored copy is looked up by server mode first, then by the fixed id prefix
				// that routes to the local-id lookup, and otherwise by the plain id.
				if (com.bralavo.config.AppSetting.isCkServer()) {
					db = ActivityCreateNote.loadCkNote(note.noteId);
				} else if (note.noteId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")) {
					db = BralaVoDbUtil.getInstance()
							.getDocumentByLocalId(note.noteId);
				} else {
					db = BralaVoDbUtil.getInstance().getDocument(note.noteId);
				}
				// Locally edited notes keep their body in the record; other notes read it from the
				// decrypted downloaded file, and if that gives no bytes oldContent stays empty, so
				// any typed body counts as a change.
				if (db.localEdit) {
					oldContent = db.body;
				} else {
					String localPath = DownloadQueue.getInstance()
							.getContentPath(db.href);
					byte[] bytes = FileCipher.getInstance()
							.decryptFileToBytes(localPath);
					if (bytes != null)
						oldContent = new String(bytes);
				}
				String newContent = note.editNoteContent.getText().toString();
				// Closing without a prompt needs both body and title unchanged; a note with the
				// same body but a renamed title still gets the discard prompt.
				if (oldContent.equals(newContent)
						&& db.title.equals(note.editNoteTitle.getText()
								.toString())) {
					note.finish();
				} else {
					ActivityCreateNote.confirmDiscard(note);
				}
			}

			break;
		case R.id.btnClose:
			note.finish();
			break;
		case R.id.contentBottom:
			note.editNoteContent.requestFocus();
			KeyboardUtils.hideKeyboard(note);
			break;
		case R.id.btnSave:
			ActivityCreateNote.saveNote(note);
			break;
		case R.id.btnBold:
			// SPAN_INCLUSIVE_INCLUSIVE makes the span grow with text typed at either edge; with a
			// bare caret at 5, the span 5..5 becomes 5..7 after two letters are typed, which is
			// how bold reaches text not typed yet.
			editable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			// Showing the checked twin marks bold as on, so the next tap on this spot goes to the
			// btnBoldChecked case.
			note.btnBold.setVisibility(View.GONE);
			note.btnBoldChecked.setVisibility(View.VISIBLE);
			break;
		case R.id.btnBoldChecked:
			StyleSpan[] bb = editable.getSpans(start, end, StyleSpan.class);
			if (start == end) {
				// caret only: keep the span but stop it from growing with new text (an empty one is removed)
				for (StyleSpan b : bb) {
					if (b.getStyle() == android.graphics.Typeface.BOLD) {
						if (editable.getSpanStart(b) == editable.getSpanEnd(b)) {
							editable.removeSpan(b);
						} else {
							editable.setSpan(b, editable.getSpanStart(b), editable.getSpanEnd(b), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			} else {
				// With a real selection, each bold span in range goes to HtmlEditText.removeSpan
				// with the selection bounds; the style check skips other StyleSpans such as
				// italic.
				for (StyleSpan b : bb) {
					if (b.getStyle() == android.graphics.Typeface.BOLD) {
						HtmlEditText.removeSpan(editable, b,start, end);
					}
				}
			}
			note.btnBold.setVisibility(View.VISIBLE);
			note.btnBoldChecked.setVisibility(View.GONE);
			break;
		case R.id.btnItalic:
			// Italic follows the same add and remove pattern as bold, filtered by Typeface.ITALIC
			// instead.
			editable.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC),
					start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			note.btnItalic.setVisibility(View.GONE);
			note.btnItalicChecked.setVisibility(View.VISIBLE);
			break;
		case R.id.btnItalicChecked:
			StyleSpan[] ii = editable.getSpans(start, end, StyleSpan.class);

			if (start == end) {
				for (StyleSpan i : ii) {
					if (i.getStyle() == android.graphics.Typeface.ITALIC) {
						if (editable.getSpanStart(i) == editable.getSpanEnd(i)) {
							editable.removeSpan(i);
						} else {
							editable.setSpan(i, editable.getSpanStart(i), editable.getSpanEnd(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			} else {
				for (StyleSpan i : ii) {
					if (i.getStyle() == android.graphics.Typeface.ITALIC) {
						HtmlEditText.removeSpan(editable, i,start, end);
					}
				}
			}
			note.btnItalic.setVisibility(View.VISIBLE);
			note.btnItalicChecked.setVisibility(View.GONE);
			break;
		case R.id.btnUnderline:
			editable.setSpan(new UnderlineSpan(),
					start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			note.btnUnderline.setVisibility(View.GONE);
			note.btnUnderlineChecked.setVisibility(View.VISIBLE);
			break;
		case R.id.btnUnderlineChecked:
			// UnderlineSpan has no style to compare, so every underline span found in the range is
			// handled.
			UnderlineSpan[] uu = editable.getSpans(start, end, UnderlineSpan.class);

			if (start == end) {
				for (UnderlineSpan u : uu) {
					if (editable.getSpanStart(u) == editable.getSpanEnd(u)) {
						editable.removeSpan(u);
					} else {
						editable.setSpan(u, editable.getSpanStart(u), editable.getSpanEnd(u), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} else {
				for (UnderlineSpan u : uu) {
					HtmlEditText.removeSpan(editable, u,start, end);
				}
			}
			note.btnUnderline.setVisibility(View.VISIBLE);
			note.btnUnderlineChecked.setVisibility(View.GONE);
			break;
		// Strikethrough mirrors underline: each StrikethroughSpan found in range is handled
		// without a filter.
		case R.id.btnMiddleline:
			editable.setSpan(new StrikethroughSpan(),
					start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			note.btnMiddleline.setVisibility(View.GONE);
			note.btnMiddlelineChecked.setVisibility(View.VISIBLE);
			break;
		case R.id.btnMiddlelineChecked:
			StrikethroughSpan[] pp = editable.getSpans(start, end, StrikethroughSpan.class);

			if (start == end) {
				for (StrikethroughSpan p : pp) {
					if (editable.getSpanStart(p) == editable.getSpanEnd(p)) {
						editable.removeSpan(p);
					} else {
						editable.setSpan(p, editable.getSpanStart(p), editable.getSpanEnd(p), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} else {
				for (StrikethroughSpan p : pp) {
					HtmlEditText.removeSpan(editable, p,start, end);
				}
			}
			note.btnMiddleline.setVisibility(View.VISIBLE);
			note.btnMiddlelineChecked.setVisibility(View.GONE);
			break;
		case R.id.btnUL:
			// Only one list type shows as checked at a time: bulleted passes true and resets the
			// numbered pair, while btnOL passes false and does the opposite swap.
			HtmlEditText.applyList(editable, start, end, true);
			note.btnUl.setVisibility(View.GONE);
			note.btnUlChecked.setVisibility(View.VISIBLE);
			note.btnOl.setVisibility(View.VISIBLE);
			note.btnOlChecked.setVisibility(View.GONE);
			break;
		case R.id.btnULChecked:
			// Removing a list puts both list pairs back to their unchecked buttons.
			HtmlEditText.removeList(editable, start, end);
			note.btnUl.setVisibility(View.VISIBLE);
			note.btnUlChecked.setVisibility(View.GONE);
			note.btnOl.setVisibility(View.VISIBLE);
			note.btnOlChecked.setVisibility(View.GONE);
			break;
		case R.id.btnOL:
			HtmlEditText.applyList(editable, start, end, false);
			note.btnOl.setVisibility(View.GONE);
			note.btnOlChecked.setVisibility(View.VISIBLE);
			note.btnUl.setVisibility(View.VISIBLE);
			note.btnUlChecked.setVisibility(View.GONE);
			break;
		case R.id.btnOLChecked:
			HtmlEditText.removeList(editable, start, end);
			note.btnOl.setVisibility(View.VISIBLE);
			note.btnOlChecked.setVisibility(View.GONE);
			note.btnUl.setVisibility(View.VISIBLE);
			note.btnUlChecked.setVisibility(View.GONE);
			break;
		case R.id.btnAlignLeft:
			// Alignment changes only when the selection holds no ImageSpan; with an image in range
			// the tap does nothing and the buttons keep their state.
			if (ActivityCreateNote.countSpans(note, start, end, ImageSpan.class) <=0) {
				ActivityCreateNote.applyAlignment(note, editable, start, end,
						Layout.Alignment.ALIGN_NORMAL);
				note.btnAlignLeft.setVisibility(View.GONE);
				note.btnAlignLeftChecked.setVisibility(View.VISIBLE);
				ActivityCreateNote.updateAlignmentButtons(note);
			}
			break;
		case R.id.btnAlignLeftChecked:
			if (ActivityCreateNote.countSpans(note, start, end, ImageSpan.class) <=0) {
				ActivityCreateNote.removeAlignment(editable, start, end);
				note.btnAlignLeft.setVisibility(View.VISIBLE);
				note.btnAlignLeftChecked.setVisibility(View.GONE);
			}
			break;
		case R.id.btnAlignCenter:
			if (ActivityCreateNote.countSpans(note, start, end, ImageSpan.class) <=0) {
				ActivityCreateNote.applyAlignment(note, editable, start, end,
						Layout.Alignment.ALIGN_CENTER);
				ActivityCreateNote.updateAlignmentButtons(note);
				note.btnAlignCenter.setVisibility(View.GONE);
				note.btnAlignCenterChecked.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnAlignCenterChecked:
			if (ActivityCreateNote.countSpans(note, start, end, ImageSpan.class) <=0) {
				ActivityCreateNote.removeAlignment(editable, start, end);
				note.btnAlignCenter.setVisibility(View.VISIBLE);
				note.btnAlignCenterChecked.setVisibility(View.GONE);
			}
			break;
		case R.id.btnAlignRight:
			if (ActivityCreateNote.countSpans(note, start, end, ImageSpan.class) <=0) {
				ActivityCreateNote.applyAlignment(note, editable, start, end,
						Layout.Alignment.ALIGN_OPPOSITE);
				ActivityCreateNote.updateAlignmentButtons(note);
				note.btnAlignRight.setVisibility(View.GONE);
				note.btnAlignRightChecked.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnAlignRightChecked:
			if (ActivityCreateNote.countSpans(note, start, end, ImageSpan.class) <=0) {
				ActivityCreateNote.removeAlignment(editable, start, end);
				note.btnAlignRight.setVisibility(View.VISIBLE);
				note.btnAlignRightChecked.setVisibility(View.GONE);
			}
			break;
		case R.id.btnForegroundColor:
			// The selection bounds are captured now because the color arrives later, through
			// ForegroundColorListener, once the user picks one.
			new ColorPickerDialog(note, new ForegroundColorListener(this, editable, start, end)).show();
			break;
		case R.id.btnInsertPicture:
			String content = note.editNoteContent.getText().toString();
			// Images are counted over the whole body, not the selection; at 15 or more a toast is
			// shown and the picker stays closed, so 14 images still allow one more.
			int size = ActivityCreateNote.countSpans(note, 0, content.length(), ImageSpan.class);
			if (size >= 15) {
				UiUtils.showShortToast(note.getApplicationContext(), R.string.toast_note_picture_limit);
				break;
			}
			ActivityCreateNote.pickImage(note);
			break;
		default:
			break;
		}
	}
}

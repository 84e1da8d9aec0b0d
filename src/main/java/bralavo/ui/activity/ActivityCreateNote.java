/*
 * Provides the screen for writing or editing a rich-text note. onCreate binds the views and wires
 * the listeners; when a noteId extra is present, updateData loads the stored note, shows the
 * loading layout and hands the HTML to HtmlParseTask on a worker thread. Each formatting button
 * has a plain and a checked form: updateAlignmentButtons picks which one shows from the spans
 * under the selection, and applyAlignment rewrites AlignmentSpan ranges whole lines at a time
 * through findLineRange and trimAlignmentSpans. An image picked from the gallery is decoded twice,
 * once small for display and once larger to embed as a base64 data URI. saveNote exports the HTML,
 * queues an upload request carrying the shared handler, then closes the screen.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;

import com.bralavo.R;
import com.bralavo.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.model.Document;
import kotg.bralavo.request.NoteUploadRequest;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.ThreadPools;
import kotg.bralavo.util.UiUtils;
import bralavo.widget.html.HtmlEditText;
import bralavo.widget.html.OlBulletSpan;

public class ActivityCreateNote extends ActivityBase {
	public EditText editNoteTitle;
	public HtmlEditText editNoteContent;
	/**
	 * Null or empty for a new note; otherwise it selects which stored note updateData loads, and
	 * it is sent with the save request.
	 */
	String noteId;
	public View layoutLoading;
	public View layoutOperation;

	private Button btnBack;
	Button btnSave;
	private Button btnClose;
	public Button btnAlignLeft;
	public Button btnAlignLeftChecked;
	public Button btnAlignCenter;
	public Button btnAlignCenterChecked;
	public Button btnAlignRight;
	public Button btnAlignRightChecked;
	public Button btnUl;
	public Button btnOl;
	public Button btnBold;
	public Button btnItalic;
	public Button btnUnderline;
	public Button btnMiddleline;
	private Button btnInsertPicture;
	private Button btnForegroundColor;
	public Button btnUlChecked;
	public Button btnOlChecked;
	public Button btnBoldChecked;
	public Button btnItalicChecked;
	public Button btnUnderlineChecked;
	public Button btnMiddlelineChecked;

	private final int delayMillis = 5000;
	/**
	 * Passed to the editor view in addUiComponentListeners and to each save request together with
	 * the code 1031.
	 */
	public Handler handler = new NoteHandler(this);

	/**
	 * Disables Save first so a repeated tap cannot queue a second request. Save is enabled again
	 * only when the image limit rejects the save, because every other path finishes the activity.
	 */
	static void saveNote(ActivityCreateNote note) {
		note.btnSave.setEnabled(false);
		Editable text = note.editNoteContent.getText();
		ImageSpan[] imageSpans = text.getSpans(0, text.length(), ImageSpan.class);
		// The limit is on the count of ImageSpans in the whole text: 15 images are saved, 16 show
		// a toast and nothing is sent.
		if ((imageSpans != null) && (imageSpans.length > 15)) {
			UiUtils.showShortToast(note.getApplicationContext(), R.string.toast_note_picture_limit);
			note.btnSave.setEnabled(true);
		} else {
			String title = note.editNoteTitle.getText().toString();
			String content = note.editNoteContent.getHtml();
			Logger.info("saveNote mNoteId : " + note.noteId);
			// On a company (CK) server the note goes through that stack's queue and database.
			if (com.bralavo.config.AppSetting.isCkServer()) {
				com.bralavo.net.request.NoteSaveRequest ckTask = new com.bralavo.net.request.NoteSaveRequest(note.handler, 1031, note.noteId, title, content);
				ckTask.onBegin();
				com.bralavo.util.RequestHandler.submit(ckTask);
			} else {
			NoteUploadRequest task = new NoteUploadRequest(note.handler, 1031, note.noteId, title, content);
			task.onBegin();
			RequestDispatcher.submit(task);
			}
			// The result and finish come straight after the request is submitted, without waiting
			// for the upload's outcome.
			note.setResult(RESULT_OK);
			note.finish();
		}
	}

	/**
	 * Does nothing when no activity handles ACTION_PICK. Otherwise it opens the gallery with
	 * request code 31, the code onActivityResult requires, and shows a toast if the launch throws.
	 */
	public static void pickImage(ActivityCreateNote note) {
		if (IntentExtras.isActivityAvailable(note, "android.intent.action.PICK")) {
			Intent intent = new Intent("android.intent.action.PICK", null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg | image/png | image/gif");
			try {
				note.startActivityForResult(intent, 31);
			} catch (Exception e) {
				UiUtils.showShortToast(note.getApplicationContext(), R.string.toast_no_album);
			}
		}
	}

	/**
	 * Returns how many spans of the given type getSpans finds in the editor text between start and
	 * end.
	 */
	public static int countSpans(ActivityCreateNote note, int start, int end, Class<?> type) {
		return note.editNoteContent.getText().getSpans(start, end, type).length;
	}

	/**
	 * Opens the file only to measure it and closes the stream on every path. Returns null when the
	 * file is missing or cannot be opened, and decodeBitmapWithBounds passes that null on.
	 */
	private final static BitmapFactory.Options readBounds(File file, int reqWidth, int reqHeight) {
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				return readBounds(fis, reqWidth, reqHeight);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeQuietly(fis);
			}
		}
		return null;
	}

	/**
	 * Uses a fixed 200 by 200 target for the sample size.
	 */
	public static BitmapFactory.Options readThumbnailBounds(InputStream is) {
		return readBounds(is, 200, 200);
	}
	
	/**
	 * Reads only the image header, then sets inSampleSize to the larger of the two rounded-up
	 * ratios of real to requested size. Example: 1600x900 against 800x800 gives widthRatio 2 and
	 * heightRatio ceil(1.125) = 2, so 2; 3000x1000 against 150x150 gives 20 and 7, so 20. Images
	 * already within the target keep 1. Any exception is swallowed and the options are returned as
	 * they stand.
	 */
	private final static BitmapFactory.Options readBounds(InputStream is, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		try {
			BitmapFactory.decodeStream(is, null, options);
			int outWidth = options.outWidth, outHeight = options.outHeight;
			options.inDither = false;
			// RGB_565 without dithering stores two bytes per pixel and has no alpha channel.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = 1;

			int heightRatio = 1, widthRatio = 1;
			heightRatio = (int) Math.ceil(((float) outHeight / (float) reqHeight));
			widthRatio = (int) Math.ceil(((float) outWidth / (float) reqWidth));

			if (heightRatio > 1 || widthRatio > 1) {
				if (heightRatio > widthRatio) {
					options.inSampleSize = heightRatio;
				} else {
					options.inSampleSize = widthRatio;
				}
			}

			// Reset so the same options object can drive the full decode that follows.
			options.inJustDecodeBounds = false;
		} catch (Exception e) {
		}

		return options;
	}

	/**
	 * Clears alignment on the lines of the selection without adding a new alignment span.
	 */
	public static void removeAlignment(Editable editable, int selStart, int selEnd) {
		trimAlignmentSpans(editable, selStart, selEnd);
	}
	
	/**
	 * Save stays enabled while either the title or the content is non-empty; only when both are
	 * empty is it disabled.
	 */
	public final void updateSaveButton(String title, String content) {
		if ((title.length() == 0) && (content.length() == 0)) {
			btnSave.setEnabled(false);
		} else {
			btnSave.setEnabled(true);
		}
	}

	/**
	 * Clears the old alignment on the affected lines and shows all three alignment buttons
	 * unchecked. It then covers the whole lines around start..end with one new span.
	 * EXCLUSIVE_INCLUSIVE lets text typed at the end of the range join the span, but text typed at
	 * its start does not.
	 */
	public static void applyAlignment(ActivityCreateNote note, Editable editable, int start, int end, Layout.Alignment alignment) {
		trimAlignmentSpans(editable, start, end);
		note.btnAlignLeft.setVisibility(View.VISIBLE);
		note.btnAlignCenter.setVisibility(View.VISIBLE);
		note.btnAlignRight.setVisibility(View.VISIBLE);
		note.btnAlignLeftChecked.setVisibility(View.GONE);
		note.btnAlignCenterChecked.setVisibility(View.GONE);
		note.btnAlignRightChecked.setVisibility(View.GONE);

		int[] range = findLineRange(editable.toString(), start, end);
		// an empty line gets a placeholder so the alignment span has something to cover
		if (range[0] == range[1]) {
			editable.insert(range[0], HtmlEditText.PLACEHOLDER);
			// Widens the range over the inserted placeholder so the new span is not empty.
			range[1]++;
		}
		editable.setSpan(new AlignmentSpan.Standard(alignment), range[0], range[1], Editable.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	// Returns the start and end of the lines covered by the given selection.
	private static final int[] findLineRange(String text, int start, int end) {
		// Example: for "ab\ncd\nef" with start and end both 4, the backward scan finds '\n' at 2,
		// so range[0] = 3. indexOf from 4 finds '\n' at 5, so range[1] = 5, which covers "cd". The
		// end stops before the newline. With no newline before the start the range begins at 0;
		// with none after the end it runs to the text length.
		int[] range = new int[2];
		int startIndex = -1;
		for (int i = start - 1; i >= 0; i--) {
			if (text.substring(i, i + 1).equals("\n")) {
				startIndex = i;
				break;
			}
		}

		if (startIndex < 0) {
			range[0] = 0;
		} else {
			range[0] = startIndex + 1;
		}

		int endIndex = text.indexOf("\n", end);
		if (endIndex < 0) {
			range[1] = text.length();
		} else {
			range[1] = endIndex;
		}
		return range;
	}
	
	/**
	 * Opens the URL stream and computes options for a 200 by 200 target. Any failure, including a
	 * malformed URL or an I/O error, returns null. The stream is closed either way.
	 */
	public static BitmapFactory.Options readBoundsFromUrl(String url) {
		BitmapFactory.Options options = null;
		InputStream is = null;
		try {
			is = new URL(url).openStream();
			options = readBounds(is, 200, 200);
		} catch (Exception e) {
		} finally {
			FileUtils.closeQuietly(is);
		}
		return options;
	}
	
	/**
	 * Takes L0 as the start of the first selected line and L1 as the end of the last one, and
	 * removes alignment from the range L0..L1 for every alignment span overlapping the selection.
	 */
	private final static void trimAlignmentSpans(Editable editable, int selStart, int selEnd) {
		AlignmentSpan.Standard[] spanAlignment = editable.getSpans(selStart, selEnd, AlignmentSpan.Standard.class);
		if ((spanAlignment != null) && (spanAlignment.length > 0)) {
			for (AlignmentSpan.Standard span : spanAlignment) {
				int spanStart = editable.getSpanStart(span);
				int spanEnd = editable.getSpanEnd(span);

				int[] lineStart = findLineRange(editable.toString(), selStart, selStart);
				int[] lineEnd = findLineRange(editable.toString(), selEnd, selEnd);

				// A span lying wholly inside L0..L1 is removed. A span that starts before L0 is
				// cut to end at L0. A span that ends after L1 is cut to start at L1.
				if ((lineStart[0] <= spanStart) && (spanEnd <= lineEnd[1])) {
					editable.removeSpan(span);
				} else if ((spanStart <= lineStart[0]) && (lineStart[0] <= spanEnd) && (spanEnd <= lineEnd[1])) {
					editable.setSpan(span, spanStart, lineStart[0], Editable.SPAN_INCLUSIVE_INCLUSIVE);
				} else if ((lineStart[0] <= spanStart) && (spanStart <= lineEnd[1]) && (lineEnd[1] <= spanEnd)) {
					editable.setSpan(span, lineEnd[1], spanEnd, Editable.SPAN_INCLUSIVE_INCLUSIVE);
				} else if ((spanStart <= lineStart[0]) && (lineEnd[1] <= spanEnd)) {
					editable.setSpan(span, spanStart, lineStart[0], Editable.SPAN_INCLUSIVE_INCLUSIVE);
					AlignmentSpan.Standard tailAlignment = new AlignmentSpan.Standard(span.getAlignment());
					editable.setSpan(tailAlignment, lineEnd[1], spanEnd, Editable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
		}
	}
	
	/**
	 * Returns an array of the bitmap and its options. The options come from readBounds, so slot 1
	 * is null when the file cannot be opened. After decodeFile, outWidth and outHeight hold the
	 * size of the sampled bitmap, and onActivityResult uses that size as the drawable bounds.
	 */
	private final static Object[] decodeBitmapWithBounds(String dstPath, int reqWidth, int reqHeight) {
		Object[] bitmapAndOptions = new Object[2];
		BitmapFactory.Options options = readBounds(new File(dstPath), reqWidth, reqHeight);
		bitmapAndOptions[0] = BitmapFactory.decodeFile(dstPath, options);
		bitmapAndOptions[1] = options;
		return bitmapAndOptions;
	}

	/**
	 * Shows all nine formatting buttons unchecked first. Only while the editor has focus does it
	 * switch to checked each button whose span isSpanActive reports at the selection. Two separate
	 * StyleSpans for bold and italic check both buttons, while a single BOLD_ITALIC StyleSpan
	 * matches neither test.
	 */
	public static void updateAlignmentButtons(ActivityCreateNote note) {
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

		if (note.editNoteContent.hasFocus()) {
			Editable text = note.editNoteContent.getText();
			int selectionStart = note.editNoteContent.getSelectionStart();
			int selectionEnd = note.editNoteContent.getSelectionEnd();
			for (Object span : text.getSpans(selectionStart, selectionEnd, Object.class)) {
				if (!isSpanActive(text, span, selectionStart, selectionEnd)) {
					continue;
				}
				if (span instanceof StyleSpan) {
					StyleSpan styleSpan = (StyleSpan) span;
					if (styleSpan.getStyle() == Typeface.BOLD) {
						note.btnBold.setVisibility(View.GONE);
						note.btnBoldChecked.setVisibility(View.VISIBLE);
					}
					if (styleSpan.getStyle() == Typeface.ITALIC) {
						note.btnItalic.setVisibility(View.GONE);
						note.btnItalicChecked.setVisibility(View.VISIBLE);
					}
				} else if (span instanceof UnderlineSpan) {
					note.btnUnderline.setVisibility(View.GONE);
					note.btnUnderlineChecked.setVisibility(View.VISIBLE);
				} else if (span instanceof StrikethroughSpan) {
					note.btnMiddleline.setVisibility(View.GONE);
					note.btnMiddlelineChecked.setVisibility(View.VISIBLE);
				} else if (span instanceof BulletSpan) {
					note.btnUl.setVisibility(View.GONE);
					note.btnUlChecked.setVisibility(View.VISIBLE);
				} else if (span instanceof OlBulletSpan) {
					note.btnOl.setVisibility(View.GONE);
					note.btnOlChecked.setVisibility(View.VISIBLE);
				} else if (span instanceof AlignmentSpan.Standard) {
					AlignmentSpan.Standard alignmentSpan = (AlignmentSpan.Standard) span;
					// ALIGN_NORMAL maps to the left button and ALIGN_OPPOSITE to the right one.
					if (alignmentSpan.getAlignment() == Layout.Alignment.ALIGN_NORMAL) {
						note.btnAlignLeft.setVisibility(View.GONE);
						note.btnAlignLeftChecked.setVisibility(View.VISIBLE);
					} else if (alignmentSpan.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
						note.btnAlignCenter.setVisibility(View.GONE);
						note.btnAlignCenterChecked.setVisibility(View.VISIBLE);
					} else if (alignmentSpan.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
						note.btnAlignRight.setVisibility(View.GONE);
						note.btnAlignRightChecked.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	// Decides whether a span applies to the current cursor or selection, taking the span flags into account
	// when the cursor sits on one of its edges.
	private static boolean isSpanActive(Editable text, Object span, int start, int end) {
		// The loop repeats only when a selection merely touches a span edge. The continue shrinks
		// the selection to a cursor on that edge, and the next pass takes the cursor branch.
		while (true) {
			int spanStart = text.getSpanStart(span);
			int spanEnd = text.getSpanEnd(span);
			// A cursor strictly inside the span counts. At an edge, list and alignment spans count
			// on either side; for other spans the flags decide. EXCLUSIVE_EXCLUSIVE never counts,
			// EXCLUSIVE_INCLUSIVE counts only at the end, INCLUSIVE_EXCLUSIVE only at the start,
			// and INCLUSIVE_INCLUSIVE at both edges.
			if (start == end) {
				if ((spanStart != start) && (start != spanEnd)) {
					if ((spanStart < start) && (start < spanEnd)) {
						return true;
					}
				} else {
					if ((span instanceof BulletSpan) || (span instanceof OlBulletSpan)
							|| (span instanceof AlignmentSpan.Standard)) {
						return true;
					}
					int spanFlags = text.getSpanFlags(span);
					if (spanFlags != Editable.SPAN_EXCLUSIVE_EXCLUSIVE) {
						if (spanFlags == Editable.SPAN_EXCLUSIVE_INCLUSIVE) {
							if (start != spanStart) {
								return true;
							}
						} else {
							if (spanFlags == Editable.SPAN_INCLUSIVE_EXCLUSIVE) {
								return start == spanStart;
							}
							if (spanFlags == Editable.SPAN_INCLUSIVE_INCLUSIVE) {
								return true;
							}
						}
					}
				}
			} else if ((start < end) && (start <= spanEnd) && (end >= spanStart)) {
				// Any real overlap counts: the span contains the selection, the selection contains
				// the span, or they overlap on one side.
				if ((spanStart <= start) && (end <= spanEnd)) {
					return true;
				}
				if ((spanStart <= start) && (start < spanEnd) && (spanEnd < end)) {
					return true;
				}
				if ((spanStart < end) && (end <= spanEnd) && (start < spanStart)) {
					return true;
				}
				if ((start < spanStart) && (spanEnd < end)) {
					return true;
				}
				// the span only touches the selection edge: judge it as a cursor on that edge
				if ((spanEnd == start) && (spanEnd < end)) {
					end = start;
					continue;
				}
				if ((spanStart == end) && (spanStart > start)) {
					start = end;
					continue;
				}
			}
			return false;
		}
	}

	/**
	 * Asks whether to save before leaving. The positive button is wired to CreateNoteExitListener
	 * and the negative one to CreateNoteNoopListener.
	 */
	static void confirmDiscard(ActivityCreateNote note) {
		String content = note.getString(R.string.notice_save_note);
		String posStr = note.getString(R.string.notice_quit_confirm_ok);
		String negStr = note.getString(R.string.notice_quit_confirm_cancel);
		CreateNoteExitListener posListener = new CreateNoteExitListener(note);
		CreateNoteNoopListener negListener = new CreateNoteNoopListener(note);
		UiUtils.showTitledConfirmDialog(note, note.getString(R.string.notice_title_save_note), content, posStr, posListener, negStr, negListener);
	}

	@Override
	protected final int getScreenId() {
		return 9;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 31 that carries data is handled.
		if ((resultCode != RESULT_OK) || (requestCode != 31) || (data == null)) {
			return;
		}
		
		Uri selectedImage = data.getData();
		if (selectedImage != null) {
			String dstPath = FileUtils.getPathFromUri(this, selectedImage);
			if (StringUtils.isEmpty(dstPath)) {
				UiUtils.showShortToast(getApplicationContext(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
				return;
			}
			
			editNoteContent.saveSelection();
			// Decodes against a 150 by 150 target for the on-screen image. Null options mean the
			// file could not be opened, so the method stops with a toast.
			Object[] displayResult = decodeBitmapWithBounds(dstPath, 150, 150);
			Bitmap displayBitmap = (Bitmap) displayResult[0];
			android.graphics.BitmapFactory.Options displayOptions = (BitmapFactory.Options) displayResult[1];
			if (displayOptions == null) {
				UiUtils.showShortToast(getApplicationContext(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
				return;
			}
			
			Drawable drawable = new BitmapDrawable(displayBitmap);
			drawable.setBounds(0, 0, displayOptions.outWidth, displayOptions.outHeight);
			
			// Decodes a second time at 800 by 800 for the stored copy. That bitmap is
			// base64-encoded into a data URI, with the MIME type looked up from the file
			// extension, and the URI becomes the ImageSpan source.
			Object[] embedResult = decodeBitmapWithBounds(dstPath, 800, 800);
			Bitmap embedBitmap = (Bitmap) embedResult[0];
			String fileType = MimeTypeMap.getFileExtensionFromUrl(dstPath);
			fileType = fileType == null ? "" : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
			String source = "data:" + fileType + ";base64," + FileUtils.toBase64(embedBitmap);
			
			ImageSpan imageSpan = new ImageSpan(drawable, source);
			
			// The image span covers only the space character, and the newline after it moves the
			// following text onto a new line. The insert goes at the selection end, so selected
			// text is kept, not replaced.
			SpannableString imageSpaned = new SpannableString(" \n");
			imageSpaned.setSpan(imageSpan, 0, 1, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			int start = editNoteContent.getSelectionEnd();
			Editable editable = editNoteContent.getText();
			editable.insert(start, imageSpaned);
		}
	}

	/**
	 * The order matters: views must be bound before listeners attach to them, and updateData
	 * writes into those views and calls updateSaveButton, which needs btnSave.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_note);

		noteId = getIntent().getStringExtra("noteId");
		initUiComponents();
		addUiComponentListeners();
		updateData();
	}

	private void initUiComponents() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnClose = (Button) findViewById(R.id.btnClose);
		editNoteTitle = (EditText) findViewById(R.id.editNoteTitle);
		editNoteContent = (HtmlEditText) findViewById(R.id.editNoteContent);
		layoutOperation = findViewById(R.id.layoutOperation);
		btnInsertPicture = (Button) findViewById(R.id.btnInsertPicture);
		btnAlignLeft = (Button) findViewById(R.id.btnAlignLeft);
		btnAlignLeftChecked = (Button) findViewById(R.id.btnAlignLeftChecked);
		btnAlignCenter = (Button) findViewById(R.id.btnAlignCenter);
		btnAlignCenterChecked = (Button) findViewById(R.id.btnAlignCenterChecked);
		btnAlignRight = (Button) findViewById(R.id.btnAlignRight);
		btnAlignRightChecked = (Button) findViewById(R.id.btnAlignRightChecked);
		btnUl = (Button) findViewById(R.id.btnUL);
		btnOl = (Button) findViewById(R.id.btnOL);
		btnBold = (Button) findViewById(R.id.btnBold);
		btnItalic = (Button) findViewById(R.id.btnItalic);
		btnUnderline = (Button) findViewById(R.id.btnUnderline);
		btnMiddleline = (Button) findViewById(R.id.btnMiddleline);
		btnForegroundColor = (Button) findViewById(R.id.btnForegroundColor);
		btnUlChecked = (Button) findViewById(R.id.btnULChecked);
		btnOlChecked = (Button) findViewById(R.id.btnOLChecked);
		btnBoldChecked = (Button) findViewById(R.id.btnBoldChecked);
		btnItalicChecked = (Button) findViewById(R.id.btnItalicChecked);
		btnUnderlineChecked = (Button) findViewById(R.id.btnUnderlineChecked);
		btnMiddlelineChecked = (Button) findViewById(R.id.btnMiddlelineChecked);
		layoutLoading = findViewById(R.id.layoutLoading);
	}

	/**
	 * One CreateNoteClickListener serves Back, Save, Close, picture, colour, every formatting
	 * button in both its plain and checked forms, and the contentBottom area. The editor also
	 * receives the shared handler and a callback holding this activity.
	 */
	private void addUiComponentListeners() {
		editNoteTitle.addTextChangedListener(new NoteTitleWatcher(this));
		editNoteContent.setHandler(handler);
		editNoteContent.setCallback(new NoteEditorCallback(this));
		editNoteContent.setOnFocusChangeListener(new NoteFocusChangeListener(this));
		editNoteContent.addTextChangedListener(new NoteContentWatcher(this));
		
		CreateNoteClickListener noteClickListener = new CreateNoteClickListener(this);
		btnBack.setOnClickListener(noteClickListener);
		btnSave.setOnClickListener(noteClickListener);
		btnClose.setOnClickListener(noteClickListener);
		btnInsertPicture.setOnClickListener(noteClickListener);
		btnAlignLeft.setOnClickListener(noteClickListener);
		btnAlignLeftChecked.setOnClickListener(noteClickListener);
		btnAlignCenter.setOnClickListener(noteClickListener);
		btnAlignCenterChecked.setOnClickListener(noteClickListener);
		btnAlignRight.setOnClickListener(noteClickListener);
		btnAlignRightChecked.setOnClickListener(noteClickListener);
		btnUl.setOnClickListener(noteClickListener);
		btnOl.setOnClickListener(noteClickListener);
		btnBold.setOnClickListener(noteClickListener);
		btnItalic.setOnClickListener(noteClickListener);
		btnUnderline.setOnClickListener(noteClickListener);
		btnMiddleline.setOnClickListener(noteClickListener);
		btnForegroundColor.setOnClickListener(noteClickListener);
		btnUlChecked.setOnClickListener(noteClickListener);
		btnOlChecked.setOnClickListener(noteClickListener);
		btnBoldChecked.setOnClickListener(noteClickListener);
		btnItalicChecked.setOnClickListener(noteClickListener);
		btnUnderlineChecked.setOnClickListener(noteClickListener);
		btnMiddlelineChecked.setOnClickListener(noteClickListener);
		findViewById(R.id.contentBottom).setOnClickListener(noteClickListener);
	}

	/**
	 * On a company (CK) server the note is kept in that stack's database and download cache. The
	 * note comes back with its body in hand, marked as locally edited.
	 */
	static Document loadCkNote(String noteId) {
		// IDs starting with the fixed prefix are looked up by local ID; all others are looked up
		// by server ID.
		com.bralavo.model.Document stored = noteId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")
				? com.bralavo.database.AppDatabase.getInstance().getDocumentByLocalId(noteId)
				: com.bralavo.database.AppDatabase.getInstance().getDocumentById(noteId);
		Document document = new Document();
		document.title = stored.title;
		document.body = stored.body;
		document.localEdit = true;
		// When the stored copy is not locally edited, its body is replaced by the decrypted
		// downloaded content, or by an empty string if decryption returns null. Because localEdit
		// is always set on the result, updateData uses this body as it is.
		if (!stored.localEdit) {
			String path = com.bralavo.download.DownloadQueue.getInstance().getContentsPath(stored.href);
			byte[] bytes = com.bralavo.util.FileCipher.getInstance().decryptFileToBytes(path);
			document.body = bytes == null ? "" : new String(bytes);
		}
		return document;
	}

	/**
	 * With no noteId it only disables Save, since title and content stay empty. Otherwise it takes
	 * the body directly for locally edited notes, or else decrypts the downloaded file. It then
	 * disables the editor and shows the loading layout while HtmlParseTask parses the HTML in the
	 * background.
	 */
	private void updateData() {
		String title = "";
		String noteContent = "";
		if (StringUtils.isNotEmpty(noteId)) {
			Logger.debug("updateData noteId : " + noteId);
			Document document = null;
			if (com.bralavo.config.AppSetting.isCkServer()) {
				document = loadCkNote(noteId);
			} else if (noteId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")) {
				BralaVoDbUtil.getInstance();
				document = BralaVoDbUtil.getDocumentByLocalId(noteId);
			} else {
				BralaVoDbUtil.getInstance();
				document = BralaVoDbUtil.getDocument(noteId);
			}
			
			if (document.localEdit) {
				noteContent = document.body;
			} else {
				String noteFile = DownloadQueue.getInstance().getContentPath(document.href);
				byte[] noteBytes = FileCipher.getInstance().decryptFileToBytes(noteFile);
				if (noteBytes != null) {
					noteContent = new String(noteBytes);
				}
			}
			Logger.debug(document.localEdit + " : " + "noteContent : " + noteContent);
			
			title = document.title;
			editNoteTitle.setText(document.title);
			editNoteContent.setEnabled(false);
			layoutLoading.setVisibility(View.VISIBLE);
			
			ThreadPools.executeGeneral(new HtmlParseTask(this, noteContent));
		}
		// Checks the raw HTML string, so a note with markup but no visible text still enables
		// Save.
		updateSaveButton(title, noteContent);
	}
}

/*
 * Handles clicks on the note editor's formatting toolbar, dispatching on the view id. Each action
 * reads the content editor's current selection first, then changes spans on its Editable directly
 * and flips the matching plain and checked button pair so the toolbar shows the new state. Plain
 * buttons add a style over the selection and their checked twins take it away. Colour is deferred
 * to a picker dialog, and alignment actions refuse any range that holds an image.
 */
package com.bralavo.ui.activity;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.bralavo.R;
import com.bralavo.util.KeyboardUtils;
import com.bralavo.util.UiUtils;
import com.bralavo.widget.ColorListener;
import com.bralavo.widget.ColorPickerDialog;
import com.bralavo.widget.html.HtmlEditText;

import bralavo.ui.activity.ActivityCreateNote;

final class NoteFormatClickListener implements View.OnClickListener {
    final ActivityCreateNote activity;

    NoteFormatClickListener(ActivityCreateNote activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        // The text and selection are read once before the switch; a caret gives start equal to
        // end, and every case below works on this range.
        Editable spanText = activity.editNoteContent.getText();
        int start = activity.editNoteContent.getSelectionStart();
        int end = activity.editNoteContent.getSelectionEnd();

        switch (arg0.getId()) {

            // toolbar
            case R.id.btnForegroundColor:
                // The range is captured now, so the colour chosen later in the dialog lands on
                // this range even if the selection has moved meanwhile.
                ColorListener listener = new ForegroundColorPickListener(this, spanText, start, end);
                ColorPickerDialog dialog = new ColorPickerDialog(activity, listener);
                dialog.show();
                break;
            case R.id.btnInsertPicture:
                String content = activity.editNoteContent.getText().toString();
                // Images are counted over the whole content, not the selection; with 15 or more
                // already present a toast is shown and the picker is not opened, while 14 images
                // still allow a pick.
                int totalCount = ActivityCreateNote.countSpans(activity, 0, content.length(), ImageSpan.class);
                if (totalCount >= 15) {
                    UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.toast_note_picture_limit);
                    break;
                }
                // Picking and inserting the image happen in ActivityCreateNote; this case only
                // starts it.
                ActivityCreateNote.pickImage(activity);
                break;
            case R.id.contentBottom:
                activity.editNoteContent.requestFocus();
                KeyboardUtils.showSoftInput(activity);
                break;

            // Bold
            case R.id.btnBold:
                // Inclusive at both ends, so text typed at either edge also turns bold; with a
                // caret the span starts empty and grows as the user types.
                spanText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The plain button hides and its checked twin shows, so the next click here goes
                // to the removal case.
                activity.btnBold.setVisibility(View.GONE);
                activity.btnBoldChecked.setVisibility(View.VISIBLE);
                break;
            case R.id.btnBoldChecked:
                // StyleSpan holds both bold and italic, so the loops check getStyle; a span made
                // with BOLD_ITALIC equals neither value and is left alone.
                StyleSpan[] styleSpans = spanText.getSpans(start, end, StyleSpan.class);
                // At a caret, bold spans stay but are re-flagged exclusive (empty ones are removed),
                // so only newly typed text loses bold. With a selection, bold is cut out of just the
                // selected range.
                if (start == end) {
                    for (StyleSpan span : styleSpans) {
                        if (span.getStyle() == Typeface.BOLD) {
                            // Android rejects zero-length spans flagged exclusive at both ends, so
                            // an empty bold span is removed rather than re-flagged.
                            if (spanText.getSpanStart(span) == spanText.getSpanEnd(span)) {
                                spanText.removeSpan(span);
                            } else {
                                // Setting the same span again only changes its flags and keeps its
                                // range; e.g. for bold over 3..8 with the caret at 8, typing at 8
                                // no longer extends it.
                                spanText.setSpan(span, spanText.getSpanStart(span), spanText.getSpanEnd(span),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                } else {
                    for (StyleSpan span : styleSpans) {
                        if (span.getStyle() == Typeface.BOLD) {
                            HtmlEditText.removeSpanInRange(spanText, span, start, end);
                        }
                    }
                }
                // The pair flips back in both branches, even when no bold span was found.
                activity.btnBold.setVisibility(View.VISIBLE);
                activity.btnBoldChecked.setVisibility(View.GONE);
                break;

            // Italic
            case R.id.btnItalic:
                spanText.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                activity.btnItalic.setVisibility(View.GONE);
                activity.btnItalicChecked.setVisibility(View.VISIBLE);
                break;
            case R.id.btnItalicChecked:
                // Reuses the array declared in the bold case; the caret and selection rules are
                // the same, with ITALIC as the filter.
                styleSpans = spanText.getSpans(start, end, StyleSpan.class);
                if (start == end) {
                    for (StyleSpan span : styleSpans) {
                        if (span.getStyle() == Typeface.ITALIC) {
                            // Empty italic spans are removed for the same reason: an exclusive
                            // flag on a zero-length span is not allowed.
                            if (spanText.getSpanStart(span) == spanText.getSpanEnd(span)) {
                                spanText.removeSpan(span);
                            } else {
                                spanText.setSpan(span, spanText.getSpanStart(span), spanText.getSpanEnd(span),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                } else {
                    for (StyleSpan span : styleSpans) {
                        if (span.getStyle() == Typeface.ITALIC) {
                            HtmlEditText.removeSpanInRange(spanText, span, start, end);
                        }
                    }
                }
                activity.btnItalic.setVisibility(View.VISIBLE);
                activity.btnItalicChecked.setVisibility(View.GONE);
                break;

            // Underline
            case R.id.btnUnderline:
                // Inclusive like bold, so text typed at either edge is underlined too.
                spanText.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                activity.btnUnderline.setVisibility(View.GONE);
                activity.btnUnderlineChecked.setVisibility(View.VISIBLE);
                break;
            case R.id.btnUnderlineChecked:
                // UnderlineSpan carries no style value, so every underline span meeting start..end
                // is re-flagged, removed or trimmed.
                UnderlineSpan[] underlineSpans = spanText.getSpans(start, end, UnderlineSpan.class);
                if (start == end) {
                    for (UnderlineSpan span : underlineSpans) {
                        // Zero-length spans are removed rather than re-flagged, as in the bold
                        // case.
                        if (spanText.getSpanStart(span) == spanText.getSpanEnd(span)) {
                            spanText.removeSpan(span);
                        } else {
                            spanText.setSpan(span, spanText.getSpanStart(span), spanText.getSpanEnd(span),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    for (UnderlineSpan span : underlineSpans) {
                        HtmlEditText.removeSpanInRange(spanText, span, start, end);
                    }
                }
                activity.btnUnderline.setVisibility(View.VISIBLE);
                activity.btnUnderlineChecked.setVisibility(View.GONE);
                break;

            // Middleline
            case R.id.btnMiddleline:
                // Strikethrough follows the underline pattern: inclusive when applied, and no
                // style filter when removed.
                spanText.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                activity.btnMiddleline.setVisibility(View.GONE);
                activity.btnMiddlelineChecked.setVisibility(View.VISIBLE);
                break;
            case R.id.btnMiddlelineChecked:
                // Every strikethrough span meeting the range is affected, since this span type has
                // no style to filter on.
                StrikethroughSpan[] strikethroughSpans = spanText.getSpans(start, end, StrikethroughSpan.class);
                if (start == end) {
                    for (StrikethroughSpan span : strikethroughSpans) {
                        if (spanText.getSpanStart(span) == spanText.getSpanEnd(span)) {
                            spanText.removeSpan(span);
                        } else {
                            spanText.setSpan(span, spanText.getSpanStart(span), spanText.getSpanEnd(span),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else {
                    for (StrikethroughSpan span : strikethroughSpans) {
                        HtmlEditText.removeSpanInRange(spanText, span, start, end);
                    }
                }
                activity.btnMiddleline.setVisibility(View.VISIBLE);
                activity.btnMiddlelineChecked.setVisibility(View.GONE);
                break;

            // UL
            case R.id.btnUL:
                // applyList gets true from the UL button and false from the OL button; applying
                // either shows the other pair unchecked, so these clicks never leave both list
                // types checked.
                HtmlEditText.applyList(spanText, start, end, true);
                activity.btnUl.setVisibility(View.GONE);
                activity.btnUlChecked.setVisibility(View.VISIBLE);
                activity.btnOl.setVisibility(View.VISIBLE);
                activity.btnOlChecked.setVisibility(View.GONE);
                break;
            case R.id.btnULChecked:
                // Both checked list buttons make the same removeList call with no list type, and
                // both leave all four list buttons in the unchecked state.
                HtmlEditText.removeList(spanText, start, end);
                activity.btnUl.setVisibility(View.VISIBLE);
                activity.btnUlChecked.setVisibility(View.GONE);
                activity.btnOl.setVisibility(View.VISIBLE);
                activity.btnOlChecked.setVisibility(View.GONE);
                break;

            // OL
            case R.id.btnOL:
                HtmlEditText.applyList(spanText, start, end, false);
                activity.btnOl.setVisibility(View.GONE);
                activity.btnOlChecked.setVisibility(View.VISIBLE);
                activity.btnUl.setVisibility(View.VISIBLE);
                activity.btnUlChecked.setVisibility(View.GONE);
                break;
            case R.id.btnOLChecked:
                HtmlEditText.removeList(spanText, start, end);
                activity.btnOl.setVisibility(View.VISIBLE);
                activity.btnOlChecked.setVisibility(View.GONE);
                activity.btnUl.setVisibility(View.VISIBLE);
                activity.btnUlChecked.setVisibility(View.GONE);
                break;

            // Align Left
            case R.id.btnAlignLeft:
                // Any image in the selection makes alignment a no-op: the method returns before
                // touching text or buttons, e.g. selecting 0..20 with an image at 10 changes
                // nothing.
                if (ActivityCreateNote.countSpans(activity, start, end, ImageSpan.class) > 0)
                    return;
                // ALIGN_NORMAL is the start side of the text and stands for left here; right uses
                // ALIGN_OPPOSITE, the end side.
                ActivityCreateNote.applyAlignment(activity, spanText, start, end, Layout.Alignment.ALIGN_NORMAL);

                // Left sets its buttons before updateAlignmentButtons, while center and right set
                // them after. Keep this in mind if updateAlignmentButtons touches these buttons.
                activity.btnAlignLeft.setVisibility(View.GONE);
                activity.btnAlignLeftChecked.setVisibility(View.VISIBLE);
                ActivityCreateNote.updateAlignmentButtons(activity);
                break;
            case R.id.btnAlignLeftChecked:
                if (ActivityCreateNote.countSpans(activity, start, end, ImageSpan.class) > 0)
                    return;
                // Clearing alignment does not call updateAlignmentButtons, unlike applying it.
                ActivityCreateNote.removeAlignment(spanText, start, end);
                activity.btnAlignLeft.setVisibility(View.VISIBLE);
                activity.btnAlignLeftChecked.setVisibility(View.GONE);
                break;
            // Align Center
            case R.id.btnAlignCenter:
                if (ActivityCreateNote.countSpans(activity, start, end, ImageSpan.class) > 0)
                    return;
                // Center and right flip their own pair after the refresh, so the pair shown
                // checked is the one set here.
                ActivityCreateNote.applyAlignment(activity, spanText, start, end, Layout.Alignment.ALIGN_CENTER);
                ActivityCreateNote.updateAlignmentButtons(activity);
                activity.btnAlignCenter.setVisibility(View.GONE);
                activity.btnAlignCenterChecked.setVisibility(View.VISIBLE);
                break;
            case R.id.btnAlignCenterChecked:
                if (ActivityCreateNote.countSpans(activity, start, end, ImageSpan.class) > 0)
                    return;
                // All three checked buttons make the same removeAlignment call with no alignment
                // kind; only the button pair flipped afterwards differs.
                ActivityCreateNote.removeAlignment(spanText, start, end);
                activity.btnAlignCenter.setVisibility(View.VISIBLE);
                activity.btnAlignCenterChecked.setVisibility(View.GONE);
                break;
            // Align Right
            case R.id.btnAlignRight:
                if (ActivityCreateNote.countSpans(activity, start, end, ImageSpan.class) > 0)
                    return;
                // ALIGN_OPPOSITE is the end side of the text, which is right in left-to-right
                // text.
                ActivityCreateNote.applyAlignment(activity, spanText, start, end, Layout.Alignment.ALIGN_OPPOSITE);
                ActivityCreateNote.updateAlignmentButtons(activity);
                activity.btnAlignRight.setVisibility(View.GONE);
                activity.btnAlignRightChecked.setVisibility(View.VISIBLE);
                break;
            case R.id.btnAlignRightChecked:
                if (ActivityCreateNote.countSpans(activity, start, end, ImageSpan.class) > 0)
                    return;
                ActivityCreateNote.removeAlignment(spanText, start, end);
                activity.btnAlignRight.setVisibility(View.VISIBLE);
                activity.btnAlignRightChecked.setVisibility(View.GONE);
                break;

            // Clicks from any other view fall here and change nothing, though the selection was
            // still read above.
            default:
                break;
        }
    }
}

/*
 * Shows or hides the formatting toolbar as focus moves. It reads the content editor's own focus
 * rather than the hasFocus argument, so the result is the same whichever watched view fired. On
 * losing focus each plain format button is shown, each checked twin hidden and the operation
 * layout hidden, resetting the toolbar; on gaining focus only the layout is shown.
 */
package com.bralavo.ui.activity;

import android.view.View;

import bralavo.ui.activity.ActivityCreateNote;

final class NoteEditorFocusListener implements View.OnFocusChangeListener {
    final ActivityCreateNote activity;

    NoteEditorFocusListener(ActivityCreateNote activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!activity.editNoteContent.hasFocus()) {
            activity.btnAlignLeft.setVisibility(View.VISIBLE);
            activity.btnAlignCenter.setVisibility(View.VISIBLE);
            activity.btnAlignRight.setVisibility(View.VISIBLE);
            activity.btnUl.setVisibility(View.VISIBLE);
            activity.btnOl.setVisibility(View.VISIBLE);
            activity.btnBold.setVisibility(View.VISIBLE);
            activity.btnItalic.setVisibility(View.VISIBLE);
            activity.btnUnderline.setVisibility(View.VISIBLE);
            activity.btnMiddleline.setVisibility(View.VISIBLE);
            activity.btnAlignLeftChecked.setVisibility(View.GONE);
            activity.btnAlignCenterChecked.setVisibility(View.GONE);
            activity.btnAlignRightChecked.setVisibility(View.GONE);
            activity.btnUlChecked.setVisibility(View.GONE);
            activity.btnOlChecked.setVisibility(View.GONE);
            activity.btnBoldChecked.setVisibility(View.GONE);
            activity.btnItalicChecked.setVisibility(View.GONE);
            activity.btnUnderlineChecked.setVisibility(View.GONE);
            activity.btnMiddlelineChecked.setVisibility(View.GONE);
            activity.layoutOperation.setVisibility(View.GONE);
        } else {
            // The buttons are not touched on this path, so they keep whatever state they had.
            activity.layoutOperation.setVisibility(View.VISIBLE);
        }
    }
}

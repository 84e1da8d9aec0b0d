/*
 * Watches for the delete key in a TagEditText. On its release, if the editor's tagCount exceeds
 * what TagEditText.countValidTags finds in the current text, it calls updateTags with empty text
 * and false.
 */
package com.bralavo.widget;

import android.view.KeyEvent;
import android.view.View;

import com.bralavo.util.Logger;

final class TagKeyListener implements View.OnKeyListener {

    final TagEditText editText;

    TagKeyListener(final TagEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
            Logger.log("onKey : " + editText.getText());
            final int validTags = TagEditText.countValidTags(editText.getText().toString());
            if (editText.tagCount > validTags) {
                editText.updateTags("", false);
                return false;
            }
        }
        // Never consumes the key, so the editor still handles it.
        return false;
    }

}

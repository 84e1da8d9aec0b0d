/*
 * Watches for the delete key on a ContactEditText. On its release, if the editor's tagCount
 * exceeds what ContactEditText.countValidTags finds in the current text, it calls updateTags with
 * empty text and false, then calls onClear on the editor's listener when one is set.
 */
package com.bralavo.widget;

import android.view.KeyEvent;
import android.view.View;

import com.bralavo.util.Logger;

final class ContactKeyListener implements View.OnKeyListener {

    final ContactEditText editText;

    ContactKeyListener(final ContactEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
            Logger.log("onKey : " + editText.getText());
            final int validTags = ContactEditText.countValidTags(editText.getText().toString());
            if (editText.tagCount > validTags) {
                editText.updateTags("", false);
                if (editText.listener!=null) {
                    editText.listener.onClear();
                }
                return false;
            }
        }
        // Returns false in every case so the key event still reaches the editor's normal handling.
        return false;
    }

}

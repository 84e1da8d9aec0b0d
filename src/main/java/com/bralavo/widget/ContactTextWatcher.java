/*
 * After each edit, pulls the plain typed text out of a ContactEditText whose tags are ImageSpans
 * and passes it to updateTags with true. With no spans the whole text is used. Otherwise it takes
 * the text before the first span, or the text after a leading run of touching spans. Only
 * afterTextChanged does any work; the other two callbacks are empty.
 */
package com.bralavo.widget;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;

final class ContactTextWatcher implements TextWatcher {

    final ContactEditText editText;

    ContactTextWatcher(final ContactEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Works on editText.getText(); the Editable is also a Spannable, so span positions and
        // substrings come from the same text.
        final Editable editable2 = editText.getText();
        final Spannable spannable = editable2;

        // search for custom tags
        final ImageSpan tags[] = spannable.getSpans(0, editable2.length(), ImageSpan
                .class);
        String plainText;
        if (tags.length == 0) {
            // no tags, return string in full
            plainText = editable2.toString();
        } else if (tags.length == 1) {
            // 1 tag
            int start = spannable.getSpanStart(tags[0]);
            int end = spannable.getSpanEnd(tags[0]);
            // A span at index 0 means the typed text follows it; otherwise the text before the
            // span is taken and anything after it is dropped.
            if (start == 0) {
                plainText = editable2.toString().substring(end);
            } else {
                plainText = editable2.toString().substring(0, start);
            }
        } else {
            // multiple tags
            int previousEnd = -1;
            int previousStart = spannable.getSpanStart(tags[0]);
            int currentStart = previousStart;
            int currentEnd = spannable.getSpanEnd(tags[0]);
            // Example with eight characters: spans 0–3 and 3–6 touch, so the loop runs out and the
            // text from 6 is used; spans 0–3 and 5–8 leave a gap, giving characters 3 to 5.
            if (currentStart == 0) {
                // there is a span at the start
                previousEnd = currentEnd;
                plainText = "";
                int i = 1;
                for (; i < tags.length; i++) {
                    currentStart = spannable.getSpanStart(tags[i]);
                    currentEnd = spannable.getSpanEnd(tags[i]);
                    // Spans are visited in the order getSpans returns them; the first one that
                    // does not begin where the previous one ended marks where the typed text ends.
                    if (previousEnd != currentStart) {
                        plainText = editable2.toString().substring(previousEnd, currentStart);
                        break;
                    }
                    previousEnd = currentEnd;
                }
                if (i == tags.length) {
                    // all spans are at start
                    plainText = editable2.toString().substring(currentEnd);
                }
            } else {
                // the first span is not at the start
                plainText = editable2.toString().substring(0, currentStart);
            }
        }
        editText.updateTags(plainText, true);
    }
}

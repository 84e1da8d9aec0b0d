/*
 * Keeps the search bar's clear button in step with the input. After each edit it shows the button
 * when the trimmed text is non-empty and hides it otherwise. The before-change and on-change
 * callbacks do nothing.
 */
package bralavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import kotg.bralavo.util.StringUtils;

final class SearchDocumentTextWatcher implements
        TextWatcher {
    final KotgSearchDocumentActivity activity;

    SearchDocumentTextWatcher(
            KotgSearchDocumentActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#afterTextChanged(android.text .Editable)
     */
    @Override
    public final void afterTextChanged(
            Editable arg0) {
        // テキストの変更があった後、クリアボタンの表示状態を設定
        String filter = activity.searchInput.getText()
                .toString().trim();
        
        // The text comes from the activity's searchInput, not the Editable passed in, and is
        // trimmed first. Input made only of spaces, such as "   ", therefore counts as empty and
        // hides the button.
        if (StringUtils.isNotEmpty(filter)) {
            activity.clearButton
                    .setVisibility(View.VISIBLE);

        } else {
            activity.clearButton
                    .setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#beforeTextChanged(java. lang.CharSequence, int, int, int)
     */
    @Override
    public final void beforeTextChanged(
            CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.text.TextWatcher#onTextChanged(java.lang .CharSequence, int, int, int)
     */
    @Override
    public final void onTextChanged(
            CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }
}

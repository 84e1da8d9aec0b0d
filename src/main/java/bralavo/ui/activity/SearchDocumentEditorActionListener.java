/*
 * Starts a document search when the soft keyboard's search action is pressed, hiding the keyboard
 * first.
 */
package bralavo.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import kotg.bralavo.util.KeyboardUtils;

/**
 * キーボード検索ボタンをクリックした時キーワード検索する.
 */
final class SearchDocumentEditorActionListener implements
        TextView.OnEditorActionListener {
    final KotgSearchDocumentActivity activity;

    /**
     * @param activity the activity
     */
    SearchDocumentEditorActionListener(
            KotgSearchDocumentActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction( android.widget.TextView, int, android.view.KeyEvent)
     */
    @Override
    public final boolean onEditorAction(TextView v,
            int actionId, KeyEvent event) {
        // Only the search action is handled. Returning true consumes it, while other actions or an
        // exception return false, so the editor applies its default behavior.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            try {
                // The keyboard is hidden before the search starts; if hiding throws, no search is
                // started and false is returned.
                KeyboardUtils.hideKeyboard(activity);
                KotgSearchDocumentActivity.startSearch(activity);
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        return false;
    }
}

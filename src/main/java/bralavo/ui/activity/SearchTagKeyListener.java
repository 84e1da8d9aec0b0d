/*
 * Filters the tag list when the Enter key reaches the input view, hiding the keyboard first.
 */
package bralavo.ui.activity;

import android.view.KeyEvent;
import android.view.View;

import kotg.bralavo.util.KeyboardUtils;

/**
 * Enterキーをクリックした時キーワード検索する.
 */
final class SearchTagKeyListener implements
        View.OnKeyListener {
    final KotgSearchTagActivity activity;

    /**
     * @param activity the activity
     */
    SearchTagKeyListener(
            KotgSearchTagActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
     */
    @Override
    public final boolean onKey(View v, int keyCode,
            KeyEvent event) {
        // Only the key code is tested. Returning true consumes the event, while other keys or an
        // exception return false so the view handles them as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            try {
                // The keyboard is closed before filtering; if either call throws, the key is left
                // unconsumed.
                KeyboardUtils.hideKeyboard(activity);
                KotgSearchTagActivity.filterResults(activity);
                return true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        return false;
    }
}

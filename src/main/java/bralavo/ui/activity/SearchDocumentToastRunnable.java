/*
 * Shows the toast_use_local_search string as a short toast, using the application context of the
 * activity reached through the filter runnable that posted it.
 */
package bralavo.ui.activity;

import com.bralavo.R;

import kotg.bralavo.util.UiUtils;

final class SearchDocumentToastRunnable implements Runnable {
    final SearchDocumentFilterRunnable runnable;

    SearchDocumentToastRunnable(
            SearchDocumentFilterRunnable filterTask) {
        this.runnable = filterTask;
    }

    @Override
    public final void run() {
        // トーストを表示
        UiUtils.showShortToast(
                runnable.activity
                        .getApplicationContext(),
                R.string.toast_use_local_search);
    }
}

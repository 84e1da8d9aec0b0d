/*
 * Handles the tag search bar's buttons by view id. Clear hides itself and empties the input,
 * cancel finishes the activity, and any other view is ignored.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

final class SearchTagButtonListener implements
        View.OnClickListener {
    final KotgSearchTagActivity activity;

    SearchTagButtonListener(
            KotgSearchTagActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // The clear case hides the button before emptying the text; both steps act on the
            // activity's fields, not on the clicked view.
            case R.id.btn_clear:
                // クリアボタンの場合、入力文字をクリアして、クリアボタンが見えない
                activity.clearButton
                        .setVisibility(View.GONE);
                activity.searchInput.setText("");
                break;

            case R.id.btn_cancel:
                // アクテビティをクローズ
                activity.finish();
                break;
                
            default:
                // No operation.
        }
    }
}

/*
 * Click handler for the shared tag list screen. The back button finishes the activity, and any
 * other view reaches the default case and is ignored.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

final class SharedTagListClickListener implements
        View.OnClickListener {
    final KotgSharedTagListActivity activity;

    SharedTagListClickListener(
            KotgSharedTagListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // アクテビティをクローズ
                activity.finish();
                break;
                
            default:
                // No operation.
        }
    }
}

/*
 * Click listener that finishes the web activity, whatever view it is attached to.
 */
package bralavo.ui.activity;

import android.view.View;

final class WebCloseClickListener implements
        View.OnClickListener {
    final ActivityWeb activity;

    WebCloseClickListener(
            ActivityWeb activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

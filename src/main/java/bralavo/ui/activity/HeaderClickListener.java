package bralavo.ui.activity;

import android.os.Build;
import android.view.View;

import com.bralavo.R;
import com.bralavo.util.Logger;

final class HeaderClickListener implements View.OnClickListener {
    HeaderClickListener(HeaderController controller) {
        this.header = controller;
    }

    @Override
    public final void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_more:
                    // Samsung devices get the popup menu at once; others first ask the page for the
                    // selection state, and AnnotationBridge.onGetStatus shows the fitting actions.
                    if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                        this.header.document.showMoreActions(this.header.moreButton);
                    } else {
                        this.header.document.requestStatus();
                    }
                    break;
                case R.id.btnBack:
                    // Back finishes the activity directly, with no result set here.
                    this.header.document.finish();
                    break;
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    final HeaderController header;
}

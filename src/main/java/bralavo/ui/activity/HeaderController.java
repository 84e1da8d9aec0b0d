/*
 * Wires the document screen's header. The back and more buttons share one HeaderClickListener, and
 * the class also sets the title and the more button's visibility. showMoreMenu anchors the
 * more-actions popup to the more button. AnnotationBridge runs it on the UI thread once the page
 * reports its selection state. Each method catches its own exceptions, so views left null by a
 * failed constructor cause logged errors, not crashes.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.util.Logger;

final class HeaderController {
    public HeaderController(ActivityDocument document, Handler handler, View view) {
        try {
            this.document = document;
            this.handler = handler;
            this.backButton = (Button) view.findViewById(R.id.btnBack);
            this.titleView = (TextView) view.findViewById(R.id.textTitle);
            // Left package-visible because HeaderClickListener uses it directly as the popup
            // anchor.
            this.moreButton = (Button) view.findViewById(R.id.btn_more);
            HeaderClickListener clickListener = new HeaderClickListener(this);
            this.backButton.setOnClickListener(clickListener);
            this.moreButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public final void showMoreMenu() {
        try {
            // Anchors the popup to the more button, so the menu always appears under it.
            this.document.showMoreActions(this.moreButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setMoreVisibility(int visibility) {
        try {
            this.moreButton.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setTitle(String title) {
        try {
            this.titleView.setText(title);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    ActivityDocument document;
    Button moreButton;
    private Handler handler;
    private Button backButton;
    private TextView titleView;
}

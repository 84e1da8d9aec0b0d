/*
 * Receives callbacks from JavaScript in the document's WebView, which arrive on the WebView's
 * bridge thread rather than the UI thread. Editor launches are posted to the document's handler as
 * runnables. onGetStatus builds the more-actions menu from the page's note and highlight state and
 * shows it through runOnUiThread. onRemoveAnnotation resolves the annotation's stored key and
 * value before asking the document to remove it. Every callback catches its own exceptions, so the
 * page never sees a Java failure.
 */
package bralavo.ui.activity;

import android.webkit.JavascriptInterface;

import com.bralavo.R;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.StringPair;
import app.bralavo.widget.AnnotationListener;
import app.bralavo.widget.MoreActionItem;

final class AnnotationBridge implements AnnotationListener {
    AnnotationBridge(ActivityDocument document) {
        this.document = document;
    }

    @Override
    @JavascriptInterface
    public final void onCreateAnnotation(String wave) {
        try {
            // The editor is started from the posted runnable, not from this bridge thread.
            this.document.handler.post(new OpenInputAnnotationTask(this, wave));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public final void onEditAnnotation(String wave) {
        try {
            // Posts the edit editor's launch the same way, carrying the annotation id to look up.
            this.document.handler.post(new OpenEditAnnotationTask(this, wave));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public final void onGetStatus(String status) {
        try {
            this.document.viewHolder.webView.requestFocus();
            Logger.info("onGetStatus : " + status);

            org.b.d pair = new org.b.d(status);

            List<MoreActionItem> actionItems = new ArrayList<MoreActionItem>();
            MoreActionItem highlight = MoreActionItem.create(R.drawable.icon_high_light, R.string.text_view_doc_action_high_light);
            MoreActionItem removeHighlight = MoreActionItem.create(R.drawable.icon_remove_high_light, R.string.text_view_doc_action_remove_high_light);
            MoreActionItem addAnnotation = MoreActionItem.create(R.drawable.icon_high_light, R.string.text_view_doc_action_add_annotation);
            MoreActionItem removeAnnotation = MoreActionItem.create(R.drawable.icon_remove_high_light, R.string.text_view_doc_action_remove_annotation);

            actionItems.add(highlight);
            actionItems.add(removeHighlight);
            actionItems.add(addAnnotation);
            actionItems.add(removeAnnotation);

            // Keep only the actions that fit the selection's note and highlight state.
            if (pair.a("note", false)) {
                actionItems.remove(highlight);
                actionItems.remove(removeHighlight);
                actionItems.remove(addAnnotation);
            } else {
                actionItems.remove(removeAnnotation);
            }
            if (pair.a("highlight", false)) {
                actionItems.remove(highlight);
                actionItems.remove(addAnnotation);
                actionItems.remove(removeAnnotation);
            } else {
                actionItems.remove(removeHighlight);
            }

            // The menu gets the fitting actions, then is shown on the UI thread under the more button.
            this.document.moreActionPopup.setItems(actionItems);
            // The popup must be shown on the UI thread, so the show step is handed over as a
            // method reference.
            this.document.runOnUiThread(this.document.headerController::showMoreMenu);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    @Override
    @JavascriptInterface
    public final void onRemoveAnnotation(String annotationId) {
        try {
            // Looked up by the document id. A missing asset or an unmatched annotation id deletes
            // nothing.
            Asset asset = BralaVoDbUtil.getInstance().getAssetByDocId(this.document.document.id);
            if (asset != null) {
                StringPair pair = asset.findAnnotation(annotationId);
                if (pair != null) {
                    // Passes the stored key and value, not the id the page sent.
                    this.document.removeAnnotation(pair.key, pair.value);
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    final ActivityDocument document;
}

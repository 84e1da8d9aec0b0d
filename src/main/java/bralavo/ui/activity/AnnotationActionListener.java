/*
 * Receives selection events for an annotation id. Action 0 only saves the selection, action 1
 * saves it and then adds an annotation, and other codes do nothing.
 */
package bralavo.ui.activity;

import app.bralavo.widget.OnSelectionListener;
import com.bralavo.util.Logger;

final class AnnotationActionListener implements OnSelectionListener {
    AnnotationActionListener(ActivityDocument document) {
        this.document = document;
    }

    @Override
    public final void onSelected(String annotationId, int action) {
        try {
            if (action == 0) {
                this.document.saveSelection(annotationId);
            } else if (action == 1) {
                this.document.saveSelection(annotationId);

                // Reads annotationPair as it stands on the document at this moment. If it is null,
                // the exception is caught below and only logged.
                this.document.addAnnotation(this.document.annotationPair.key, this.document.annotationPair.value);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    final ActivityDocument document;
}

/*
 * Runs on the document's handler and opens ActivityInputAnnotation for a new annotation with the
 * given id. No existing text is passed, and request code 37 marks the result as a new annotation,
 * not an edit.
 */
package bralavo.ui.activity;

import android.content.Intent;

final class OpenInputAnnotationTask implements Runnable {
    OpenInputAnnotationTask(AnnotationBridge annotationBridge, String wave) {
        this.bridge = annotationBridge;
        this.annotationId = wave;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent(this.bridge.document, ActivityInputAnnotation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("annotationId", this.annotationId);
            this.bridge.document.startActivityForResult(intent, 37);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final AnnotationBridge bridge;
    final String annotationId;
}

/*
 * Runs on the document's handler after the page asks to edit an annotation. It looks up the
 * annotation's saved text for the current document. It then opens ActivityInputAnnotation with the
 * id and that text under request code 38, which keeps edit results apart from new-annotation
 * results under 37.
 */
package bralavo.ui.activity;

import android.content.Intent;

import com.bralavo.util.Logger;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.StringPair;

final class OpenEditAnnotationTask implements Runnable {
    OpenEditAnnotationTask(AnnotationBridge annotationBridge, String wave) {
        this.bridge = annotationBridge;
        this.annotationId = wave;
    }

    @Override
    public final void run() {
        try {
            Asset asset = BralaVoDbUtil.getInstance().getAssetByDocId(this.bridge.document.document.id);
            // Stays empty when the asset or the annotation is not found, so the editor then opens
            // blank instead of failing.
            String existingText = "";
            if (asset != null) {
                StringPair pair = asset.findAnnotation(annotationId);
                if (pair != null) {
                    existingText = pair.value;
                }
            }
            Intent intent = new Intent(this.bridge.document, ActivityInputAnnotation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("annotationId", this.annotationId);
            intent.putExtra("annotationText", existingText);
            this.bridge.document.startActivityForResult(intent, 38);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    final AnnotationBridge bridge;
    final String annotationId;
}

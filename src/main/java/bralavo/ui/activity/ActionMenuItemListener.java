/*
 * Routes a tap in the document's more-actions popup to the matching document operation. The tapped
 * item's id is cast to int and must equal one of the five string resource ids below. These are the
 * same ids AnnotationBridge gives its menu items. An id that matches none runs no action.
 */
package bralavo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.bralavo.R;

final class ActionMenuItemListener implements AdapterView.OnItemClickListener {
    ActionMenuItemListener(ActivityDocument document) {
        this.document = document;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch ((int) id) {
            case R.string.text_view_doc_action_add_annotation:
                this.document.noteSelectedText();
                break;
            case R.string.text_view_doc_action_edit:
                this.document.editNote();
                break;
            case R.string.text_view_doc_action_high_light:
                this.document.highlightSelection();
                break;
            case R.string.text_view_doc_action_remove_annotation:
                this.document.cancelNoteChoice();
                break;
            case R.string.text_view_doc_action_remove_high_light:
                this.document.removeHighlight();
                break;
        }
        // Runs after every tap, matched or not, so the popup never stays open after a choice.
        this.document.moreActionPopup.dismiss();
    }

    final ActivityDocument document;
}

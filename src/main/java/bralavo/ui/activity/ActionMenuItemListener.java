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
        // The id is compared against the string resource ids the menu items were created with in
        // AnnotationBridge. Ids that match no case fall through.
        switch ((int) id) {
            case R.string.text_view_doc_action_add_annotation:
                ActivityDocument.addAnnotation(this.document);
                break;
            case R.string.text_view_doc_action_edit:
                ActivityDocument.editDocument(this.document);
                break;
            case R.string.text_view_doc_action_high_light:
                ActivityDocument.highlight(this.document);
                break;
            case R.string.text_view_doc_action_remove_annotation:
                ActivityDocument.removeAnnotation(this.document);
                break;
            case R.string.text_view_doc_action_remove_high_light:
                ActivityDocument.removeHighlight(this.document);
                break;
        }
        // The menu is dismissed whatever was picked, including unmatched ids.
        this.document.actionMenu.dismiss();
    }

    final ActivityDocument document;
}

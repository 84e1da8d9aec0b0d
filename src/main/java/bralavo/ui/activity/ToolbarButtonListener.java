package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.util.Logger;

import kotg.bralavo.database.BralaVoDbUtil;

/**
 * Dispatches toolbar clicks by view id. Exceptions are logged, so a failing action does not crash
 * the click.
 */
final class ToolbarButtonListener implements View.OnClickListener {
    ToolbarButtonListener(ToolbarController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnEdit:
                    ActivityDocument.editDocument(this.controller.document);
                    break;
                case R.id.btnComment:
                case R.id.lay_comment:
                    // Page 1 is the comment page. The comment back button returns to page 0.
                    this.controller.document.pager.setCurrentItem(1);
                    break;
                case R.id.viewAddTag:
                    ActivityDocument.addTag(this.controller.document);
                    break;
                case R.id.viewShare:
                    Intent intent = new Intent(this.controller.document, ActivityShareDocument.class);
                    // Request code 23 identifies the share result.
                    controller.document.startActivityForResult(intent, 23);
                    break;
                case R.id.viewDelete:
                    ActivityDocument.deleteDocument(this.controller.document);
                    break;
                case R.id.img_star:
                    // Starred state is read from the database on every click, so the toggle
                    // follows stored state rather than the icon. refreshFavorite runs after either
                    // branch.
                    if (BralaVoDbUtil.getInstance().isStarred(this.controller.document.documentRef.documentId)) {
                        ActivityDocument.unfavorite(this.controller.document);
                    } else {
                        ActivityDocument.favorite(this.controller.document);
                    }
                    ActivityDocument.refreshFavorite(this.controller.document);
                    break;
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    final ToolbarController controller;
}

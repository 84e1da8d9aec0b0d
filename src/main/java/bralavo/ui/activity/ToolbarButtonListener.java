/*
 * Dispatches taps on the document's bottom toolbar by view id. It covers editing, switching to the
 * comment page, tagging, sharing through ActivityShareDocument under request code 23, deleting and
 * starring. Any exception is logged, not thrown.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.util.Logger;

import kotg.bralavo.database.BralaVoDbUtil;

final class ToolbarButtonListener implements View.OnClickListener {
    ToolbarButtonListener(ToolbarController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnEdit:
                    this.controller.document.editNote();
                    break;
                case R.id.btnComment:
                case R.id.lay_comment:
                    // Both the comment counter and its surrounding layout go to pager page 1, the
                    // comment page.
                    this.controller.document.viewPager.setCurrentItem(1);
                    break;
                case R.id.viewAddTag:
                    this.controller.document.selectTags();
                    break;
                case R.id.viewShare:
                    Intent intent = new Intent(this.controller.document, ActivityShareDocument.class);
                    // The share result comes back to the document under request code 23.
                    controller.document.startActivityForResult(intent, 23);
                    break;
                case R.id.viewDelete:
                    // Deletion itself happens only once the user confirms.
                    this.controller.document.confirmDelete();
                    break;
                case R.id.img_star:
                    // Starred state is read from the database on every click, so the toggle
                    // follows stored state rather than the icon. notifyWorkerHandler runs after
                    // either branch.
                    if (BralaVoDbUtil.getInstance().isStarred(this.controller.document.assetDetail.assetDocId)) {
                        this.controller.document.unstarDocument();
                    } else {
                        this.controller.document.starDocument();
                    }
                    // Called once per star tap, whichever way the star was toggled.
                    this.controller.document.notifyWorkerHandler();
                    break;
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    final ToolbarController controller;
}

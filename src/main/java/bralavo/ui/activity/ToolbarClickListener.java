/*
 * Handles the comment page's buttons. Back returns the pager to page 0, and the input button opens
 * ActivityInputComment under request code 29. Unlike the other listeners here, it has no
 * try/catch, so an exception propagates to the click dispatch.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

final class ToolbarClickListener implements View.OnClickListener {
    ToolbarClickListener(ActivityDocument document) {
        this.document = document;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Comment layout
            case R.id.btnCommentBack:
                this.document.viewPager.setCurrentItem(0);
                break;
            case R.id.btnInputComment:
                // Open a new Comment Input editor
                Intent intent = new Intent(this.document, ActivityInputComment.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The comment result comes back to the document under request code 29.
                this.document.startActivityForResult(intent, 29);
                break;
        }
    }

    final ActivityDocument document;
}

/*
 * Opens a screen for a tapped comment row, using the comment captured at bind time. onClick first
 * looks up the comment's docId through BralaVoDbUtil; when no asset is found the tap is ignored,
 * even for the container branch that never uses the asset. A tap on the row container opens
 * ActivityCommentListOfDocument with the comment. A tap on the document title opens
 * ActivityDocument with the asset, the comment and a "from_comment_list" marker.
 */
package bralavo.adapter;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.SimpleCommentMessage;
import bralavo.ui.activity.ActivityCommentListOfDocument;
import bralavo.ui.activity.ActivityDocument;
import kotg.bralavo.util.IntentExtras;

final class CommentClickListener implements View.OnClickListener {

    final CommentListAdapter adapter;

    final SimpleCommentMessage comment;

    CommentClickListener(CommentListAdapter adapter, SimpleCommentMessage comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        AssetDetail asset = BralaVoDbUtil.getInstance().getCurrentAsset(comment.docId);// Get
                                                                                        // asset
                                                                                        // by
                                                                                        // docId
        if (asset != null) {
            // One instance is shared by the container and the title view, so the clicked view's id
            // picks the target; any other id does nothing.
            switch (v.getId()) {

                case R.id.listItemContainer :
                    Intent commentListIntent = new Intent(adapter.activity, ActivityCommentListOfDocument.class);
                    IntentExtras.putSimpleCommentMessage(commentListIntent, comment);
                    adapter.activity.startActivity(commentListIntent);
                    break;

                case R.id.layoutDocTitle :
                    Intent intent = new Intent(adapter.activity, ActivityDocument.class);
                    intent.putExtra("come_from", "from_comment_list");
                    IntentExtras.putSimpleAsset(intent, asset);
                    IntentExtras.putSimpleCommentMessage(intent, comment);

                    adapter.activity.startActivity(intent);
                    break;
                default :
                    break;
            }
        }
    }
}

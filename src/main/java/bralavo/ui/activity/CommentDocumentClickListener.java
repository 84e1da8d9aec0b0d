/*
 * Click handler for a document's comment list screen: the input button opens ActivityInputComment
 * for a result, and the back button finishes the activity.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

final class CommentDocumentClickListener
    implements android.view.View.OnClickListener
{
    final ActivityCommentListOfDocument activity;

    CommentDocumentClickListener(ActivityCommentListOfDocument activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.btnInputComment: 
            Intent intent = new Intent(activity, ActivityInputComment.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Request code 29 lets the activity's result callback tell this launch apart, and the
            // no-animation flag suppresses the transition.
            activity.startActivityForResult(intent, 29);
            return;

        case R.id.btnCommentBack: 
            activity.finish();
            return;
        }
    }
}

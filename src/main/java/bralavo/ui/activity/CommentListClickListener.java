/*
 * Click handler for the comment list screen that toggles a delete mode. The edit button plays the
 * in_top_to_bottom and in_bottom_to_top animations on the delete title and bottom bars and shows
 * them. Cancel plays the matching out animations and hides both bars, and tapping the bottom bar
 * reloads the comments.
 */
package bralavo.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bralavo.R;

final class CommentListClickListener
    implements android.view.View.OnClickListener
{
    final ActivityCommentList activity;

    CommentListClickListener(ActivityCommentList activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.btnBack: 
            activity.finish();
            break;

        case R.id.btnEditCommentList: 
            Animation titleInAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.in_top_to_bottom);
            Animation bottomInAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.in_bottom_to_top);
            activity.deleteTitleLayout.startAnimation(titleInAnimation);
            activity.deleteBottomLayout.startAnimation(bottomInAnimation);
            // Both bars are made VISIBLE together, so delete mode always shows the title and
            // bottom bar as a pair.
            activity.deleteTitleLayout.setVisibility(View.VISIBLE);
            activity.deleteBottomLayout.setVisibility(View.VISIBLE);
            return;

        case R.id.btnCancelSelectComment: 
            Animation titleOutAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.out_bottom_to_top);
            Animation bottomOutAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.out_top_to_bottom);
            activity.deleteTitleLayout.startAnimation(titleOutAnimation);
            activity.deleteBottomLayout.startAnimation(bottomOutAnimation);
            // GONE rather than INVISIBLE removes the bars from layout, so the list reclaims their
            // space when delete mode ends.
            activity.deleteTitleLayout.setVisibility(View.GONE);
            activity.deleteBottomLayout.setVisibility(View.GONE);
            return;

        case R.id.layoutDeleteCommentBottom: 
            // Tapping the bottom bar only triggers reloadComments, and both bars stay visible.
            activity.reloadComments();
            break;
        }
    }
}

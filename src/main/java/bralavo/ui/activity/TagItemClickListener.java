/*
 * Opens the document list for a tapped tag, passing the tag's id as the id of the tag to
 * highlight.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import kotg.bralavo.model.TagSelection;
import kotg.bralavo.util.IntentExtras;

final class TagItemClickListener implements AdapterView.OnItemClickListener
{
    final ActivityTagManager activity ;


    TagItemClickListener(ActivityTagManager activity)
    {
        this.activity = activity ;
    }


    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id)
    {
        try
        {
            // The item is read by position from the list view's own adapter. A null selection or
            // tag is skipped, and any exception, such as a failed cast, is printed instead of
            // being propagated.
            final TagSelection tagSelection = (TagSelection) activity.tagListView.getAdapter().getItem(position);
            if (tagSelection != null && tagSelection.tag != null)
            {
                Intent intent = new Intent(activity, ActivityDocumentListOfTag.class);
                IntentExtras.putHighLightTagId(intent, tagSelection.tag.id);
                activity.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

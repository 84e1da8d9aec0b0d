/*
 * Opens ActivityDocumentListOfTag for a tapped tag, passing the tag's id through
 * IntentUtils.putExtraId.
 */
package com.bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.model.TagCount;
import com.bralavo.util.IntentUtils;

final class TagItemClickListener implements AdapterView.OnItemClickListener
{
    final ActivityTagManager tagManager;

    TagItemClickListener(ActivityTagManager tagManager)
    {
        this.tagManager = tagManager;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The row is read from tagList's adapter as a TagCount. A null row, or a row without a
        // tag, is ignored.
        TagCount item = (TagCount) tagManager.tagList.getAdapter().getItem(position);

        if (item != null && item.tag != null)
        {
            Intent intent = new Intent(tagManager, ActivityDocumentListOfTag.class);
            IntentUtils.putExtraId(intent, item.tag.tagId);
            tagManager.startActivity(intent);
        }
    }
}

/*
 * Opens the document screen for a tapped row of the tag's document list. The row's asset goes into
 * the intent through IntentUtils, with extras for the source screen, the highlighted tag id, and a
 * flag when that tag is shared by another account.
 */
package com.bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.DocumentAsset;
import com.bralavo.model.Tag;
import com.bralavo.util.IntentUtils;

final class TagDocumentItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ActivityDocumentListOfTag activity;

    TagDocumentItemClickListener(ActivityDocumentListOfTag tag) {
        activity = tag;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        DocumentAsset assetsVO = (DocumentAsset) activity.listView.getAdapter().getItem(position);
        // A null item opens nothing, so the tap is ignored.
        if (assetsVO != null) {
            Intent intent = new Intent(activity, com.bralavo.ui.activity.DocumentActivity.class);
            AppDatabase.getInstance();
            // A tag missing from the database, or one with no share record, leaves InSharedTag
            // absent rather than false; a tag owned by the current account does too.
            Tag tag = AppDatabase.getTagById(activity.highlightTagId);
            // a tag shared by another account
            if (tag != null && tag.share != null && !tag.share.ownerId.equals(AppSetting.getAccountId()))
                intent.putExtra("InSharedTag", true);
            // These two extras are set on every opened document, shared tag or not.
            intent.putExtra("come_from", "from_tag_list");
            intent.putExtra("tagId", activity.highlightTagId);
            IntentUtils.putSimpleAsset(intent, assetsVO);
            activity.startActivity(intent);
        }
    }
}

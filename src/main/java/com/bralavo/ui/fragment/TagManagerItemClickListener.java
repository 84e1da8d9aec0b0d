/*
 * Opens the document list for a tapped tag in ActivityDocumentListOfTag, passing the tag's id.
 */
package com.bralavo.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.model.TagCount;
import com.bralavo.ui.activity.ActivityDocumentListOfTag;
import com.bralavo.util.IntentUtils;

final class TagManagerItemClickListener implements AdapterView.OnItemClickListener {

    final FragmentTagManager manager;

    TagManagerItemClickListener(FragmentTagManager fragment) {
        this.manager = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from tagList's own adapter; a row without a TagCount or without a tag
        // does nothing.
        TagCount tc = (TagCount) manager.tagList.getAdapter().getItem(position);
        if (tc == null || tc.tag == null) return;

        Intent intent = new Intent(manager.getActivity(), ActivityDocumentListOfTag.class);
        // ActivityDocumentListOfTag reads the tag id from the highLightTagId extra.
        IntentUtils.putHighLightTagId(intent, tc.tag.tagId);
        manager.startActivity(intent);
    }
}

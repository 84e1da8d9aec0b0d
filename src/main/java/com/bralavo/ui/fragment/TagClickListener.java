/*
 * Turns a delete on one tag row into a one-element id list and hands it to
 * FragmentTagManager.confirmDeleteTags.
 */
package com.bralavo.ui.fragment;

import com.bralavo.adapter.TagDeleteListener;
import com.bralavo.model.TagCount;

import java.util.ArrayList;
import java.util.List;

final class TagClickListener implements TagDeleteListener {

    final FragmentTagManager manager;

    TagClickListener(FragmentTagManager fragment) {
        this.manager = fragment;
    }

    @Override
    public final void onDelete(int position) {
        // The row's item comes from tagAdapter, so position must index that adapter.
        TagCount tc = (TagCount) manager.tagAdapter.getItem(position);
        List<String> ids = new ArrayList<String>();
        ids.add(tc.tag.tagId);
        FragmentTagManager.confirmDeleteTags(manager, ids);
    }
}

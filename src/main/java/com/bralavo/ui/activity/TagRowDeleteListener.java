/*
 * Handles the delete action on a single tag row. It wraps that row's tag id in a one-item list and
 * goes through the same confirm dialog as the batch delete.
 */
package com.bralavo.ui.activity;

import com.bralavo.model.TagCount;

import java.util.ArrayList;
import java.util.List;

final class TagRowDeleteListener implements com.bralavo.adapter.TagDeleteListener
{
    final ActivityTagManager tagManager;

    TagRowDeleteListener(ActivityTagManager tagManager)
    {
        this.tagManager = tagManager;
    }

    @Override
    public final void onDelete(int position)
    {
        TagCount item = (TagCount) tagManager.tagAdapter.getItem(position);
        List tagIds = new ArrayList();
        tagIds.add(item.tag.tagId);
        ActivityTagManager.showDeleteConfirm(tagManager, tagIds);
    }
}

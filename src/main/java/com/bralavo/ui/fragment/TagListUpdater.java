package com.bralavo.ui.fragment;

import com.bralavo.model.TagCount;

import java.util.List;

final class TagListUpdater implements Runnable {

    final TagLoader loader;
    final List<TagCount> tags;

    TagListUpdater(TagLoader loader, List<TagCount> tags) {
        this.loader = loader;
        this.tags = tags;
    }

    @Override
    public final void run() {
        // Runs on the manager handler's thread and passes the built list to showTags.
        FragmentTagManager.showTags(loader.manager, tags);
    }
}

/*
 * Carries a loaded tag list back to the UI thread and hands it to ActivityTagManager.updateTagList
 * for the screen that started the load.
 */
package com.bralavo.ui.activity;

import java.util.List;

final class TagLoadResultRunnable implements Runnable
{
    final TagLoadRunnable loader;
    final List tags;

    TagLoadResultRunnable(TagLoadRunnable loader, List tags)
    {
        this.loader = loader;
        this.tags = tags;
    }

    @Override
    public final void run()
    {
        ActivityTagManager.updateTagList(loader.tagManager, tags);
    }
}

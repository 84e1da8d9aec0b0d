/*
 * Delayed task posted 200 ms after the tag edit bars start hiding; it only refreshes the tag list.
 */
package com.bralavo.ui.activity;

final class MenuHideRunnable implements Runnable
{
    final TagManagerClickListener clickListener;

    MenuHideRunnable(TagManagerClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void run()
    {
        clickListener.tagManager.refresh();
    }
}

/*
 * Delayed task posted 200 ms after the tag edit bars start showing; it only refreshes the tag
 * list.
 */
package com.bralavo.ui.activity;

final class MenuShowRunnable implements Runnable
{
    final TagManagerClickListener clickListener;

    MenuShowRunnable(TagManagerClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void run()
    {
        clickListener.tagManager.refresh();
    }
}

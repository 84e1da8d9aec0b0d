/*
 * Back button handler for the tag's document list; a click finishes the activity and returns to
 * the screen below it.
 */
package com.bralavo.ui.activity;

import android.view.View;

final class DocumentListBackClickListener implements View.OnClickListener
{
    final ActivityDocumentListOfTag activity;

    DocumentListBackClickListener(ActivityDocumentListOfTag activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}

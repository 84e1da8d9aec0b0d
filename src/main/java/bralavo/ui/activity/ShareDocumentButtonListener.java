/*
 * Handles the three buttons of the document-sharing screen. Back returns RESULT_CANCELED.
 * Add-contact opens the contact picker with the contact ids already chosen, under request code 24.
 * OK returns RESULT_OK with the comment and the contact ids.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.IntentExtras;

final class ShareDocumentButtonListener implements View.OnClickListener
{
    final ActivityShareDocument activity ;


    ShareDocumentButtonListener(ActivityShareDocument activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v)
    {
        Intent intent ;
        switch(v.getId())
        {
            case R.id.btnBack:
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break ;

            case R.id.btnAddContact:
                intent = new Intent(activity, ActivitySelectContactForShareDocument.class);
                IntentExtras.putContactIds(intent, activity.contactIds);
                activity.startActivityForResult(intent, 24);
                break ;

            case R.id.btnShareOK:
                // With no contacts chosen, whether the list is null or empty, the tap is ignored
                // and the screen stays open.
                if (activity.contactIds == null || activity.contactIds.size() <= 0)
                {
                    return ;
                }
                intent = new Intent();

                // trim removes leading and trailing whitespace, so a comment of only spaces is
                // sent as an empty string under shareComment.
                String comment = activity.commentEdit.getText().toString().trim();
                intent.putExtra("shareComment", comment);
                IntentExtras.putContactIds(intent, activity.contactIds);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break ;
        }
    }
}

/*
 * Handles the buttons of the tag-sharing screen. Back closes it, add-contact opens the contact
 * picker under request code 24, and OK applies the sharing and then closes the screen.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

final class ShareTagClickListener implements View.OnClickListener
{
    final ActivityShareTag activity ;


    ShareTagClickListener(ActivityShareTag activity)
    {
        this.activity = activity ;
    }


    @Override
    public final void onClick(View v)
    {
        Intent intent ;
        switch(v.getId())
        {
            case R.id.btnBack:
                activity.finish();
                break ;

            case R.id.btnAddContact:
                intent = new Intent(activity, ActivitySelectContactForShareDocument.class);
                // Unlike the document-sharing screen, no chosen contact ids are passed here, and
                // showGroups is set to false.
                intent.putExtra("showGroups", false);
                activity.startActivityForResult(intent, 24);
                break ;

            case R.id.btnShareOK:
                activity.applySharing();
                activity.finish();
                break ;
        }
    }
}

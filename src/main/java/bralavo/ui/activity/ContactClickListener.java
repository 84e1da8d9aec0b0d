/*
 * Routes taps on the contact screen's buttons. Edit opens the delete screen for a result, add and
 * group open their screens plainly, and back finishes the activity.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

final class ContactClickListener implements View.OnClickListener
{
    final ActivityContact contact;

    ContactClickListener(ActivityContact contact)
    {
        this.contact = contact;
    }

    @Override
    public final void onClick(View v)
    {
        final Intent intent;
        switch (v.getId())
        {
            case R.id.btnEdit:
                intent = new Intent(contact, ActivityDeleteContact.class);
                // Request code 33 is the requestCode the contact activity receives in its result
                // callback when the delete screen returns.
                contact.startActivityForResult(intent, 33);
                break;
            case R.id.btnAddContact:
                intent = new Intent(contact, ActivityAddContact.class);
                contact.startActivity(intent);
                break;
            case R.id.btnGroup:
                intent = new Intent(contact, ActivityGroupManager.class);
                contact.startActivity(intent);
                break;
            case R.id.btnBack:
                contact.finish();
        }
    }
}

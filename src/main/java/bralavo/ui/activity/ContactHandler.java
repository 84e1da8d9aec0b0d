/*
 * Receives request results for the contact screen and refreshes it after a successful contact or
 * group change. Each of the eight handled codes carries its own request type in message.obj, and a
 * status of 0 triggers reloadContacts. A non-zero status, or any other code, leaves the screen
 * unchanged.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

import kotg.bralavo.request.ContactGroupUpdateRequest;
import kotg.bralavo.request.ContactGroupsRequest;
import kotg.bralavo.request.ContactUpdateRequest;
import kotg.bralavo.request.ContactsRequest;
import kotg.bralavo.request.CreateGroupRequest;
import kotg.bralavo.request.DeleteContactRequest;
import kotg.bralavo.request.DeleteGroupRequest;
import kotg.bralavo.request.RemoveContactFromGroupRequest;

final class ContactHandler extends Handler
{
    final ActivityContact activity;

    ContactHandler(ActivityContact activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            return;

        // The cast assumes the sender of code 1020 put a ContactsRequest in obj; any other object
        // type would throw ClassCastException here. The same pairing rule holds for every case
        // below.
        case 1020: 
            if(((ContactsRequest)message.obj).status == 0)
            {
                activity.reloadContacts();
                return;
            }
            // A failed request falls through to break, with no refresh and no message to the user.
            break;

        case 1021: 
            if(((ContactGroupsRequest)message.obj).status == 0)
            {
                activity.reloadContacts();
                return;
            }
            break;

        case 1023: 
            if(((RemoveContactFromGroupRequest)message.obj).status == 0)
            {
                activity.reloadContacts();
                return;
            }
            break;

        case 1024: 
            if(((ContactUpdateRequest)message.obj).status == 0)
            {
                activity.reloadContacts();
                return;
            }
            break;

        case 1025: 
            if(((DeleteContactRequest)message.obj).status == 0)
            {
                activity.reloadContacts();
                return;
            }
            break;

        case 1026: 
            if(((CreateGroupRequest)message.obj).status == 0)
            {
                activity.reloadContacts();
                return;
            }
            break;

        case 1027: 
            if(((DeleteGroupRequest)message.obj).status == 0)
            {
                activity.reloadContacts();
                return;
            }
            break;

        // Example: code 1028 with a ContactGroupUpdateRequest whose status is 0 reloads contacts,
        // while status 3 would do nothing.
        case 1028: 
            if(((ContactGroupUpdateRequest)message.obj).status == 0)
            {
                activity.reloadContacts();
                return;
            }
            break;
        }
    }
}

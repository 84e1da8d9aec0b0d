/*
 * Main-thread handler that reacts to finished contact and contact-group requests. For each
 * msg.what code it casts msg.obj to the matching request type and reloads the fragment's contacts
 * only when that request's status is 0. The count request, 1187, instead turns the reported total
 * into page indices and asks the fragment to load each page.
 */
package com.bralavo.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.bralavo.net.request.ContactGroupRequest;
import com.bralavo.net.request.ContactGroupCreate;
import com.bralavo.net.request.ContactGroupSyncRequest;
import com.bralavo.net.request.ContactUpdate;
import com.bralavo.net.request.DeleteContactGroupMemberRequest;
import com.bralavo.net.request.DeleteContactGroupRequest;
import com.bralavo.net.request.DeleteContactRequest;
import com.bralavo.net.request.UserSearchCountRequest;
import com.bralavo.net.request.UserSearchRequest;

final class ContactListHandler extends Handler {
	final ContactListFragment fragment;
	
	ContactListHandler(ContactListFragment caller) {
		fragment = caller;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Each cast relies on the sender putting the matching request type in msg.obj for that
		// what code; any other type throws ClassCastException.
		switch (msg.what) {
		case 1020: {
			UserSearchRequest rsp = (UserSearchRequest)msg.obj;
			// A non-zero status leaves the current list as it is.
			if (0 == rsp.status) {
				fragment.loadContacts();
			}
		}
			break;
		case 1021: {
			DeleteContactGroupRequest rsp = (DeleteContactGroupRequest)msg.obj;
			if (0 == rsp.status) {
				fragment.loadContacts();
			}
		}
			break;
		case 1023: {
			DeleteContactGroupMemberRequest rsp = (DeleteContactGroupMemberRequest)msg.obj;
			if (0 == rsp.status) {
				fragment.loadContacts();
			}
		}
			break;
		case 1024: {
			ContactGroupCreate rsp = (ContactGroupCreate)msg.obj;
			if (0 == rsp.status) {
				fragment.loadContacts();
			}
		}
			break;
		case 1025: {
			ContactGroupSyncRequest rsp = (ContactGroupSyncRequest)msg.obj;
			if (0 == rsp.status) {
				fragment.loadContacts();
			}
		}
			break;
		case 1026: {
			DeleteContactRequest rsp = (DeleteContactRequest)msg.obj;
			if (0 == rsp.status) {
				fragment.loadContacts();
			}
		}
			break;
		case 1027: {
			ContactUpdate rsp = (ContactUpdate)msg.obj;
			if (0 == rsp.status) {
				fragment.loadContacts();
			}
		}
			break;
		case 1028: {
			ContactGroupRequest rsp = (ContactGroupRequest)msg.obj;
			if (0 == rsp.status) {
				fragment.loadContacts();
			}
		}
			break;
		case 1187: {
			UserSearchCountRequest req = (UserSearchCountRequest) msg.obj;
			// pages of 50 contacts each
			int pages = (int) Math.ceil(req.getTotalResults() / 50.0);
			if (0 == req.status) {
				// Pages are requested from last to first with zero-based indices, so 3 pages load
				// indices 2, 1 and then 0.
				for (int offset = pages; offset > 0; offset--) {
					fragment.loadContactsPage(offset - 1);
				}
			}
		}
			break;
		default:break;
		}
	}
}

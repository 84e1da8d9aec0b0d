/*
 * Routes taps on the contact list's three action icons to their screens: adding a contact, the
 * group manager and contact deletion. One instance serves all three icons and tells them apart by
 * view id.
 */
package kotg.bralavo.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import bralavo.ui.activity.ActivityAddContact;
import bralavo.ui.activity.ActivityDeleteContact;
import bralavo.ui.activity.ActivityGroupManager;

final class ContactActionClickListener implements View.OnClickListener {
	final ContactListFragment fragment;
	ContactActionClickListener(ContactListFragment f) {
		fragment = f;
	}

	@Override
	public final void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.img_add_contact:
				Intent addContact = new Intent(fragment.getActivity(), ActivityAddContact.class);
				fragment.startActivity(addContact);
				break;

			case R.id.img_group:
				Intent group = new Intent(fragment.getActivity(), ActivityGroupManager.class);
				fragment.startActivity(group);
				break;

			case R.id.img_edit:
				Intent deleteContact = new Intent(fragment.getActivity(), ActivityDeleteContact.class);
				// Started for a result with code 33, so ContactListFragment.onActivityResult can
				// take the chosen ids and ask before deleting.
				fragment.startActivityForResult(deleteContact, 33);
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

package com.bralavo.ui.activity;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.bralavo.model.Contact;
import com.bralavo.ui.fragment.ContactProfileFragment;
import com.bralavo.ui.fragment.SingleFragmentActivity;

/**
 * Profile of one person from the people directory. The contact comes from ContactListFragment
 * under "com.bralavo.contact"; ContactProfileFragment shows it and turns on the up arrow.
 */
public class ContactDetailActivity extends SingleFragmentActivity {

	@Override
	protected final Fragment createFragment() {
		Contact contact = (Contact) getIntent().getSerializableExtra("com.bralavo.contact");
		return ContactProfileFragment.newInstance(contact);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up behaves as Back, as on HelpActivity.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}

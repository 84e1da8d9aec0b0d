/*
 * Lets the user tick which contacts belong to a group and hands that choice back to the caller.
 * onCreate reads the groupId extra, shows the group's name, lists every contact in a
 * SelectContactAdapter and pre-selects the emails of the group's current members. returnSelection,
 * which runs on back, puts the group id and the adapter's selected ids into the result intent.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.List;

import bralavo.adapter.SelectContactAdapter;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.IntentExtras;

public class ActivitySelectContact extends ActivityBase {
	private SelectContactAdapter contactAdapter;
	private Button backButton;
	private TextView titleText;
	private ListView groupListView;
	/**
	 * Holds member emails, and becomes the adapter's starting selection.
	 */
	private ArrayList selectedContacts = new ArrayList();

	@Override
	protected final int getScreenId() {
		return 29;
	}
	
	final void returnSelection() {
		Intent intent = new Intent();
		String groupId = getIntent().getStringExtra("groupId");
		IntentExtras.putGroupId(intent, groupId);
		
		// Copied into a new list, so the result intent does not share the adapter's own
		// collection.
		ArrayList contactIds = new ArrayList(contactAdapter.getSelectedIds());
		IntentExtras.putContactIds(intent, contactIds);
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
        returnSelection();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact);
		
		backButton = (Button)findViewById(R.id.btnBack);
        titleText = (TextView)findViewById(R.id.textTitle);
        groupListView = (ListView)findViewById(R.id.listViewGroup);
		
		SelectContactClickListener clickListener = new SelectContactClickListener(this);
		backButton.setOnClickListener(clickListener);
		
		// 显示群组名称
    	String groupId = getIntent().getStringExtra("groupId");
    	ContactGroup contactGroup;
    	// Ids with the local group prefix are looked up by local id, and all others by group id; a
    	// null groupId extra would throw here.
    	if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
    		contactGroup = BralaVoDbUtil.getInstance().getGroupByLocalId(groupId);
    	}
    	else {
    		contactGroup = BralaVoDbUtil.getInstance().getGroup(groupId);
    	}
    	
    	// When no group is found, the title keeps its layout text.
    	if (contactGroup != null) {
    		titleText.setText(contactGroup.name);
    	}
    	
		List<Contact> contacts = BralaVoDbUtil.getInstance().getContacts();
		List<Contact> contactsInGroup = BralaVoDbUtil.getInstance().getContactsInGroup(groupId);
		
		Logger.debug("contactsInGroup size " + contactsInGroup.size());
		
		for(Contact contact : contactsInGroup) {
		    selectedContacts.add(contact.email);
		}
		
		if (contactAdapter != null) {
			contactAdapter.setContacts(contacts);
			contactAdapter.notifyDataSetChanged();
		}
		else {
			contactAdapter = new SelectContactAdapter(this, contacts);
			groupListView.setAdapter(contactAdapter);
		}
		
		// Runs after either branch has set up the adapter, so current members show as ticked.
		contactAdapter.setSelectedIds(selectedContacts);
	}
}

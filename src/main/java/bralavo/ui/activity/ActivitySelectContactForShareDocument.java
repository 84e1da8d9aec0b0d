/*
 * Lets the user build a list of share recipients in a ContactEditText that heads an expandable
 * list of contact groups, and returns that text to the caller. onCreate reads the contactIds and
 * showGroups extras and loads groups either from the CK stack's database or from BralaVoDbUtil,
 * chosen by AppSetting.isCkServer. It then puts the default group first. The adapter marks
 * contactIds as selected, and each id is also added to the input as a chip. addContact and
 * removeContact keep the input text in step with picks, and ActivityShareDocument calls the static
 * ck lookups to resolve names.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bralavo.adapter.ShareContactExpandableAdapter;
import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.Credentials;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.IntentExtras;
import app.bralavo.widget.ContactEditText;
import app.bralavo.widget.KeyboardLayout;

public class ActivitySelectContactForShareDocument extends ActivityBase {
	private Button backButton;
	private Button okButton;
	private ExpandableListView listView;
	ContactEditText contactInput;
	ShareContactExpandableAdapter contactGroupAdapter;
	private KeyboardLayout keyboardLayout;
	private ArrayList<String> contactIds = null;
	private boolean showGroups = true;

    public void finishWithSelection() {
    	Intent intent = new Intent();
    	// Returns the whole input text; ActivityShareDocument splits it on '&' into ids.
    	IntentExtras.putInputString(intent, contactInput.getText().toString());
    	setResult(RESULT_OK, intent);
    	finish();
    }

    @Override
	protected final int getScreenId() {
		return 30;
	}
    
    public final void addContact(String contactId) {
    	contactInput.append(contactId);
        contactInput.convertToChips(contactId, false);
    }
    
    public final void removeContact(String contactId) {
    	// Removes every occurrence of the id text from the input, then redraws the chips.
    	String contents = contactInput.getText().toString().replace(contactId, "");
        contactInput.setText(contents);
        contactInput.convertToChips(contactId, false);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_contact_for_share_document);
		
		contactIds = getIntent().getStringArrayListExtra("contactIds");
		// showGroups defaults to true, so every group is shown unless the caller passes false.
		showGroups = getIntent().getBooleanExtra("showGroups", true);
		
		keyboardLayout = (KeyboardLayout)findViewById(R.id.mainView);
		backButton = (Button)findViewById(R.id.btnBack);
        okButton = (Button)findViewById(R.id.btnSelectOK);
        listView = (ExpandableListView)findViewById(R.id.listViewGroup);
        
        View inputHeader = LayoutInflater.from(this).inflate(R.layout.list_header_select_contact_for_share_content, null);
        contactInput = (ContactEditText)inputHeader.findViewById(R.id.editSelectContact);
        contactInput.setContactSelectListener(new ShareDocumentRefreshListener(this));
        listView.addHeaderView(inputHeader);
        keyboardLayout.setKeyboardStateListener(new SelectContactDialogListener(this));
        
        ShareDocumentClickListener clickListener = new ShareDocumentClickListener(this);
        backButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        
        Map<String, List<Contact>> contactGroups = AppSetting.isCkServer() ? ckContactGroups()
        		: BralaVoDbUtil.getInstance().getContactGroupsWithContacts();
        
        Map<String, List<Contact>> groups = new LinkedHashMap<String, List<Contact>>();
        
        // The default group goes in first so it sits at position 0, and with showGroups false it
        // is the only group shown. If there is no default group, every group is shown whatever
        // showGroups says.
        if (contactGroups.containsKey("default_group")) {
        	// 始终显示默认分组
        	groups.put("default_group", contactGroups
        			.get("default_group"));
        	
        	if (showGroups) {
        		// Removed from the source map before putAll, so the default group is not put a
        		// second time.
        		contactGroups.remove("default_group");
            	groups.putAll(contactGroups);
        	}
        }
        else {
        	groups = contactGroups;
        }

        // On a fresh instance the adapter is null, so this branch sets up the adapter, its
        // selection and the expansion.
        if (contactGroupAdapter == null) {
        	contactGroupAdapter = new ShareContactExpandableAdapter(this, groups);
        	contactGroupAdapter.applySelectedIds(contactIds);
        	listView.setAdapter(contactGroupAdapter);
        	// 始终展开默认分组
        	if (groups.size() > 0) {
        		// Position 0 is the default group when it exists; otherwise it is whichever group
        		// the map yields first.
        		listView.expandGroup(0);
        	}
        	
        	// remove group indicator
        	listView.setGroupIndicator(null);
        }
        else {
        	contactGroupAdapter.setGroups(groups);
        	contactGroupAdapter.notifyDataSetChanged();
        }     
        
        // contactIds is null when the caller passed no list, and then the input starts empty.
        if (null != contactIds) {
            for (String contactId : contactIds) {
            	addContact(contactId);
            }
        }
	}

	/*
	 * On a company (CK) server contacts and groups are kept in that stack's database. These read
	 * them there, in the shapes the share screens use.
	 */

	public static Contact ckContact(String email) {
		// Returns null when the email is not stored; ActivityShareDocument then shows the raw id.
		com.bralavo.model.Contact stored = AppDatabase.getInstance().getContactByEmail(email);
		if (stored == null) {
			return null;
		}
		Contact contact = new Contact();
		contact.email = stored.email;
		contact.name = stored.name;
		return contact;
	}

	/**
	 * Ids with the local group prefix are looked up by local id.
	 */
	public static ContactGroup ckGroup(String id) {
		// Only id, name and localId are copied into the returned group.
		com.bralavo.model.ContactGroup stored = id.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")
				? AppDatabase.getInstance().getContactGroupByLocalId(id) : AppDatabase.getInstance().getContactGroupById(id);
		if (stored == null) {
			return null;
		}
		ContactGroup group = new ContactGroup();
		group.id = stored.groupId;
		group.name = stored.name;
		group.localId = stored.localId;
		return group;
	}

	/**
	 * Each group id with its members, as getContactGroupsWithContacts gives them.
	 */
	static Map ckContactGroups() {
		// LinkedHashMap keeps groups in the order listActiveContactGroups returns them, which sets
		// the list order.
		Map groups = new LinkedHashMap();
		for (Object item : AppDatabase.getInstance().listActiveContactGroups()) {
			com.bralavo.model.ContactGroup group = (com.bralavo.model.ContactGroup) item;
			List members = new ArrayList();
			for (Object member : AppDatabase.getInstance().listContactsInGroup(group.groupId)) {
				// Each member is stored as a Credentials: key is the email, value the name, and
				// extra and note the group's id and name.
				Credentials credentials = new Credentials();
				credentials.key = ((com.bralavo.model.Contact) member).email;
				credentials.value = ((com.bralavo.model.Contact) member).name;
				credentials.extra = group.groupId;
				credentials.note = group.name;
				members.add(credentials);
			}
			groups.put(group.groupId, members);
		}
		return groups;
	}
}

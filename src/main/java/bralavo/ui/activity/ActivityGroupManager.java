/*
 * Lists contact groups from the local database and turns the results of child screens into group
 * requests. onActivityResult chooses by request code: 18 creates a group from the entered name, 20
 * renames one, 22 adds contacts to a group, and 34 asks for confirmation before deleting the
 * selected groups. Changes go through RequestDispatcher. reloadGroups then refreshes the list
 * straight from the database, not when a request finishes.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

import bralavo.adapter.GroupManagerAdapter;
import kotg.bralavo.database.LocalDatabaseHelper;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.ContactGroupRelation;
import kotg.bralavo.request.ContactGroupUpdateRequest;
import kotg.bralavo.request.ContactUpdateRequest;
import kotg.bralavo.request.CreateGroupRequest;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

public class ActivityGroupManager extends ActivityBase {
	private Button backButton;
	private ImageView editButton;
	private ListView groupList;

	GroupManagerAdapter adapter;

	/**
	 * Builds the adapter on the first call; later calls only swap its items, so the ListView keeps
	 * the same adapter.
	 */
	final void reloadGroups() {
		List<ContactGroup> groups = BralaVoDbUtil.getInstance().getContactGroups();
		if(adapter != null) {
			adapter.setItems(groups);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new GroupManagerAdapter(this, groups);
			groupList.setAdapter(adapter);
		}
	}
	
	@Override
	protected final int getScreenId() {
		return 20;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK) { 
			if(requestCode == 18) {
				String groupName = data.getStringExtra("inputString");
				if(StringUtils.isNotEmpty(groupName)) {
					CreateGroupRequest request = new CreateGroupRequest(groupName);
					request.onBegin();
					RequestDispatcher.submit(request);
					reloadGroups();
				}
			} else if(requestCode == 20) {
				String groupName = data.getStringExtra("inputString");
				String groupId = (String)data.getSerializableExtra("inputStringTag");
				// An id with this fixed prefix is looked up as a local id; if the stored group now
				// has a different id, that id is used, so the rename request carries the group's
				// current id.
				if(groupId != null && groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
					ContactGroup group = BralaVoDbUtil.getInstance().getGroupByLocalId(groupId);
					if(group != null && !group.id.equals(groupId)) {
						groupId = group.id;
					}
				}
				// A blank name or a missing id skips the request.
				if(StringUtils.isNotEmpty(groupName) && groupId != null) {
					ContactGroupUpdateRequest request = new ContactGroupUpdateRequest(groupName, groupId);
					request.onBegin();
					RequestDispatcher.submit(request);
					reloadGroups();
				}
			} else if(requestCode == 22) {
				String groupId = data.getStringExtra("groupId");
				List<String> contactIds = data.getStringArrayListExtra("contactIds");

				if(contactIds != null && groupId != null) {
					// For each contact e-mail, the current memberships are read from
					// ContactGroupRelation and the target group is added unless already present.
					// For example, memberships [A, B] with target C give [A, B, C], and with
					// target B they stay [A, B]. The whole list goes into one ContactUpdateRequest
					// per contact.
					for(String contactId : contactIds) {
						Contact contact = BralaVoDbUtil.getInstance().getContactByEmail(contactId); 
						BralaVoDbUtil.getInstance();
						ArrayList<String> args = new ArrayList<String>();
						String selection;
						if(contactId != null) {
							selection = "cgrContactEmail = ?";
							args.add(contactId);
						} else {
							// A null contact id leaves the selection null, which makes the query
							// return every relation row.
							selection = null;
						}
						String[] selectionArgs = StringUtils.toArray(args);
						Cursor cursor = LocalDatabaseHelper.database.query("ContactGroupRelation", null, selection, selectionArgs, null, null, null);
						List<ContactGroupRelation> relations = new ArrayList<ContactGroupRelation>();
						while(cursor.moveToNext()) {
							relations.add(ContactGroupRelation.fromCursor(cursor));
						}
						cursor.close();
						List<String> groups = new ArrayList<String>();
						for(ContactGroupRelation relation : relations) {
							groups.add(relation.groupId);
						}
						if(!groups.contains(groupId)) {
							groups.add(groupId);
						}
						ContactUpdateRequest request = new ContactUpdateRequest(null, 0, contactId, contact.name, groups); 
						request.onBegin();
						// Requests are only persisted inside the loop; the dispatcher is started
						// once, after every contact has been queued.
						RequestDispatcher.persistRequest(request);
					}
					RequestDispatcher.start();
				}
			} else if(requestCode == 34) {
				List<String> groupIds = data.getStringArrayListExtra("selectIds");

				if(groupIds != null && groupIds.size() > 0) {
					if(groupIds != null && groupIds.size() > 0) {
						String message = getString(R.string.notice_delete_group);
						String ok = getString(R.string.notice_quit_confirm_ok);
						String cancel = getString(R.string.notice_quit_confirm_cancel);
						// Nothing is deleted here; the confirm listener receives the selected ids.
						UiUtils.showConfirmDialog(this, message, ok, new GroupDeleteConfirmListener(this, groupIds), cancel, new GroupManagerCancelListener(this));
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_manager);

		backButton = (Button)findViewById(R.id.btnBack);
		editButton = (ImageView)findViewById(R.id.btnEdit);
		groupList = (ListView)findViewById(R.id.listViewGroup);

		GroupManagerClickListener listener = new GroupManagerClickListener(this);
		backButton.setOnClickListener(listener);
		editButton.setOnClickListener(listener);
		findViewById(R.id.btnAddGroup).setOnClickListener(listener);

		reloadGroups();
	}
}

/*
 * Shows contacts grouped in an expandable list and handles the results of the add, rename and
 * delete sub-screens. onCreate wires the buttons to one ContactClickListener and asks the server
 * for contacts and groups, with replies going to ContactHandler. reloadContacts rebuilds the list
 * with ContactGroupLoader on the general pool, on every resume and after every successful result.
 * Additions and renames go out as a ContactUpdateRequest through RequestDispatcher.submit.
 * Deletions are persisted one by one in deleteContacts and then dispatched together.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import java.util.ArrayList;
import java.util.List;

import bralavo.adapter.GroupListAdapter;
import kotg.bralavo.request.ContactGroupsRequest;
import kotg.bralavo.request.ContactUpdateRequest;
import kotg.bralavo.request.ContactsRequest;
import kotg.bralavo.request.DeleteContactRequest;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;
import kotg.bralavo.util.UiUtils;

public class ActivityContact extends ActivityBase {
	@Override
	protected final int getScreenId(){
		return 8;
	}
	
	private Handler handler = new ContactHandler(this);
	
	private Button backButton;
	private ImageView editButton;
	ExpandableListView contactList;
	private View actionBar;
	
	GroupListAdapter contactListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		
		this.backButton = (Button)findViewById(R.id.btnBack);
		this.editButton = (ImageView)findViewById(R.id.btnEdit);
		this.contactList = (ExpandableListView)findViewById(R.id.list);
		
		this.actionBar = findViewById(R.id.layoutContactActionBar);
		// When isCkServer() is true the action bar is made INVISIBLE, which hides it but keeps its
		// layout space.
		if(AppSetting.isCkServer()){
			this.actionBar.setVisibility(View.INVISIBLE);
		}
		
		ContactClickListener listener = new ContactClickListener(this);
		this.backButton.setOnClickListener(listener);
		this.editButton.setOnClickListener(listener);
		findViewById(R.id.btnAddContact).setOnClickListener(listener);
		findViewById(R.id.btnGroup).setOnClickListener(listener);
		
		// Both requests start here and report to the same handler; neither waits for the other.
		new ContactsRequest(this.handler).execute();
		new ContactGroupsRequest(this.handler).execute();
	}
	
	static void deleteContacts(List<String> ids){
		// Each id gets its own request, which goes through onBegin and is persisted; dispatch
		// starts once, after the loop. With an empty list nothing is persisted, but start is still
		// called.
		for(String id : ids){
			DeleteContactRequest request = new DeleteContactRequest(id);
			request.onBegin();
			RequestDispatcher.persistRequest(request);
		}
		RequestDispatcher.start();
	}
	
	final void reloadContacts(){
		ThreadPools.executeGeneral(new ContactGroupLoader(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(Activity.RESULT_OK == resultCode){
			// Request code 19: the returned text is treated as an email address, and the nickname
			// is the text before its first "@".
			if(19 == requestCode){
				String mailAddress = data.getStringExtra("inputString");
				if(mailAddress.length() > 0 && StringUtils.isValidEmail(mailAddress)){
					int mailAddrEnd = mailAddress.indexOf("@");
					String nickName = mailAddress.substring(0, mailAddrEnd);
					
					ContactUpdateRequest request = new ContactUpdateRequest(
							this.handler,
							1024,
							mailAddress, nickName, null);
					request.onBegin();
					RequestDispatcher.submit(request);
				}
				else {
					UiUtils.showShortToast(this.getApplicationContext(), R.string.toast_email_invalidate);
				}
			}
			else if(21 == requestCode){
				// Request code 21: a rename, accepted at two or more characters, so "A" shows a
				// toast and "AB" is sent. The group id comes from the "inputStringTag" extra and
				// fills the address argument of ContactUpdateRequest.
				String groupName = data.getStringExtra("inputString");
				if(groupName.length() >= 2){
					String groupId = (String)data.getSerializableExtra("inputStringTag");
					ContactUpdateRequest request = new ContactUpdateRequest(
							this.handler,
							1024,
							groupId, groupName, null);
					request.onBegin();
					RequestDispatcher.submit(request);
				}
				else {
					UiUtils.showShortToast(this.getApplicationContext(), R.string.toast_nickname_too_short);
				}
			}
			else if(33 == requestCode){
				// Request code 33: the selected ids come back as a list, and the delete
				// confirmation is shown only when the list has at least one entry.
				ArrayList<String> ids = data.getStringArrayListExtra("selectIds");
				if(null != ids && ids.size() > 0){
					String msg = this.getString(R.string.notice_delete_contact);
					String confirm = this.getString(R.string.notice_quit_confirm_ok);
					String cancel = this.getString(R.string.notice_quit_confirm_cancel);
					
					// The confirm listener holds the ids, so nothing is deleted unless the user
					// confirms.
					ContactDeleteConfirmListener confirmListener = new ContactDeleteConfirmListener(this, ids);
					ContactDialogCancelListener cancelListener = new ContactDialogCancelListener(this);
					UiUtils.showConfirmDialog(
							this, msg, confirm, confirmListener, cancel, cancelListener);
				}
			}
			
			// Runs after every OK result, whatever the request code, including codes that match
			// none of the branches.
			this.reloadContacts();
		}
	}
	
	@Override
	protected void onResume() {
		// Reloads on each return to the screen, before super.onResume.
		this.reloadContacts();
		super.onResume();
	}
}

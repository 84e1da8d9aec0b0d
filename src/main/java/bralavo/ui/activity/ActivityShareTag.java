/*
 * Lets the user see who a tag is shared with, pick more receivers and send the resulting share
 * changes. onCreate loads the tag named by the "tag_id" extra, finishes with a toast when it is
 * absent, and fills SharedTagAdapter with the local Account of each key in the tag's share list. A
 * picker result with request code 24 replaces selectedTags and shows their names. applySharing
 * compares the wanted receivers with the current share list and queues share, fetch and unshare
 * requests on RequestDispatcher.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import bralavo.adapter.SharedTagAdapter;
import kotg.bralavo.request.TagFetchRequest;
import kotg.bralavo.request.TagSharedUpdateRequest;
import kotg.bralavo.request.UnshareTagRequest;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Account;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.Tag;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.UiUtils;

public class ActivityShareTag extends ActivityBase {

	private TextView selectedContactText;

	private Button shareOkButton;

	private TextView receiverText;

	private Button backButton;

	private ListView contactList;

	private Button addContactButton;

	/**
	 * Raw picker items, each an email or a group key. Null until the first picker result, and
	 * replaced rather than extended by each later one.
	 */
	ArrayList selectedTags = null;

	SharedTagAdapter contactAdapter;

	/**
	 * Set in onCreate. applySharing reads it without a null check, so it may only run once a tag
	 * was found.
	 */
	Tag tagData = null;

	@Override
	protected final int getScreenId() {
		return 35;
	}

	/**
	 * Shares the tag with newly selected targets and unshares it from targets that are no longer selected.
	 */
	public void applySharing() {
		// Wanted receivers: the picker items first, then the email of every account already in the
		// list. Duplicates are kept here, and the set steps below ignore them.
		List shareTargets = new ArrayList();

		if(selectedTags != null && selectedTags.size() > 0)
			shareTargets.addAll(selectedTags);

		if(contactAdapter != null && contactAdapter.getItems() != null && contactAdapter.getItems().size() > 0) {
			for(int i = 0; i < contactAdapter.getItems().size(); i++) {
				shareTargets.add(((Account) contactAdapter.getItems().get(i)).email);
			}
		}

		// The current targets come from the tag's share list. Each key becomes the matching local
		// account's email, or stays as it is when no account matches.
		List currentTargets = new ArrayList();

		if(tagData.share != null && tagData.share.userList != null) {
			for(String userKey : (List<String>) tagData.share.userList) {
				Account account = BralaVoDbUtil.getInstance().getAccount(userKey);

				if(account != null) {
					currentTargets.add(account.email);
					continue;
				}

				currentTargets.add(userKey);
			}
		}

		// Set differences, e.g. wanted {a, b} and current {b, c}: wanted plus current minus
		// current leaves {a} to add. Adding current back then gives {a, b, c}, and removing wanted
		// leaves {c} to remove.
		HashSet targetSet = new HashSet();
		targetSet.addAll(shareTargets);
		targetSet.addAll(currentTargets);
		targetSet.removeAll(currentTargets);
		List addedTargets = new ArrayList(targetSet);

		targetSet.addAll(currentTargets);
		targetSet.removeAll(shareTargets);
		List removedTargets = new ArrayList(targetSet);

		if(addedTargets.size() > 0) {
			// The update carries the whole wanted list, not only the added targets, and false in
			// the slot where ActivityShareTagToAll passes its share-to-all value.
			TagSharedUpdateRequest shareRequest = new TagSharedUpdateRequest(tagData.id, shareTargets, false);
			shareRequest.onBegin();

			// Persisted after the share request and before start(), so both are queued before the
			// dispatcher runs.
			TagFetchRequest fetchRequest = new TagFetchRequest(null, 0, tagData.id);

			RequestDispatcher.persistRequest(shareRequest);
			RequestDispatcher.persistRequest(fetchRequest);
			RequestDispatcher.start();
		}

		if(removedTargets.size() > 0) {
			for(String target : (List<String>) removedTargets) {
				// Removed targets are emails, or raw keys where no account matched, and each
				// unshare request takes whatever getAccountIdByEmail returns for it.
				String shareTarget = BralaVoDbUtil.getInstance().getAccountIdByEmail(target);

				UnshareTagRequest unshareRequest = new UnshareTagRequest(shareTarget, tagData.id);
				unshareRequest.onBegin();

				RequestDispatcher.persistRequest(unshareRequest);
			}

			RequestDispatcher.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == 24) {
			String inputString = data.getStringExtra("inputString");

			String[] inputStrings = inputString.split("&");
			String displayText = "";

			selectedTags = new ArrayList();

			for(String item : inputStrings) {
				if(item.length() > 0) {
					selectedTags.add(item);

					// An item containing '@' is taken as a contact email and shown by the
					// contact's name, or as the email itself when no contact matches. Any other
					// item is a group key, shown by the group's name or as empty text.
					if(item.contains("@")) {
						Contact contact = BralaVoDbUtil.getInstance().getContactByEmail(item);

						if(contact != null)
							item = contact.name;
					}
					else {
						ContactGroup group = BralaVoDbUtil.getInstance().getGroup(item);

						if(group != null)
							item = group.name;
						else
							item = "";
					}

					displayText += item + "、";
				}
			}

			// Drops the trailing separator, e.g. "Ann、Team、" becomes "Ann、Team".
			if(displayText.length() > 0)
				displayText = displayText.substring(0, displayText.length() - 1);

			selectedContactText.setText(displayText);

			// OK is enabled only when the picker returned at least one item. Otherwise the
			// receiver hint is shown again.
			if(selectedTags.size() == 0) {
				shareOkButton.setEnabled(false);
				receiverText.setVisibility(View.VISIBLE);
			}
			else {
				shareOkButton.setEnabled(true);
				receiverText.setVisibility(View.GONE);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_tag);

		String tagId = getIntent().getStringExtra("tag_id");

		tagData = BralaVoDbUtil.getInstance().getTagById(tagId);

		// finish() does not end this method. The else branch is what keeps the view setup from
		// running without a tag.
		if(tagData == null) {
			finish();
			UiUtils.showShortToast(getApplicationContext(), R.string.toast_no_tag_data);
		}
		else {
			backButton = (Button) findViewById(R.id.btnBack);
			addContactButton = (Button) findViewById(R.id.btnAddContact);
			shareOkButton = (Button) findViewById(R.id.btnShareOK);
			selectedContactText = (TextView) findViewById(R.id.textViewSelectdContact);
			receiverText = (TextView) findViewById(R.id.textViewReceiver);

			contactList = (ListView) findViewById(R.id.list);

			ShareTagClickListener clickListener=new ShareTagClickListener(this);

			backButton.setOnClickListener(clickListener);
			addContactButton.setOnClickListener(clickListener);
			shareOkButton.setOnClickListener(clickListener);

			// Keys with no local account are skipped, so the list can show fewer entries than the
			// share list holds.
			if(tagData.share!=null&&tagData.share.userList!=null&&tagData.share.userList.size()>0){
				List listData=new ArrayList();
				for(int i=0;i<tagData.share.userList.size();i++){
					String userEmail=(String) tagData.share.userList.get(i);
					Account account=BralaVoDbUtil.getInstance().getAccount(userEmail);
					if(account!=null){
						listData.add(account);
					}
				}
				if(contactAdapter == null) {
					contactAdapter = new SharedTagAdapter(this, listData);
					contactList.setAdapter(contactAdapter);
				}
				else {
					contactAdapter.setItems(listData);
					contactAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}

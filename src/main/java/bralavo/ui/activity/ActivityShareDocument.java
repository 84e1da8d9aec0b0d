/*
 * Collects a comment and recipients for sharing a document. A result for request code 24 carries
 * inputString, an '&'-joined list of recipient ids in the shape
 * ActivitySelectContactForShareDocument returns. onActivityResult keeps the non-empty ids in
 * contactIds, shows their names joined by '、' and enables sharing only when at least one id is
 * kept. ShareDocumentButtonListener is attached to all three buttons, and ShareDocumentHandler is
 * built in the constructor.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavo.R;

import java.util.ArrayList;

import com.bralavo.config.AppSetting;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivityShareDocument extends ActivityBase {
	EditText commentEdit;
	private Button backButton;
	private Button shareButton;
	private Button addContactButton;
	private TextView selectedContactsText;
	private TextView receiverHintText;
	/**
	 * Null until a request-24 result arrives; after that it holds the ids kept from that result.
	 */
	ArrayList contactIds = null;
	private Handler handler;
	
	public ActivityShareDocument() {
		this.handler = new ShareDocumentHandler(this);
	}
	
	@Override
	protected final int getScreenId() {
		return 34;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		if (resultCode == RESULT_OK && requestCode == 24) {
			String inputString = data.getStringExtra("inputString");
			// split drops trailing empty strings, and the length check below skips empty ones in
			// between, so 'a@x&&g1&' gives two ids.
			String[] newContactIds = inputString.split("&");
			String names = "";
			
			contactIds = new ArrayList();
			
			for (String contactId : newContactIds) {
				if (contactId.length() > 0) {
					contactIds.add(contactId);
					
					// Unknown e-mail addresses are shown as they are
					String name = contactId;
					
					// Ids containing '@' are treated as contact emails and all others as group
					// ids; both lookups follow AppSetting.isCkServer.
					if (contactId.contains("@")) {
		                Contact contact = AppSetting.isCkServer() ? ActivitySelectContactForShareDocument.ckContact(contactId)
		                		: BralaVoDbUtil.getInstance().getContactByEmail(contactId);
		                if (null != contact) {
		                	name = contact.name;
		                }
					}
					else {
						ContactGroup group = AppSetting.isCkServer() ? ActivitySelectContactForShareDocument.ckGroup(contactId)
								: BralaVoDbUtil.getInstance().getGroup(contactId);
						
						if (group != null) {
							name = group.name;
						}
						else {
							// An unknown group id shows as an empty name but is still kept as a
							// recipient; with no group g9, 'a@x&g9' for contact Ann displays
							// 'Ann、'.
							name = "";
						}
					}
					
					names += name + "、";
				}
			}
			
			if (names.length() > 0) {
				// Drops the final separator, so 'Ann、Bob、' becomes 'Ann、Bob'.
				names = names.substring(0, names.length() - 1);
			}
	        
			selectedContactsText.setText(names);
			
			if (contactIds.size() == 0) {
				shareButton.setEnabled(false);
				receiverHintText.setVisibility(View.VISIBLE);
			}
			else {
				shareButton.setEnabled(true);
				receiverHintText.setVisibility(View.GONE);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_document);
		
		backButton = (Button)findViewById(R.id.btnBack);
		shareButton = (Button)findViewById(R.id.btnShareOK);
		addContactButton = (Button)findViewById(R.id.btnAddContact);
		receiverHintText = (TextView)findViewById(R.id.textViewReceiver);
		selectedContactsText = (TextView)findViewById(R.id.textViewSelectdContact);
		commentEdit = (EditText)findViewById(R.id.editShareDocumentComment);
		
		ShareDocumentButtonListener clickListener = new ShareDocumentButtonListener(this);
		backButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		addContactButton.setOnClickListener(clickListener);
		
		// Sharing starts disabled until a result with at least one id arrives.
		shareButton.setEnabled(false);
	}	
}

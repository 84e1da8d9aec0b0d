/*
 * Shares one document with a list of recipients and a comment through a POST whose JSON body is
 * built in getRequestBody. A 200 or 202 reply sets status 0, and nothing is stored afterward.
 */
package com.bralavo.net.request;

import android.os.Handler;

import java.util.List;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Contact;
import org.jsonlib.JsonArray;
import org.jsonlib.JsonException;
import org.jsonlib.JsonObject;
import webservice.ApiRequest;

public final class ShareDocumentRequest extends ApiRequest {

	public String comment;
	public List<String> recipients;
	public String documentId;

	public ShareDocumentRequest(Handler handler, String comment, String documentId, List<String> recipients) {
		super("POST", handler, 1029, true, null);
		this.comment = comment;
		this.documentId = documentId;
		// this server expects account ids instead of e-mail addresses: a contact's e-mail is sent
		// as its account id, a group id as it is
		for (String recipient : recipients) {
			Contact contact = AppDatabase.getInstance().getContactByEmail(recipient);
			// Changes the caller's list in place, turning each entry found as a contact e-mail
			// into that contact's accountId. For example, [x@y, g1] becomes [acct, g1] when only
			// x@y is a contact.
			recipients.set(recipients.indexOf(recipient), contact == null ? recipient : contact.accountId);
		}
		this.recipients = recipients;
	}

	@Override
	protected final void onResponse(int code, Header[] headers, String response) {
		switch (code) {
		case 200:
		case 202:
			// OK
			status = 0;
			break;
		// Not found
		case 404:
			status = 2;
			break;
		// Unknown failure
		default:
			status = 1;
		}
	}

	@Override
	protected final String getUrl() {
		return getApiUrl() + "share/document";
	}

	@Override
	protected final String getRequestBody() {
		JsonObject object = new JsonObject();
		try {
			// The list goes out under the singular key recipient. A JSON error is printed, and the
			// partly filled object is still returned.
			object.put("recipient", new JsonArray(recipients));
			object.put("comment", comment);
			object.put("documentId", documentId);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public final void onFinish() {
	}
}

/*
 * Maps a contact between server JSON, a database Cursor and ContentValues for the Contact table,
 * keyed by email. fromJson fills every stored column plus the in-memory account and groups, while
 * fromCursor restores only the stored columns, so account and groups stay null after a database
 * read. The where clause and the key both come from email, so two contacts with the same email map
 * to one row.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.CursorUtils;
import com.bralavo.util.JsonUtil;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Contact implements DbEntity, Serializable {
	public String name;
	public String email;
	public String accountId;
	public Account account;
	public boolean localCreated;
	public boolean localDeleted;
	public String pinyin;
	/**
	 * Group entries as read by fromJson; toContentValues does not store them.
	 */
	public List groups;

	public static Contact fromCursor(Cursor cursor) {
		Contact contact = new Contact();
		contact.email = CursorUtils.getString(cursor, "contactEmail");
		contact.name = CursorUtils.getString(cursor, "contactName");
		contact.accountId = CursorUtils.getString(cursor, "contactAccountId");
		contact.localCreated = CursorUtils.getBoolean(cursor, "contactLocalCreated");
		contact.localDeleted = CursorUtils.getBoolean(cursor, "contactLocalDeleted");
		contact.pinyin = CursorUtils.getString(cursor, "contactPinyin");
		return contact;
	}

	public static Contact fromJson(org.b.d json) {
		Contact contact = new Contact();
		try {
			contact.email = JsonUtil.getString(json, "email");
			contact.name = JsonUtil.getString(json, "username");
			contact.account = Account.fromJson(json.l("account"));
			// When no account is parsed, the stored account id is an empty string rather than
			// null.
			contact.accountId = contact.account == null ? "" : contact.account.id;
			contact.localCreated = false;
			contact.localDeleted = false;
			// Pinyin without tone marks is derived from the name here and stored in the
			// contactPinyin column.
			contact.pinyin = PinyinHelper.convertToPinyinString(contact.name, "", PinyinFormat.WITHOUT_TONE);

			org.b.b_2 groups = json.k("groups");
			// The list is created only when the JSON has a groups entry, so groups stays null
			// otherwise.
			if(groups != null) {
				contact.groups = new ArrayList();
				for(int i = 0; i < groups.a(); i++) {
					String group = groups.g(i);
					contact.groups.add(group);
				}
			}
		} catch (org.b.c_2 e) {
			// On this JSON exception the contact is still returned, holding whatever fields were
			// set before the failure.
			e.printStackTrace();
		} catch (PinyinException e) {
			// A pinyin failure is rethrown unchecked, with the original exception as its cause.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return contact;
	}

	/**
	 * For the key a'b the clause is contactEmail = 'a''b'.
	 */
	@Override
	public String toWhereClause(String key) {
		// quotes in the key are doubled so it stays a single SQL string literal
		return "contactEmail = '" + (key == null ? null : key.replace("'", "''")) + "'";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("contactEmail", email);
		values.put("contactName", name);
		values.put("contactAccountId", accountId);
		// Booleans are stored as 1 or 0, and fromCursor reads them back through
		// CursorUtils.getBoolean.
		values.put("contactLocalCreated", localCreated ? 1 : 0);
		values.put("contactLocalDeleted", localDeleted ? 1 : 0);
		values.put("contactPinyin", pinyin);
		return values;
	}

	@Override
	public ContentValues toUpdateContentValues() {
		return toContentValues();
	}

	@Override
	public String getTableName() {
		return "Contact";
	}

	@Override
	public String getWhereClause() {
		return toWhereClause(email);
	}

	@Override
	public String getKeyColumn() {
		return "contactEmail";
	}

	@Override
	public String getKey() {
		return email;
	}
}

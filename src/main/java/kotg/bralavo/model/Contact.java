/*
 * Stores a contact keyed by email, built from a database row or a server object and written back
 * as a row of the Contact table. fromJson also fills the account object and the group list, which
 * toContentValues does not write; only accountId reaches the table. fromCursor reads only the
 * stored columns, so account and groups stay null for contacts loaded from the database.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人模型
 */
public final class Contact implements Serializable, Record {
	/**
	 * 用户邮箱
	 */
	public String email;
	/**
	 * 姓名
	 */
	public String name;
	/**
	 * 相关帐号对象
	 */
	public Account account;
	/**
	 * Id of the linked account, the only part of the account that is stored.
	 */
	public String accountId;
	/**
	 * 相关组对象数组
	 */
	public List<String> groups;

	/**
	 * 是否在本地创建的
	 */
	public boolean localCreated;
	/**
	 * 是否在本地被删除
	 */
	public boolean localDeleted;

	public static Contact fromCursor(Cursor cursor) {
		Contact contact = new Contact();
		contact.email = CursorUtils.readString(cursor, "contactEmail");
		contact.name = CursorUtils.readString(cursor, "contactName");
		contact.accountId = CursorUtils.readString(cursor, "contactAccountId");
		contact.localCreated = CursorUtils.readBoolean(cursor, "contactLocalCreated");
		contact.localDeleted = CursorUtils.readBoolean(cursor, "contactLocalDeleted");
		return contact;
	}

	public static Contact fromJson(org.b.d json) {
		// If a step inside the try fails, the error is printed and the contact filled so far is
		// returned, with the later fields left unset.
		Contact contact = new Contact();
		try {
			contact.email = JsonHelper.optString(json, "email");
			contact.name = JsonHelper.optString(json, "name");
			org.b.d aObj = json.l("account");
			contact.account = Account.fromJson(aObj);
			// With no account this is an empty string, not null.
			contact.accountId = (contact.account == null) ? "" : contact.account.id;
			contact.localCreated = false;
			contact.localDeleted = false;
			// 组对象
			org.b.b_2 gArr = json.k("groups");
			// groups stays null when the groups array is absent.
			if (gArr != null) {
				contact.groups = new ArrayList<String>();
				for (int i = 0; i < gArr.a(); i++) {
					String group = gArr.g(i);
					contact.groups.add(group);
				}
			}
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}
		return contact;
	}

	@Override
	public String whereById(String email) {
		// single quotes inside the value are doubled so it stays one literal
		return "contactEmail = '" + (email == null ? null : email.replace("'", "''")) + "'";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("contactEmail", email);
		values.put("contactName", name);
		values.put("contactAccountId", accountId);
		// Both flags are stored as 1 or 0.
		values.put("contactLocalCreated", localCreated ? 1 : 0);
		values.put("contactLocalDeleted", localDeleted ? 1 : 0);
		return values;
	}

	@Override
	public ContentValues toUpdateValues() {
		return toContentValues();
	}

	@Override
	public String getTableName() {
		return "Contact";
	}

	@Override
	public String getIdWhereClause() {
		return whereById(email);
	}

	@Override
	public String getIdColumn() {
		return "contactEmail";
	}

	@Override
	public String getId() {
		return email;
	}
}

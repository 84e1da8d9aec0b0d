/*
 * Holds one account's profile and converts it from a database cursor, from and to org.b.d objects,
 * and into ContentValues for the Account table. Every column name starts with account, and admin
 * is stored as 1 or 0. As a Record it names its table and id column and builds a where clause for
 * its own id. Inserts and updates write the same full set of columns.
 */
package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.JsonHelper;

public final class Account implements Serializable, Record {

	/**
	 * A SimpleDateFormat is not thread-safe, and this one instance is shared by every fromJson
	 * call. 'Z' is a quoted literal; JsonHelper.parseDate sets the formatter to UTC before parsing.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	
	public String email;
	public String id;
	public String name;
	public String avatar;
	public String profession;
	public String phoneNumber;
	public long registeredAt;
	public boolean admin;

	/**
	 * Returns null for a null cursor. Otherwise it reads the current row by column name, so the
	 * cursor must already be on a row.
	 */
	public static Account fromCursor(Cursor cursor) {
		Account info = null;
		if (cursor != null) {
			info = new Account();
			info.id = CursorUtils.readString(cursor, "accountId");
			info.name = CursorUtils.readString(cursor, "accountName");
			info.email = CursorUtils.readString(cursor, "accountEmail");
			info.avatar = CursorUtils.readString(cursor, "accountAvatar");
			info.profession = CursorUtils.readString(cursor, "accountProfession");
			info.phoneNumber = CursorUtils.readString(cursor, "accountPhoneNumber");
			info.registeredAt = CursorUtils.readLong(cursor, "accountRegisteredAt");
			info.admin = CursorUtils.readBoolean(cursor, "accountAdmin");
		}
		return info;
	}

	/**
	 * Returns null for null input. id is read with a direct call on the object, while every other
	 * text field goes through JsonHelper.optString.
	 */
	public static Account fromJson(org.b.d jsonObject) {
		Account account = null;
		if (jsonObject != null) {
			account = new Account();
			account.id = jsonObject.a("id", "");
			account.name = JsonHelper.optString(jsonObject, "name");
			account.email = JsonHelper.optString(jsonObject, "email");
			account.avatar = JsonHelper.optString(jsonObject, "avatar");
			account.profession = JsonHelper.optString(jsonObject, "profession");
			account.phoneNumber = JsonHelper.optString(jsonObject, "phoneNumber");
			account.admin = JsonHelper.optBoolean(jsonObject, "admin");
			Date date = JsonHelper.parseDate(DATE_FORMAT, jsonObject, "registeredAt");
			// getTime gives milliseconds since the epoch, the same long that toContentValues
			// stores in accountRegisteredAt.
			account.registeredAt = date.getTime();
		}
		return account;
	}

	/**
	 * Example: the id o'k gives accountId = 'o''k'. A null id turns into the text null through
	 * String.valueOf.
	 */
	@Override
	public String whereById(String accountId) {
		// Quotes are doubled so the id stays inside the SQL string literal.
		return "accountId" + " = '" + String.valueOf(accountId).replace("'", "''") + "'";
	}
	
	public org.b.d toJson() {
		org.b.d jsonObject = new org.b.d();
		try {
			jsonObject.a("id", (Object) id);
			jsonObject.a("name", (Object) name);
			jsonObject.a("email", (Object) email);
			jsonObject.a("avatar", (Object) avatar);
			jsonObject.a("profession", (Object) profession);
			jsonObject.a("phoneNumber", (Object) phoneNumber);
			jsonObject.b("admin", admin);
			// registeredAt is written only when it is positive, so an account with no date has no
			// registeredAt entry.
			if (registeredAt > 0) {
				jsonObject.b("registeredAt", registeredAt);	
			}
		} catch (org.b.c_2 e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	//======Record Interface Implementation================
	
	@Override public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("accountId", id);
		values.put("accountName", name);
		values.put("accountEmail", email);
		values.put("accountAvatar", avatar);
		values.put("accountProfession", profession);
		values.put("accountPhoneNumber", phoneNumber);
		values.put("accountRegisteredAt", registeredAt);
		values.put("accountAdmin", admin ? 1 : 0);
		return values;
	}
	
	@Override
	public ContentValues toUpdateValues() {
		// Updates write the same columns as inserts, including accountId.
		return toContentValues();
	}

	@Override
	public String getTableName() {
		return "Account";
	}

	@Override
	public String getIdWhereClause() {
		// Builds the clause from this account's own id, quoted the same way as in whereById.
		return whereById(id);
	}

	@Override
	public String getIdColumn() {
		return "accountId";
	}

	@Override
	public String getId() {
		return id;
	}
	
}

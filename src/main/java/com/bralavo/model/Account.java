/*
 * Maps an account between a database row whose columns carry the "account" prefix, an org.b.d
 * value and ContentValues. It also supplies the DbEntity table, key column and where clause for
 * the "Account" table, keyed by accountId. fromCursor and fromJson return null for null input; the
 * other methods read the public fields.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.CursorUtils;
import com.bralavo.util.JsonUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public final class Account implements DbEntity, Serializable {
	public String id;
	public String name;
	public String email;
	public String avatar;
	public String profession;
	public String phoneNumber;
	/**
	 * Epoch milliseconds; toJson leaves it out when it is 0.
	 */
	public long registeredAt;
	
	/**
	 * The trailing Z is matched as a literal; JsonUtil.parseDate sets the formatter to UTC before
	 * parsing.
	 */
	private static final SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	
	public static Account fromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		Account acct = new Account();
		acct.id = CursorUtils.getString(cursor, "accountId");
		acct.name = CursorUtils.getString(cursor, "accountName");
		acct.email = CursorUtils.getString(cursor, "accountEmail");
		acct.avatar = CursorUtils.getString(cursor, "accountAvatar");
		acct.profession = CursorUtils.getString(cursor, "accountProfession");
		acct.phoneNumber = CursorUtils.getString(cursor, "accountPhoneNumber");
		acct.registeredAt = CursorUtils.getLong(cursor, "accountRegisteredAt");
		
		return acct;
	}
	
	public static Account fromJson(org.b.d json) {
		if (json == null) {
			return null;
		}
		Account acct = new Account();
		acct.id = json.a("id", "");
		acct.name = JsonUtil.getString(json, "name");
		acct.email = JsonUtil.getString(json, "email");
		acct.avatar = JsonUtil.getString(json, "avatar");
		acct.profession = JsonUtil.getString(json, "profession");
		acct.phoneNumber = JsonUtil.getString(json, "phoneNumber");
		// The parsed date is stored as epoch milliseconds via getTime().
		acct.registeredAt = JsonUtil.parseDate(dateFormat, json, "registeredAt").getTime();
		
		return acct;
	}
	
	public final org.b.d toJson() {
		org.b.d json = new org.b.d();
        try {
            json.a("id", (Object) id);
            json.a("name", (Object) name);
            json.a("email", (Object) email);
            json.a("avatar", (Object) avatar);
            json.a("profession", (Object) profession);
            json.a("phoneNumber", (Object) phoneNumber);
            // A zero or negative time omits registeredAt entirely rather than writing 0.
            if (registeredAt > 0) {
            	json.b("registeredAt", registeredAt);
            }
        } catch (org.b.c_2 e) {
            e.printStackTrace();
        }

        return json;
	}
	
	@Override
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("accountId", this.id);
		values.put("accountName", this.name);
		values.put("accountEmail", this.email);
		values.put("accountAvatar", this.avatar);
		values.put("accountProfession", this.profession);
		values.put("accountPhoneNumber", this.phoneNumber);
		values.put("accountRegisteredAt", this.registeredAt);
		
		return values;
	}

	@Override
	public final String toWhereClause(String key) {
		// quotes inside the key are doubled so the literal stays closed
		return "accountId = '" + String.valueOf(key).replace("'", "''") + "'";
	}

	/**
	 * Same values as an insert, key included, so an update also rewrites accountId with its own
	 * value.
	 */
	@Override
	public final ContentValues toUpdateContentValues() {
		return this.toContentValues();
	}

	@Override
	public final String getTableName() {
		return "Account";
	}

	@Override
	public final String getWhereClause() {
		// e.g. id O'Neil gives accountId = 'O''Neil'; a null id gives accountId = 'null'.
		return toWhereClause(this.id);
	}

	@Override
	public final String getKeyColumn() {
		return "accountId";
	}

	@Override
	public final String getKey() {
		return this.id;
	}

}

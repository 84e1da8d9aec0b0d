/*
 * Carries a contact's full profile and maps it between server JSON, a Cursor and ContentValues for
 * the ContactProfile table, keyed by email under the same contactEmail column name that Contact
 * uses. fromJson and fromCursor each fill every persisted field, though JSON keys and column names
 * differ for several fields, such as termsAndConditionsVersion against
 * contactTermsAndConditionsVersion. Booleans are stored as 1 or 0. placeholder is never persisted:
 * fromJson sets it to null, toContentValues skips it and fromCursor leaves it unset.
 */
package com.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralavo.util.CursorUtils;
import com.bralavo.util.JsonUtil;

import java.io.Serializable;

public final class ContactProfile implements DbEntity, Serializable {
	public String email;
	public String number;
	public String managerName;
	public String lastUpdated;
	public String education;
	public String jabberUsername;
	public String organization;
	public String username;
	public String description;
	/**
	 * Held in memory only; no column maps to it.
	 */
	public String placeholder;
	public boolean active;
	public String fullName;
	public String shortName;
	public String webexId;
	public String jobTitle;
	/**
	 * Read from termsAndConditionsVersion in JSON and from contactTermsAndConditionsVersion in the
	 * database.
	 */
	public int termsVersion;
	public boolean isCurrentUser;

	public static ContactProfile fromCursor(Cursor cursor) {
		ContactProfile profile = new ContactProfile();
		profile.number = CursorUtils.getString(cursor, "contactNumber");
		profile.managerName = CursorUtils.getString(cursor, "contactManagerName");
		profile.lastUpdated = CursorUtils.getString(cursor, "contactLastUpdated");
		profile.education = CursorUtils.getString(cursor, "contactEducation");
		profile.jabberUsername = CursorUtils.getString(cursor, "contactJabberUsername");
		profile.organization = CursorUtils.getString(cursor, "contactOrganization");
		profile.username = CursorUtils.getString(cursor, "contactUsername");
		profile.email = CursorUtils.getString(cursor, "contactEmail");
		profile.description = CursorUtils.getString(cursor, "contactDescription");
		profile.active = CursorUtils.getBoolean(cursor, "contactActive");
		// The column is spelled contactFullname, and it must match the key that toContentValues
		// writes.
		profile.fullName = CursorUtils.getString(cursor, "contactFullname");
		profile.shortName = CursorUtils.getString(cursor, "contactShortName");
		profile.webexId = CursorUtils.getString(cursor, "contactWebexId");
		profile.jobTitle = CursorUtils.getString(cursor, "contactJobTitle");
		profile.termsVersion = CursorUtils.getInt(cursor, "contactTermsAndConditionsVersion");
		profile.isCurrentUser = CursorUtils.getBoolean(cursor, "contactIsCurrentUser");
		return profile;
	}

	public static ContactProfile fromJson(org.b.d json) {
		ContactProfile profile = new ContactProfile();

		// Several JSON keys differ from the column names, such as contactNumber here against
		// managerName and jabberUsername below, so each mapping has to be kept in step with
		// fromCursor and toContentValues.
		profile.number = JsonUtil.getString(json, "contactNumber");
		profile.managerName = JsonUtil.getString(json, "managerName");
		profile.jabberUsername = JsonUtil.getString(json, "jabberUsername");
		profile.lastUpdated = JsonUtil.getString(json, "lastUpdated");
		profile.organization = JsonUtil.getString(json, "organization");
		profile.username = JsonUtil.getString(json, "username");
		profile.email = JsonUtil.getString(json, "email");
		profile.description = JsonUtil.getString(json, "description");
		profile.placeholder = null;
		profile.education = JsonUtil.getString(json, "education");
		// active is read with true as the fallback argument, while isCurrentUser below is read
		// with false.
		profile.active = JsonUtil.getBoolean(json, "active", true);
		profile.fullName = JsonUtil.getString(json, "fullName");
		profile.shortName = JsonUtil.getString(json, "shortName");
		profile.webexId = JsonUtil.getString(json, "webexId");
		profile.jobTitle = JsonUtil.getString(json, "jobTitle");
		profile.termsVersion = JsonUtil.getInt(json, "termsAndConditionsVersion");
		profile.isCurrentUser = JsonUtil.getBoolean(json, "isCurrentUser", false);
		return profile;
	}
	
	/**
	 * For the key a'b the clause is contactEmail = 'a''b', the same text Contact builds;
	 * getTableName keeps the two on separate tables.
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
		values.put("contactNumber", number);
		values.put("contactManagerName", managerName);
		values.put("contactLastUpdated", lastUpdated);
		values.put("contactEducation", education);
		values.put("contactJabberUsername", jabberUsername);
		values.put("contactOrganization", organization);
		values.put("contactUsername", username);
		values.put("contactDescription", description);
		// Each boolean is written as 1 or 0 so that fromCursor can read it back through
		// CursorUtils.getBoolean.
		values.put("contactActive", active ? 1 : 0);
		values.put("contactFullname", fullName);
		values.put("contactShortName", shortName);
		values.put("contactWebexId", webexId);
		values.put("contactJobTitle", jobTitle);
		values.put("contactTermsAndConditionsVersion", termsVersion);
		values.put("contactIsCurrentUser", isCurrentUser ? 1 : 0);
		return values;
	}

	@Override
	public ContentValues toUpdateContentValues() {
		// Update values carry every column, including the email key.
		return toContentValues();
	}

	@Override
	public String getTableName() {
		return "ContactProfile";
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

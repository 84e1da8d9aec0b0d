/*
 * Creates, migrates, clears and closes the SQLCipher database kotg.db3 at schema version 8. The
 * framework calls onCreate for a new file and onUpgrade with the stored version for an older one.
 * The static database field is shared by clearTables, closeAndReset and close, so it must hold an
 * open connection before clearTables runs. closeAndReset closes the connection, sets the field to
 * null, and then makes sure the databases directory exists again.
 */
package com.bralavo.database;

import android.content.Context;

import com.bralavo.MyApp;
import com.bralavo.util.FileUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class KotgDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared SQLCipher connection used by every static method here. It stays null until other code
	 * opens and assigns it.
	 */
	public static SQLiteDatabase database = null;

	/**
	 * KotgDatabaseHelper 构造函数
	 *
	 * @param context main
	 */
	public KotgDatabaseHelper(Context context) {
		// Version 8 is compared with the version stored in the file. A lower stored version sends
		// control to onUpgrade.
		super(context, "kotg.db3", null, 8);
	}

	/**
	 * 清空表
	 */
	public static void clearTables() {
		// Each table is emptied with a separate unconditional delete, and there is no transaction
		// around them. If one call throws, the tables cleared before it stay empty. ShareSource
		// and avatars are not listed, so they keep their rows. A null database field causes a
		// NullPointerException on this first call.
		database.delete("Documents", null, null);
		database.delete("Assets", null, null);
		database.delete("Attatchments", null, null);
		database.delete("Request", null, null);
		database.delete("Tags", null, null);
		database.delete("AssetTagsRelation", null, null);
		database.delete("Account", null, null);
		database.delete("Contact", null, null);
		database.delete("ContactGroup", null, null);
		database.delete("ContactGroupRelation", null, null);
		database.delete("session", null, null);
		database.delete("sessionMembers", null, null);
		database.delete("post", null, null);
		database.delete("commentMessage", null, null);
		database.delete("Account", null, null);
		database.delete("ContactProfile",null,null);
	}

	/**
	 * 关闭并重置KotgDatabaseHelper
	 */
	public static void closeAndReset() {
		// Setting the field to null after closing lets callers tell "no connection" apart from
		// "closed connection". The null guard makes repeated calls harmless.
		if (database != null) {
			database.close();
			database = null;
		}
		ensureDatabaseDir();
	}

	public static void ensureDatabaseDir() {
	    // The path is built from MyApp.appContext's package name, so appContext must be
	    // initialised before this runs.
	    FileUtils.ensureDirectory("data/data/" + MyApp.appContext.getPackageName() + "/databases");
	}

	@Override
	public void close() {
		// Unlike closeAndReset, this leaves the field pointing at the closed connection.
		if (database != null) {
			database.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A new file gets every table and column in one pass, including those that onUpgrade adds
		// step by step to older files. No indices are created here.
		db.execSQL("CREATE TABLE Documents ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[docId] TEXT,[docUrl] TEXT,[docHref] TEXT,[docRHref] TEXT,[docType] TEXT,[docWebTitle] TEXT,[docWebDigest] TEXT,[docImageName] TEXT,[docImageFileName] TEXT,[docContentLength] INTEGER,[docBody] TEXT,[docCreateAt] INTEGER,[docNoteAuthor] TEXT,[docOldRevsion] TEXT,[docNewRevsion] TEXT,[docLocalId] TEXT,[docLocalEdit] INTEGER,[docLocalDeleted] INTEGER)");
		db.execSQL("CREATE TABLE Assets ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[assetId] TEXT,[assetDocId] TEXT,[assetSyncKey] TEXT,[assetLastModified] INTEGER,[assetCreateAt] INTEGER,[assetLocalDeleted] INTEGER)");
		db.execSQL("CREATE TABLE Attatchments ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[attId] TEXT,[attDocId] TEXT,[attUrl] TEXT,[attHref] TEXT,[attSaveFileName] TEXT,[attCreateAt] INTEGER,[attOrder] INTEGER,[attLocalDeleted] INTEGER,[attContentLength] INTEGER)");
		db.execSQL("CREATE TABLE Request ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[reqId] INTEGER,[reqType] INTEGER,[reqData] BLOB)");
		db.execSQL("CREATE TABLE Tags ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[tagId] TEXT,[tagLabel] TEXT,[tagImmutable] INTEGER,[tagLocalId] TEXT,[tagLocalDeleted] INTEGER,[tagShareOwnerId] TEXT,[tagShareUserList] TEXT)");
		db.execSQL("CREATE TABLE AssetTagsRelation ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[atrId] TEXT,[atrTagId] TEXT,[atrAssetId] TEXT,[atrDocId] TEXT,[atrLocalDeleted] INTEGER,[atrLocalId] TEXT,[atrLocalRelation] INTEGER)");
		db.execSQL("CREATE TABLE Account ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[accountId] TEXT,[accountName] TEXT,[accountEmail] TEXT,[accountAvatar] TEXT,[accountProfession] TEXT,[accountPhoneNumber] TEXT,[accountRegisteredAt] INTEGER)");
		db.execSQL("CREATE TABLE Contact ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[contactEmail] TEXT,[contactPinyin] TEXT,[contactName] TEXT,[contactAccountId] TEXT,[contactLocalDeleted] INTEGER,[contactLocalCreated] INTEGER)");
		db.execSQL("CREATE TABLE ContactGroup ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[groupId] TEXT,[groupName] TEXT,[groupLocalId] TEXT,[groupLocalDeleted] INTEGER)");
		db.execSQL("CREATE TABLE ContactGroupRelation ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[cgrId] TEXT,[cgrGroupId] TEXT,[cgrContactEmail] TEXT,[cgrLocalId] TEXT,[cgrLocalDeleted] INTEGER)");
		db.execSQL("CREATE TABLE ShareSource ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[sourceId] TEXT,[sourceAssetId] TEXT,[sourceAccountId] TEXT,[sourceComment] TEXT,[sourceDate] INTEGER)");
		db.execSQL("CREATE TABLE avatars ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[avatarUrl] TEXT)");
		db.execSQL("CREATE TABLE session ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[sessionId] TEXT,[sessionDocId] TEXT,[sessionSyncKey] TEXT)");
		db.execSQL("CREATE TABLE sessionMembers ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[smId] TEXT,[smSessionId] TEXT,[smAccountId] TEXT)");
		db.execSQL("CREATE TABLE post ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[postId] TEXT,[postDocId] TEXT,[postLocalId] TEXT,[postSessionId] TEXT,[postAuthorId] TEXT,[postBody] TEXT,[postSyncKey] TEXT,[postDate] INTEGER)");
		db.execSQL("CREATE TABLE commentMessage ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[commentMessage__id] TEXT,[commentMessageAccount] TEXT,[commentMessageComment] TEXT,[commentMessageCreatedAt] INTEGER,[commentMessageDisplayName] TEXT,[commentMessageEntity] TEXT,[commentMessageEntityType] TEXT,[commentMessageId] INTEGER,[commentMessageLike] INTEGER,[commentMessageLikes] TEXT,[commentMessageReplyTo] INTEGER,[commentMessageTenant] TEXT,[commentMessageTopic] INTEGER,[commentMessageUpdatedAt] INTEGER)");
		db.execSQL("CREATE TABLE ContactProfile ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[contactEmail] TEXT,[contactNumber] TEXT,[contactManagerName] TEXT,[contactLastUpdated] TEXT,[contactEducation] TEXT,[contactJabberUsername] TEXT,[contactOrganization] TEXT,[contactUsername] TEXT,[contactDescription] TEXT,[contactActive] INTEGER,[contactFullname] TEXT,[contactShortName] TEXT,[contactWebexId] TEXT,[contactJobTitle] TEXT,[contactTermsAndConditionsVersion] TEXT,[contactIsCurrentUser] INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The branches are cumulative: a file at version N runs every block whose bound is N or
		// higher. For example, oldVersion 3 skips the first two blocks, then adds
		// attContentLength, the two Tags share columns and the ContactProfile table. An oldVersion
		// of 6 or 7 matches no block, so nothing runs.
		if (oldVersion <= 1) {
			db.execSQL("CREATE TABLE session ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[sessionId] TEXT,[sessionDocId] TEXT,[sessionSyncKey] TEXT)");
			db.execSQL("CREATE TABLE sessionMembers ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[smId] TEXT,[smSessionId] TEXT,[smAccountId] TEXT)");
			db.execSQL("CREATE TABLE post ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[postId] TEXT,[postDocId] TEXT,[postLocalId] TEXT,[postSessionId] TEXT,[postAuthorId] TEXT,[postBody] TEXT,[postSyncKey] TEXT,[postDate] INTEGER)");
			db.execSQL("CREATE TABLE commentMessage ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[commentMessage__id] TEXT,[commentMessageAccount] TEXT,[commentMessageComment] TEXT,[commentMessageCreatedAt] INTEGER,[commentMessageDisplayName] TEXT,[commentMessageEntity] TEXT,[commentMessageEntityType] TEXT,[commentMessageId] INTEGER,[commentMessageLike] INTEGER,[commentMessageLikes] TEXT,[commentMessageReplyTo] INTEGER,[commentMessageTenant] TEXT,[commentMessageTopic] INTEGER,[commentMessageUpdatedAt] INTEGER)");
		}
		if (oldVersion <= 2) {
			// The '' default fills docRHref in existing Documents rows instead of leaving it NULL.
			db.execSQL("alter table Documents add docRHref text default ''");
		}

		if (oldVersion <= 3) {
			// Existing attachment rows get 0 for attContentLength.
			db.execSQL("alter table Attatchments add attContentLength INTEGER default 0");
		}

		if (oldVersion <= 4) {
			// Both share columns are added in the same step, so a migrated Tags table always gains
			// them together.
			db.execSQL("alter table Tags add tagShareOwnerId text default ''");
			db.execSQL("alter table Tags add tagShareUserList text default ''");
		}

		if (oldVersion <= 5) {
			// This uses the same statement as onCreate, so files upgraded from version 5 or lower
			// get a ContactProfile table identical to the one in new files.
			db.execSQL("CREATE TABLE ContactProfile ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[contactEmail] TEXT,[contactNumber] TEXT,[contactManagerName] TEXT,[contactLastUpdated] TEXT,[contactEducation] TEXT,[contactJabberUsername] TEXT,[contactOrganization] TEXT,[contactUsername] TEXT,[contactDescription] TEXT,[contactActive] INTEGER,[contactFullname] TEXT,[contactShortName] TEXT,[contactWebexId] TEXT,[contactJobTitle] TEXT,[contactTermsAndConditionsVersion] TEXT,[contactIsCurrentUser] INTEGER)");
		}
	}
}

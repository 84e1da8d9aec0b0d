/*
 * Creates and migrates the unencrypted Android SQLite file bralavo.db3 at schema version 2. The
 * framework calls onCreate when no database file exists and onUpgrade when the stored version is
 * lower than 2. onCreate builds every table, then one index for each indexColumns pair. close()
 * acts on the static database field, not on a connection the helper opened itself.
 */
package com.bralavo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Plain Android SQLite helper for bralavo.db3 at schema version 2.
 */
public final class BralavoDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared connection that close() acts on. Nothing in this class assigns it, so it stays null
	 * until other code sets it.
	 */
	public static SQLiteDatabase database = null;

	/**
	 * Each pair is {table, column} and yields one index in onCreate. The column is already
	 * bracketed and the table is bracketed when the SQL is built. Index names come from the array
	 * position, so reordering the pairs changes which table each name refers to.
	 */
	public static final String[][] indexColumns = new String[][] {
			{ "Documents", "[docId]" }, { "Assets", "[assetId]" },
			{ "Attatchments", "[attDocId]" }, { "Request", "[reqId]" },
			{ "Tags", "[tagId]" }, { "Account", "[accountId]" },
			{ "Contact", "[contactEmail]" }, { "ContactGroup", "[groupId]" } };

	/**
	 * bralavoDatabaseHelper 构造函数
	 *
	 * @param context main
	 */
	public BralavoDatabaseHelper(Context context) {
		// Passing 2 makes the framework run onUpgrade with oldVersion 1 on a version-1 file, and
		// onCreate when no file exists.
		super(context, "bralavo.db3", null, 2);
	}

	@Override
	public void close() {
		// If the shared connection was never set, close does nothing.
		if (database != null) {
			database.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate writes the complete version-2 schema directly. It already includes the
		// Documents columns and the avatars table that onUpgrade adds to version-1 files.
		db.execSQL("CREATE TABLE Documents ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[docId] TEXT,[docUrl] TEXT,[docHref] TEXT,[docType] TEXT,[docWebTitle] TEXT,[docWebDigest] TEXT,[docImageName] TEXT,[docImageFileName] TEXT,[docContentLength] INTEGER,[docBody] TEXT,[docCreateAt] INTEGER,[docNoteRevsion] TEXT,[docNoteAuthor] TEXT,[docLocalId] TEXT,[docLocalEdit] INTEGER,[docLocalDeleted] INTEGER)");
		db.execSQL("CREATE TABLE Assets ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[assetId] TEXT,[assetDocId] TEXT,[assetSyncKey] TEXT,[assetLastModified] INTEGER,[assetCreateAt] INTEGER,[assetLocalDeleted] INTEGER)");
		db.execSQL("CREATE TABLE Attatchments ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[attId] TEXT,[attDocId] TEXT,[attUrl] TEXT,[attHref] TEXT,[attSaveFileName] TEXT,[attCreateAt] INTEGER,[attOrder] INTEGER,[attLocalDeleted] INTEGER)");
		db.execSQL("CREATE TABLE Request ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[reqId] INTEGER,[reqType] INTEGER,[reqData] BLOB)");
		db.execSQL("CREATE TABLE Tags ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[tagId] TEXT,[tagLabel] TEXT,[tagImmutable] INTEGER,[tagLocalId] TEXT,[tagLocalDeleted] INTEGER)");
		db.execSQL("CREATE TABLE AssetTagsRelation ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[atrId] TEXT,[atrTagId] TEXT,[atrAssetId] TEXT,[atrDocId] TEXT,[atrLocalDeleted] INTEGER,[atrLocalId] TEXT,[atrLocalRelation] INTEGER)");
		db.execSQL("CREATE TABLE Account ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[accountId] TEXT,[accountName] TEXT,[accountEmail] TEXT,[accountAvatar] TEXT,[accountProfession] TEXT,[accountPhoneNumber] TEXT,[accountRegisteredAt] INTEGER)");
		db.execSQL("CREATE TABLE Contact ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[contactEmail] TEXT,[contactName] TEXT,[contactAccountId] TEXT,[contactLocalDeleted] INTEGER,[contactLocalCreated] INTEGER)");
		db.execSQL("CREATE TABLE ContactGroup ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[groupId] TEXT,[groupName] TEXT,[groupLocalId] TEXT,[groupLocalDeleted] INTEGER)");
		db.execSQL("CREATE TABLE ContactGroupRelation ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[cgrId] TEXT,[cgrGroupId] TEXT,[cgrContactEmail] TEXT,[cgrLocalId] TEXT,[cgrLocalDeleted] INTEGER)");
		db.execSQL("CREATE TABLE ShareSource ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[sourceId] TEXT,[sourceAssetId] TEXT,[sourceAccountId] TEXT,[sourceComment] TEXT,[sourceDate] INTEGER)");
		db.execSQL("CREATE TABLE avatars ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[avatarUrl] TEXT)");

		// For example, i = 0 builds "CREATE INDEX Index_0 ON [Documents] ([docId])" and i = 7
		// builds Index_7 on [ContactGroup] ([groupId]).
		String[] indicesSql = new String[indexColumns.length];
		for (int i = 0; i < indexColumns.length; i++) {
			String table = indexColumns[i][0];
			String column = indexColumns[i][1];
			String indexName = "Index_" + i;
			indicesSql[i] = "CREATE INDEX " + indexName + " ON [" + table
					+ "] (" + column + ")";
		}

		// Runs only after every table above exists, because each index statement names one of
		// those tables.
		for (int i = 0; i < indicesSql.length; i++) {
			db.execSQL(indicesSql[i]);
		}

		db.setLockingEnabled(false);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For a version-1 file, this adds the avatars table and four Documents columns. The
		// defaults fill existing rows with '' or 0 rather than NULL.
		if (oldVersion <= 1) {
			db.execSQL("CREATE TABLE avatars ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[avatarUrl] TEXT)");
			db.execSQL("alter table Documents  add docNoteRevsion text default ''");
			db.execSQL("alter table Documents  add docNoteAuthor text default ''");
			db.execSQL("alter table Documents  add docLocalId text default ''");
			db.execSQL("alter table Documents  add docLocalEdit integer default 0");
		}
	}

}

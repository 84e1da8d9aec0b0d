/*
 * Defines and creates the app's local SQLite schema: twelve tables for documents, assets,
 * attachments, queued requests, tags, accounts, contacts, groups and sharing, plus one index per
 * tableKeys entry. The framework calls onCreate for a new database file and onUpgrade when the
 * stored version is below 2; version 1 files gain the avatars table and four Documents columns.
 * close() acts only on the static database field.
 */
package kotg.bralavo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper
{
	// SQL to create table "Documents"
	private static final String CREATE_TABLE_DOCUMENTS = "CREATE TABLE Documents "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[docId] TEXT," + "[docUrl] TEXT," + "[docHref] TEXT,"
			+ "[docType] TEXT," + "[docWebTitle] TEXT," + "[docWebDigest] TEXT,"
			+ "[docImageName] TEXT," + "[docImageFileName] TEXT," + "[docContentLength] INTEGER,"
			+ "[docBody] TEXT," + "[docCreateAt] INTEGER," + "[docNoteRevsion] TEXT,"
			+ "[docNoteAuthor] TEXT," + "[docLocalId] TEXT," + "[docLocalEdit] INTEGER," + "[docLocalDeleted] INTEGER)";

	// SQL to create table "Assets"
	private static final String CREATE_TABLE_ASSETS = "CREATE TABLE Assets "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT," + "[assetId] TEXT,"
			+ "[assetDocId] TEXT," + "[assetSyncKey] TEXT,"
			+ "[assetLastModified] INTEGER," + "[assetCreateAt] INTEGER," + "[assetLocalDeleted] INTEGER)";

	// SQL to create table "Attatchments"
	private static final String CREATE_TABLE_Attatchments = "CREATE TABLE Attatchments "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[attId] TEXT,"
			+ "[attDocId] TEXT,"
			+ "[attUrl] TEXT,"
			+ "[attHref] TEXT,"
			+ "[attSaveFileName] TEXT,"
			+ "[attCreateAt] INTEGER,"
			+ "[attOrder] INTEGER,"
			+ "[attLocalDeleted] INTEGER)";

	// SQL to create table "Request"
	private static final String CREATE_TABLE_REQUEST = "CREATE TABLE Request "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[reqId] INTEGER,"
			+ "[reqType] INTEGER,"
			+ "[reqData] BLOB)";

	// SQL to create table "Tags"
	private static final String CREATE_TABLE_TAGS = "CREATE TABLE Tags "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[tagId] TEXT,"
			+ "[tagLabel] TEXT,"
			+ "[tagImmutable] INTEGER,"
			+ "[tagLocalId] TEXT,"
			+ "[tagLocalDeleted] INTEGER)";
	
	// SQL to create table "AssetTagsRelation"
	private static final String CREATE_TABLE_ASSETTAGSRELATION = "CREATE TABLE AssetTagsRelation "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[atrId] TEXT,"
			+ "[atrTagId] TEXT,"
			+ "[atrAssetId] TEXT,"
			+ "[atrDocId] TEXT,"
			+ "[atrLocalDeleted] INTEGER,"
			+ "[atrLocalId] TEXT,"
			+ "[atrLocalRelation] INTEGER)";

	// SQL to create table "Account"
	private static final String CREATE_TABLE_ACCOUNTS = "CREATE TABLE Account "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[accountId] TEXT,"
			+ "[accountName] TEXT,"
			+ "[accountEmail] TEXT,"
			+ "[accountAvatar] TEXT,"
			+ "[accountProfession] TEXT,"
			+ "[accountPhoneNumber] TEXT,"
			+ "[accountRegisteredAt] INTEGER)";

	// SQL to create table "Contact"
	private static final String CREATE_TABLE_CONTACTS = "CREATE TABLE Contact "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[contactEmail] TEXT,"
			+ "[contactName] TEXT,"
			+ "[contactAccountId] TEXT,"
			+ "[contactLocalDeleted] INTEGER,"
			+ "[contactLocalCreated] INTEGER)";

	// SQL to create table "ContactGroup"
	private static final String CREATE_TABLE_CONTACTGROUP = "CREATE TABLE ContactGroup "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[groupId] TEXT,"
			+ "[groupName] TEXT,"
			+ "[groupLocalId] TEXT,"
			+ "[groupLocalDeleted] INTEGER)";

	// SQL to create table "ContactGroupRelation"
	private static final String CREATE_TABLE_CONTACTGROUPRELATION = "CREATE TABLE ContactGroupRelation "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[cgrId] TEXT,"
			+ "[cgrGroupId] TEXT,"
			+ "[cgrContactEmail] TEXT,"
			+ "[cgrLocalId] TEXT,"
			+ "[cgrLocalDeleted] INTEGER)";

	// SQL to create table "ShareSource"
	private static final String CREATE_TABLE_SHARESOURCE = "CREATE TABLE ShareSource "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[sourceId] TEXT,"
			+ "[sourceAssetId] TEXT,"
			+ "[sourceAccountId] TEXT,"
			+ "[sourceComment] TEXT,"
			+ "[sourceDate] INTEGER)";
	
	/**
	 * Part of schema version 2; onUpgrade runs the same statement for version 1 databases.
	 */
	private static final String CREATE_TABLE_AVATARS = "CREATE TABLE avatars "
			+ "([_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[avatarUrl] TEXT)";
	
	/**
	 * Table and column pairs indexed by onCreate; the array position becomes the index name, so
	 * Documents gets Index_0 and ContactGroup Index_7. Reordering or inserting entries changes
	 * which name belongs to which table.
	 */
	public static final String[][] tableKeys = {
		{"Documents", "[docId]"},
		{"Assets", "[assetId]"},
		{"Attatchments", "[attDocId]"},
		{"Request", "[reqId]"},
		{"Tags", "[tagId]"},
		{"Account", "[accountId]"},
		{"Contact", "[contactEmail]"},
		{"ContactGroup", "[groupId]"}
	};
	
	/**
	 * Shared across all instances; close() closes it only when it is non-null.
	 */
	public static SQLiteDatabase database;

	public DatabaseHelper(Context context)
	{
		// File bralavo.db3, default cursor factory, schema version 2; raising the version makes
		// the framework call onUpgrade on older files.
		super(context, "bralavo.db3", null, 2);
	}
	
	/**
	 * Close the database
	 */
	@Override
	public final void close()
	{
		if (database != null)
		{
			database.close();
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		// Tables are created before the index loop because each index names an existing table.
		db.execSQL(CREATE_TABLE_DOCUMENTS);
		db.execSQL(CREATE_TABLE_ASSETS);
		db.execSQL(CREATE_TABLE_Attatchments);
		db.execSQL(CREATE_TABLE_REQUEST);
		db.execSQL(CREATE_TABLE_TAGS);
		db.execSQL(CREATE_TABLE_ASSETTAGSRELATION);
		db.execSQL(CREATE_TABLE_ACCOUNTS);
		db.execSQL(CREATE_TABLE_CONTACTS);
		db.execSQL(CREATE_TABLE_CONTACTGROUP);
		db.execSQL(CREATE_TABLE_CONTACTGROUPRELATION);
		db.execSQL(CREATE_TABLE_SHARESOURCE);
		db.execSQL(CREATE_TABLE_AVATARS);
		
		String[] sqls = new String[tableKeys.length];
		for (int i=0; i<tableKeys.length; i++) {
			String tableName = tableKeys[i][0];
			String index = tableKeys[i][1];
			String indexName = "Index_" + i;
			// Builds statements like CREATE INDEX Index_2 ON [Attatchments] ([attDocId]); the
			// column keeps the brackets it has in tableKeys.
			sqls[i] = "CREATE INDEX " + indexName + " ON [" + tableName + "] (" + index + ")";
		}
		for (int i=0; i<sqls.length; i++) {
			db.execSQL(sqls[i]);
		}
		
		db.setLockingEnabled(false);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// A version 1 file already has the other tables, so only avatars and the four newer
		// Documents columns are added, with '' or 0 defaults so existing rows get values. A new
		// install never reaches this, since onCreate already builds the full version 2 schema.
		if (oldVersion <= 1) {
			db.execSQL(CREATE_TABLE_AVATARS);
			db.execSQL("alter table Documents  add docNoteRevsion text default ''");
			db.execSQL("alter table Documents  add docNoteAuthor text default ''");
			db.execSQL("alter table Documents  add docLocalId text default ''");
			db.execSQL("alter table Documents  add docLocalEdit integer default 0");
		}
	}
}

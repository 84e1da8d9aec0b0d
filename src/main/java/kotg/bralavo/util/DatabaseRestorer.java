/*
 * Moves data from the old database into the local database and re-stores the old files in
 * encrypted form. restoreDatabase opens the old database, encrypts each document content file and
 * attachment file into the download queue's paths, and writes a content-type file for each
 * document. It then deletes the old file directories and copies each table row by row inside one
 * transaction on the local database. Deletes of the copied old rows are queued in pendingDeletes
 * and run only after that transaction succeeds; the backup database file is then removed.
 */
package kotg.bralavo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.DatabaseHelper;
import kotg.bralavo.database.LocalDatabaseHelper;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.model.Account;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.AssetTagsRelation;
import kotg.bralavo.model.Attachment;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.ContactGroupRelation;
import kotg.bralavo.model.Document;
import kotg.bralavo.model.Record;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.ShareSource;
import kotg.bralavo.model.Tag;

/**
 * Restore database and files.
 */
public final class DatabaseRestorer {
	@SuppressWarnings("unused")
	private int version = 1;
	
	/**
	 * Old-database deletes waiting for the local transaction to commit; each entry holds the table
	 * name, where clause and where args. The list is static, so it is cleared before each restore
	 * and again on failure.
	 */
	private static final List<Object[]> pendingDeletes = new ArrayList<Object[]>();
	
	private static String selectAllQuery(String table) {
		return "select * from " + table;
	}
	
	/**
	 * Copies every Documents row from the cursor into the local database and queues the matching
	 * old row for deletion; the restore methods below follow the same pattern for their own
	 * tables.
	 */
	private static void restoreRows(Cursor cursor) {
		while (cursor.moveToNext()) {
			Document document = Document.fromCursor(cursor);
			LocalDatabaseHelper.database.insert("Documents", null, document.toContentValues());
			deleteRowsOf(document);
		}
	}
	
	private static void restoreAssets(Cursor cursor) {
		while (cursor.moveToNext()) {
			Asset asset = Asset.fromCursor(cursor);
			LocalDatabaseHelper.database.insert("Assets", null, asset.toContentValues());
			deleteRowsOf(asset);
		}
	}

	private static void restoreAttachments(Cursor cursor) {
		while (cursor.moveToNext()) {
			Attachment attachment = Attachment.fromCursor(cursor);
			LocalDatabaseHelper.database.insert("Attatchments", null, attachment.toContentValues());
			deleteRowsOf(attachment);
		}
	}
	
	private static void restoreRequests(Cursor cursor) {
		while (cursor.moveToNext()) {
			Request request = Request.fromCursor(cursor);
			LocalDatabaseHelper.database.insert("Request", null, request.toContentValues());
			deleteRowsOf(request);
		}
	}
	
	private static void restoreTags(Cursor cursor) {
		while (cursor.moveToNext()) {
			Tag tag = Tag.fromCursor(cursor);
			LocalDatabaseHelper.database.insert("Tags", null, tag.toContentValues());
			deleteRowsOf(tag);
		}
	}
	
	private static void restoreAssetTagRelations(Cursor cursor) {
		while (cursor.moveToNext()) {
			AssetTagsRelation assetTagsRelation = AssetTagsRelation.fromCursor(cursor);
			LocalDatabaseHelper.database.insert("AssetTagsRelation", null, assetTagsRelation.toContentValues());
			deleteRowsOf(assetTagsRelation);
		}
	}
	
	private static void restoreAccounts(Cursor cursor) {
		while (cursor.moveToNext()) {
			Account account = Account.fromCursor(cursor);
			LocalDatabaseHelper.database.insert("Account", null, account.toContentValues());
			deleteRowsOf(account);
		}
	}
	
	private static void restoreContacts(Cursor cursor) {
		while (cursor.moveToNext()) {
			Contact contact = Contact.fromCursor(cursor);
			LocalDatabaseHelper.database.insert("Contact", null, contact.toContentValues());
			deleteRowsOf(contact);
		}
	}
	
	private static void restoreContactGroups(Cursor cursor) {
		while (cursor.moveToNext()) {
			ContactGroup contactGroup = ContactGroup.fromCursor(cursor);
			LocalDatabaseHelper.database.insert("ContactGroup", null, contactGroup.toContentValues());
			deleteRowsOf(contactGroup);
		}
	}
	
	private static void restoreContactGroupRelations(Cursor cursor) {
		while (cursor.moveToNext()) {
			ContactGroupRelation contactGroupRelation = ContactGroupRelation.fromCursor(cursor);
			LocalDatabaseHelper.database.insert("ContactGroupRelation", null, contactGroupRelation.toContentValues());
			deleteRowsOf(contactGroupRelation);
		}
	}
	
	private static void restoreShareSources(Cursor cursor) {
		while (cursor.moveToNext()) {
			ShareSource shareSource = ShareSource.fromCursor(cursor);
			LocalDatabaseHelper.database.insert("ShareSource", null, shareSource.toContentValues());
			deleteRowsOf(shareSource);
		}
	}
	
	/**
	 * Avatars are copied by their avatarUrl column alone, and the old row is matched by that URL
	 * through a bound argument.
	 */
	private static void restoreAvatars(Cursor cursor) {
		while (cursor.moveToNext()) {
			String idColumn = "avatarUrl";
			String avatarUrl = cursor.getString(cursor.getColumnIndex(idColumn));
			//save to new database
			ContentValues values = new ContentValues();
			values.put(idColumn, avatarUrl);
			LocalDatabaseHelper.database.insert("avatars", null, values);
			//delete row from old database
			deleteRows("avatars", idColumn + " = ?", new String[] { avatarUrl });
		}
	}
	
	/**
	 * Records the delete instead of running it, so that a failed restore leaves the old database
	 * unchanged.
	 */
	private static void deleteRows(String tableName, String where, String[] whereArgs) {
		pendingDeletes.add(new Object[] { tableName, where, whereArgs });
	}
	
	/**
	 * Runs the queued deletes against the old database in insertion order, then empties the queue
	 * so a later restore starts fresh.
	 */
	private static void flushDeletes() {
		for (Object[] d : pendingDeletes) {
			DatabaseHelper.database.delete((String) d[0], (String) d[1], (String[]) d[2]);
		}
		pendingDeletes.clear();
	}
	
	/**
	 * The id where clause is passed with null args, so it must carry its own values.
	 */
	private static void deleteRowsOf(Record record) {
		deleteRows(record.getTableName(), record.getIdWhereClause(), null);
	}
	
	/**
	 * Whether has backup database.
	 */
	public static boolean hasBackup(Context context) {
		// A backup exists when the old database file is present at the path built by
		// getDatabasePath.
		return FileUtils.exists(getDatabasePath(context));
	}
	
	/**
	 * Restore files and delete backup database.
	 */
	public static void restoreDatabase(Context context) {
		// Without an open local database there is nowhere to restore to, so neither files nor rows
		// are touched.
		if (LocalDatabaseHelper.database == null) {
			return;
		}
		// The old database is opened writable because flushDeletes removes rows from it after the
		// copy.
		DatabaseHelper.database = new DatabaseHelper(context).getWritableDatabase();
		//restore files
		File contentsDir = context.getExternalFilesDir("contents");
		File attachmentsDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File contentTypeDir = context.getExternalFilesDir("contentType");
		//restore contents
		Cursor contentCursor = DatabaseHelper.database.rawQuery("select docHref,docType from Documents", null);
		while (contentCursor.moveToNext()) {
			String docHref = contentCursor.getString(contentCursor.getColumnIndex("docHref"));
			String docType = contentCursor.getString(contentCursor.getColumnIndex("docType"));
			// Each document's old file sits under the contents directory, named by the image
			// manager's cache name for its docHref; it is encrypted into the queue's content path.
			String contentPath = contentsDir + "/" + ImageManager.getInstance().getCachedFile(docHref);
			String newPath = DownloadQueue.getInstance().getContentPath(docHref);
			String tempPath = DownloadQueue.getInstance().getContentTypePath(docHref);
			//encrypt content files
			FileCipher.getInstance().encryptFile(contentPath, newPath);
			//encrypt contentType files
			if (docType.equalsIgnoreCase("Note")) {
				FileCipher.getInstance().encryptBytesToFile("text/plain".getBytes(), tempPath);
			} else {
				FileCipher.getInstance().encryptBytesToFile("text/html".getBytes(), tempPath);
			}
		}
		contentCursor.close();
		//restore attachments
		Cursor attCursor = DatabaseHelper.database.rawQuery("select attHref from Attatchments order by attCreateAt desc", null);
		while (attCursor.moveToNext()) {
			String attHref = attCursor.getString(attCursor.getColumnIndex("attHref"));
			String attPath = attachmentsDir + "/" + ImageManager.getInstance().getCachedFile(attHref);
			String newPath = DownloadQueue.getInstance().getPicturePath(attHref);
			//encrypt attachment files
			FileCipher.getInstance().encryptFile(attPath, newPath);
		}
		attCursor.close();
		//delete old files
		FileUtils.deleteDirectory(contentsDir);
		FileUtils.deleteDirectory(attachmentsDir);
		FileUtils.deleteDirectory(contentTypeDir);
		
		//restore database
		Cursor documentsCursor = DatabaseHelper.database.rawQuery(selectAllQuery("Documents"), null);
		Cursor assetsCursor = DatabaseHelper.database.rawQuery(selectAllQuery("Assets"), null);
		Cursor attachmentsCursor = DatabaseHelper.database.rawQuery(selectAllQuery("Attatchments"), null);
		Cursor requestsCursor = DatabaseHelper.database.rawQuery(selectAllQuery("Request"), null);
		Cursor tagsCursor = DatabaseHelper.database.rawQuery(selectAllQuery("Tags"), null);
		Cursor assetTagsRelationCursor = DatabaseHelper.database.rawQuery(selectAllQuery("AssetTagsRelation"), null);
		Cursor accountsCursor = DatabaseHelper.database.rawQuery(selectAllQuery("Account"), null);
		Cursor contactsCursor = DatabaseHelper.database.rawQuery(selectAllQuery("Contact"), null);
		Cursor contactGroupsCursor = DatabaseHelper.database.rawQuery(selectAllQuery("ContactGroup"), null);
		Cursor contactGroupRelationsCursor = DatabaseHelper.database.rawQuery(selectAllQuery("ContactGroupRelation"), null);
		Cursor shareSourcesCursor = DatabaseHelper.database.rawQuery(selectAllQuery("ShareSource"), null);
		Cursor avatarsCursor = DatabaseHelper.database.rawQuery(selectAllQuery("avatars"), null);
		// Set only after setTransactionSuccessful, so it tells the code after the finally block
		// whether the local inserts were committed.
		boolean restored = false;
		try {
			// The queue is cleared so that deletes left by an earlier run are not applied with
			// this one.
			pendingDeletes.clear();
			// One transaction covers every table, so an exception in any restore method leaves the
			// local database with none of the copied rows.
			LocalDatabaseHelper.database.beginTransaction();
			restoreRows(documentsCursor);
			restoreAssets(assetsCursor);
			restoreAttachments(attachmentsCursor);
			restoreRequests(requestsCursor);
			restoreTags(tagsCursor);
			restoreAssetTagRelations(assetTagsRelationCursor);
			restoreAccounts(accountsCursor);
			restoreContacts(contactsCursor);
			restoreContactGroups(contactGroupsCursor);
			restoreContactGroupRelations(contactGroupRelationsCursor);
			restoreShareSources(shareSourcesCursor);
			restoreAvatars(avatarsCursor);
			LocalDatabaseHelper.database.setTransactionSuccessful();
			restored = true;
		} catch (Exception e1) {
		} finally {
			documentsCursor.close();
			assetsCursor.close();
			attachmentsCursor.close();
			requestsCursor.close();
			tagsCursor.close();
			assetTagsRelationCursor.close();
			accountsCursor.close();
			contactsCursor.close();
			contactGroupsCursor.close();
			contactGroupRelationsCursor.close();
			shareSourcesCursor.close();
			avatarsCursor.close();
			// With SQLite on Android, endTransaction commits only if setTransactionSuccessful was
			// called; otherwise it rolls back all the inserts.
			LocalDatabaseHelper.database.endTransaction();
		}
		// On failure the queued deletes are dropped and the backup file is kept, so hasBackup
		// stays true and the restore can run again.
		if (!restored) {
			pendingDeletes.clear();
			DatabaseHelper.database.close();
			return;
		}
		// Old rows are deleted only after the local commit, so each row exists in at least one
		// database throughout.
		flushDeletes();
		DatabaseHelper.database.close();
		//delete backup database
		FileUtils.deleteFile(getDatabasePath(context));
	}
	
	/**
	 * Builds the old database path from the app files directory, for example /data/data/app/files
	 * becomes /data/data/app/databases/bralavo.db3.
	 */
	private static String getDatabasePath(Context context) {
		String databasePath = "";
		File file = context.getFilesDir();
		if (file != null) {
			databasePath = file.getPath();
			// String.replace changes every occurrence of "files" in the path, not only the last
			// segment.
			databasePath = databasePath.replace("files", "databases");
		}
		// If getFilesDir returns null, the result is just "/bralavo.db3".
		return databasePath + "/bralavo.db3";
	}
}

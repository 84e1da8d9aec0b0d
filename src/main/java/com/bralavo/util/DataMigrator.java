/*
 * Moves data from the database opened by BralavoDatabaseHelper into the one held by
 * KotgDatabaseHelper. migrate first encrypts each document body and attachment file into the paths
 * DownloadQueue uses and deletes the old directories. It then reads every table through one cursor
 * each, and the restore methods copy the rows into the target database. Each restore method queues
 * a delete of the source row in pendingDeletes instead of deleting at once. The queue is applied
 * only inside the two open transactions, and the file at databasePath is removed only after both
 * transactions commit.
 */
package com.bralavo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.bralavo.database.KotgDatabaseHelper;
import com.bralavo.database.BralavoDatabaseHelper;
import com.bralavo.download.DownloadQueue;
import com.bralavo.model.Account;
import com.bralavo.model.Asset;
import com.bralavo.model.Attachment;
import com.bralavo.model.AssetTagRelation;
import com.bralavo.model.Contact;
import com.bralavo.model.ContactGroup;
import com.bralavo.model.ContactGroupRelation;
import com.bralavo.model.DbEntity;
import com.bralavo.model.Document;
import com.bralavo.model.Request;
import com.bralavo.model.ShareSource;
import com.bralavo.model.Tag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DataMigrator {
    private int version = 1;
    /**
     * Holds the table, where clause and arguments of each delete queued during a restore. It is
     * static, so all calls share it, and migrate clears it in its finally block whatever the
     * outcome.
     */
    private static final List<Object[]> pendingDeletes = new ArrayList<Object[]>();

    private static String selectAllQuery(String tableName){
        return "select * from " + tableName;
    }

    private static void closeCursors(Cursor... cursors){
        for (Cursor c : cursors){
            c.close();
        }
    }

    /**
     * Walks the cursor from its current position to the end. For each row it builds an Account,
     * inserts it into the target "Account" table, and queues (rather than runs) a delete of that
     * row from the source. The other restore methods below follow the same pattern.
     */
    private static void restoreAccounts(Cursor accounts){
        while (accounts.moveToNext()){
            Account account = Account.fromCursor(accounts);
            KotgDatabaseHelper.database.insert("Account", null, account.toContentValues());
            deleteRecord(account);
        }
    }

    private static void restoreAssets(Cursor assets){
        while (assets.moveToNext()){
            Asset asset = Asset.fromCursor(assets);
            KotgDatabaseHelper.database.insert("Assets", null, asset.toContentValues());
            deleteRecord(asset);
        }
    }

    private static void restoreAssetTags(Cursor assetTags){
        while (assetTags.moveToNext()){
            AssetTagRelation assetTagRelation = AssetTagRelation.fromCursor(assetTags);
            KotgDatabaseHelper.database.insert("AssetTagsRelation", null, assetTagRelation.toContentValues());
            deleteRecord(assetTagRelation);
        }
    }

    private static void restoreAttachments(Cursor attachments){
        while (attachments.moveToNext()) {
            Attachment attachment = Attachment.fromCursor(attachments);
            // The table name "Attatchments" matches the name migrate uses when it queries the
            // source database.
            KotgDatabaseHelper.database.insert("Attatchments", null, attachment.toContentValues());
            deleteRecord(attachment);
        }
    }

    /**
     * Avatars have no model class, so only the avatarUrl column is copied. The delete is queued
     * with a parameterized clause keyed on that URL, so it matches every source row with the same
     * URL.
     */
    private static void restoreAvatars(Cursor avatars){
        while (avatars.moveToNext()){
            String avatarUrl = avatars.getString(avatars.getColumnIndex("avatarUrl"));
            ContentValues values = new ContentValues();
            values.put("avatarUrl", avatarUrl);
            KotgDatabaseHelper.database.insert("avatars", null, values);
            deleteRows("avatars", "avatarUrl = ?", new String[]{avatarUrl});
        }
    }

    /**
     * Builds the relation by hand from the cgr-prefixed columns instead of a fromCursor method.
     * CursorUtils turns NULL columns into empty strings or false.
     */
    private static void restoreContactGroupRelations(Cursor contactGroupRelations){
        while (contactGroupRelations.moveToNext()){
            ContactGroupRelation contactGroupRelation = new ContactGroupRelation();
            contactGroupRelation.id = CursorUtils.getString(contactGroupRelations,"cgrId");
            contactGroupRelation.contactEmail = CursorUtils.getString(contactGroupRelations,"cgrContactEmail");
            contactGroupRelation.groupId = CursorUtils.getString(contactGroupRelations,"cgrGroupId");
            contactGroupRelation.localId = CursorUtils.getString(contactGroupRelations,"cgrLocalId");
            contactGroupRelation.localDeleted = CursorUtils.getBoolean(contactGroupRelations,"cgrLocalDeleted");
            KotgDatabaseHelper.database.insert("ContactGroupRelation", null, contactGroupRelation.toContentValues());
            deleteRecord(contactGroupRelation);
        }
    }

    private static void restoreContactGroups(Cursor contactGroups){
        while (contactGroups.moveToNext()){
            ContactGroup contactGroup = ContactGroup.fromCursor(contactGroups);
            KotgDatabaseHelper.database.insert("ContactGroup", null, contactGroup.toContentValues());
            deleteRecord(contactGroup);
        }
    }

    private static void restoreContacts(Cursor contacts){
        while (contacts.moveToNext()){
            Contact contact = Contact.fromCursor(contacts);
            KotgDatabaseHelper.database.insert("Contact", null, contact.toContentValues());
            deleteRecord(contact);
        }
    }

    private static void restoreDocuments(Cursor documents){
        while (documents.moveToNext()){
            Document doc = Document.fromCursor(documents);
            KotgDatabaseHelper.database.insert("Documents", null, doc.toContentValues());
            deleteRecord(doc);
        }
    }

    private static void restoreShareSources(Cursor shareSources){
        while (shareSources.moveToNext()){
            ShareSource shareSource = ShareSource.fromCursor(shareSources);
            KotgDatabaseHelper.database.insert("ShareSource", null, shareSource.toContentValues());
            deleteRecord(shareSource);
        }
    }

    private static void restoreRequests(Cursor requests){
        while (requests.moveToNext()){
            Request request = Request.fromCursor(requests);
            KotgDatabaseHelper.database.insert("Request", null, request.toContentValues());
            deleteRecord(request);
        }
    }

    private static void restoreTags(Cursor tags){
        while (tags.moveToNext()){
            Tag tag = Tag.fromCursor(tags);
            KotgDatabaseHelper.database.insert("Tags", null, tag.toContentValues());
            deleteRecord(tag);
        }
    }

    /**
     * Queues a delete using the entity's own table name and where clause with no separate
     * arguments, so the clause must carry its values itself.
     */
    private static void deleteRecord(DbEntity record){
        deleteRows(record.getTableName(), record.getWhereClause(), null);
    }

    /**
     * Only records the delete; nothing touches the database until migrate walks pendingDeletes
     * inside its transactions.
     */
    private static void deleteRows(String table, String whereClause, String[] whereArgs){
        pendingDeletes.add(new Object[]{table, whereClause, whereArgs});
    }

    /**
     * True when a file exists at the legacy path computed by databasePath.
     */
    public static boolean hasLegacyData(Context context){
        return FileUtils.fileExists(databasePath(context));
    }

    /**
     * Does nothing when the target database has not been opened. Otherwise it opens the source
     * database as writable and closes it again before returning.
     */
    public static void migrate(Context context){
        if (KotgDatabaseHelper.database == null){
            return;
        }

        BralavoDatabaseHelper.database = new BralavoDatabaseHelper(context).getWritableDatabase();

        File contentsDirectory = context.getExternalFilesDir("contents");
        File sdcardDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File contentTypeDirectory = context.getExternalFilesDir("contentType");
        // For each document, the cached body under contents is encrypted into the DownloadQueue
        // contents path. A separate content-type file is also written: "text/plain" when docType
        // is Note in any letter case, and "text/html" for every other type.
        Cursor cursor = BralavoDatabaseHelper.database.rawQuery("select docHref,docType from Documents", null);

        while (cursor.moveToNext()){
            String docHref = cursor.getString(cursor.getColumnIndex("docHref"));
            String docType = cursor.getString(cursor.getColumnIndex("docType"));
            String srcPath = contentsDirectory + "/" + ImageLoader.getInstance().getCachePath(docHref);
            String path =  DownloadQueue.getInstance().getContentsPath(docHref);
            String typePath =  DownloadQueue.getInstance().getContentTypePath(docHref);
            FileCipher.getInstance().encryptFile(srcPath, path);

            if (docType.equalsIgnoreCase("Note")){
                byte[] contentType = "text/plain".getBytes();
                FileCipher.getInstance().encryptBytesToFile(contentType, typePath);
            }else {
                byte[] contentType = "text/html".getBytes();
                FileCipher.getInstance().encryptBytesToFile(contentType, typePath);
            }
        }
        cursor.close();

        // Attachment files are encrypted the same way, from the pictures directory into their
        // picture paths, newest first by creation time.
        Cursor attachcursor = BralavoDatabaseHelper.database.rawQuery("select attHref from Attatchments order by attCreateAt desc", null);

        while (attachcursor.moveToNext()){
            String attHref = attachcursor.getString(attachcursor.getColumnIndex("attHref"));
            String srcPath = sdcardDirectory + "/" + ImageLoader.getInstance().getCachePath(attHref) ;
            String path = DownloadQueue.getInstance().getPicturePath(attHref);
            FileCipher.getInstance().encryptFile(srcPath, path);
        }
        attachcursor.close();
        // delete old files
        FileUtils.deleteRecursively(contentsDirectory);
        FileUtils.deleteRecursively(sdcardDirectory);
        FileUtils.deleteRecursively(contentTypeDirectory);
        // restore all tables into the new database
        Cursor documents = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("Documents"), null);
        Cursor assets = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("Assets"), null);
        Cursor attachments = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("Attatchments"), null);
        Cursor requests = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("Request"), null);
        Cursor tags = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("Tags"), null);
        Cursor assetTags = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("AssetTagsRelation"), null);
        Cursor accounts = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("Account"), null);
        Cursor contacts = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("Contact"), null);
        Cursor contactGroups = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("ContactGroup"), null);
        Cursor contactGroupRelations = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("ContactGroupRelation"), null);
        Cursor shareSources = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("ShareSource"), null);
        Cursor avatars = BralavoDatabaseHelper.database.rawQuery(selectAllQuery("avatars"), null);

        boolean restored = false;
        // the legacy rows are deleted only after the copy, and come back when the restore fails
        BralavoDatabaseHelper.database.beginTransaction();
        try {
            KotgDatabaseHelper.database.beginTransaction();
            // Rows are copied table by table in this fixed order. Any exception jumps to the catch
            // and leaves restored false.
            restoreDocuments(documents);
            restoreAssets(assets);
            restoreAttachments(attachments);
            restoreRequests(requests);
            restoreTags(tags);
            restoreAssetTags(assetTags);
            restoreAccounts(accounts);
            restoreContacts(contacts);
            restoreContactGroups(contactGroups);
            restoreContactGroupRelations(contactGroupRelations);
            restoreShareSources(shareSources);
            restoreAvatars(avatars);
            // Each queued entry is applied in insertion order, casting the stored table, clause
            // and argument array back to their types.
            for (Object[] d : pendingDeletes){
                BralavoDatabaseHelper.database.delete((String) d[0], (String) d[1], (String[]) d[2]);
            }
            // Both transactions are marked successful only here, after all inserts and deletes.
            // endTransaction in the finally block then commits both, or rolls both back when this
            // line was not reached.
            KotgDatabaseHelper.database.setTransactionSuccessful();
            BralavoDatabaseHelper.database.setTransactionSuccessful();
            restored = true;
        }catch (Exception e){
            // ignore
        }finally {
            // Clearing the shared queue on every path stops a later migrate from replaying deletes
            // left over from this run.
            pendingDeletes.clear();
            KotgDatabaseHelper.database.endTransaction();
            BralavoDatabaseHelper.database.endTransaction();
            closeCursors(documents, assets, attachments, requests, tags, assetTags, accounts,
                    contacts, contactGroups, contactGroupRelations, shareSources, avatars);
        }

        // The source connection is closed whether or not the restore succeeded; the target
        // database stays open.
        BralavoDatabaseHelper.database.close();
        // delete old database file
        if (restored) {
            // The legacy file is removed only after a successful restore, so hasLegacyData keeps
            // returning true after a failure.
            FileUtils.deleteFile(databasePath(context));
        }

    }

    /**
     * Replaces every occurrence of "files" in the files directory path with "databases". For
     * example, "/data/data/app/files" becomes "/data/data/app/databases/bralavo.db3", and a null
     * files directory yields "/bralavo.db3".
     */
    private static String databasePath(Context context){
        File filesDirectory = context.getFilesDir();
        String path = filesDirectory != null ? filesDirectory.getPath() : "";
        path = path.replace("files", "databases");
        path += "/bralavo.db3";
        return path;
    }
}

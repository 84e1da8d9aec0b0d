/*
 * Keeps one password-protected SQLCipher database open for the app and offers the reads, writes
 * and deletes used on its tables (assets, documents, attachments, tags, contacts, groups,
 * sessions, posts, comments and download requests). The two-argument getInstance must run first,
 * because the constructor opens the database into the static KotgDatabaseHelper.database field
 * that every static helper here reads. Instance save methods pass lists to
 * partitionAndSaveEntities, which reads the table's key column once, splits the entities into
 * inserts and updates, and runs each group in a transaction while holding the shared lock. Rows
 * are either removed outright by the delete methods or kept with a localDeleted flag by the mark
 * methods, and most list queries skip flagged rows.
 */
package com.bralavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.download.DownloadRecord;
import com.bralavo.model.Account;
import com.bralavo.model.Asset;
import com.bralavo.model.AssetTagRelation;
import com.bralavo.model.Attachment;
import com.bralavo.model.CommentMessage;
import com.bralavo.model.Contact;
import com.bralavo.model.ContactGroup;
import com.bralavo.model.ContactGroupRelation;
import com.bralavo.model.ContactProfile;
import com.bralavo.model.DbEntity;
import com.bralavo.model.Document;
import com.bralavo.model.DocumentAsset;
import com.bralavo.model.FileInfo;
import com.bralavo.model.Post;
import com.bralavo.model.Request;
import com.bralavo.model.Session;
import com.bralavo.model.SessionMember;
import com.bralavo.model.ShareSource;
import com.bralavo.model.Tag;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.CursorUtils;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

//数据访问层，实现数据库的CURD操作

public final class AppDatabase  {
    /**
     * Context kept from the first getInstance(Context, String) call; the constructor and
     * getAccountNameAndAvatar read it, the latter for the unknown-user string.
     */
    private static Context context = null;
    private KotgDatabaseHelper helper;
    /**
     * The single instance; getInstance creates it, and close and resetInstance clear it so the
     * next getInstance opens the database again.
     */
    private static AppDatabase instance = null;
    /**
     * Monitor shared by every insert and update path, so a batch transaction and single writes
     * from other threads do not interleave on the shared connection.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Key passed to getWritableDatabase; only the value from the first getInstance call, or from
     * resetInstance, takes effect.
     */
    private static String password = "";

    /**
     * Opens the encrypted database: the native SQLCipher libraries must load before the helper can
     * open anything, and the writable handle goes into the static field shared by all methods.
     */
    private AppDatabase() {
        SQLiteDatabase.loadLibs(context);
        helper = new KotgDatabaseHelper(context);
        try {
            KotgDatabaseHelper.database = helper.getWritableDatabase(password);
        } catch (Exception e) {
            // retry once if the database could not be opened
            KotgDatabaseHelper.ensureDatabaseDir();
            // A second failure here is not caught and propagates out of the constructor, so
            // instance stays null.
            KotgDatabaseHelper.database = helper.getWritableDatabase(password);
        }
    }

    /**
     * Removes one queued download request by its numeric id; true only when a row was deleted.
     */
    public static boolean deleteRequest(int id) {
        String whereClause = "reqId = " + id;
        return KotgDatabaseHelper.database.delete("Request", whereClause, null) > 0;
    }

    /**
     * Soft-deletes a contact group and its memberships. A key with the given prefix is looked up
     * as a local id, any other key as the server group id; the found group gets localDeleted set
     * and is written back through upsertEntity. A null key does nothing.
     */
    public final void markContactGroupDeleted(String key) {
        if (key == null) {
            return;
        } else {
            if (key.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
                ContactGroup group = getContactGroupByLocalId(key);
                if (group != null) {
                    group.localDeleted = true;
                    upsertEntity(group);
                }
            } else {
                ContactGroup group = getContactGroupById(key);
                if (group != null) {
                    group.localDeleted = true;
                    upsertEntity(group);
                }
            }

            // Runs even when no group was found, flagging every relation whose cgrGroupId equals
            // the key as given.
            markContactGroupRelationsDeleted(null, key);
        }
    }

    /**
     * Returns the comments attached to one entity, newest first by commentMessageCreatedAt; an
     * empty list when there are none.
     */
    public static List listCommentsForEntity(String entityId) {
        String[] selectionArgs = new String[]{entityId};
        Cursor cursor = KotgDatabaseHelper.database.query("commentMessage", null, "commentMessageEntity=?",
                selectionArgs, null, null, "commentMessageCreatedAt desc");
        List list = new ArrayList();

        while (cursor.moveToNext()) {
            CommentMessage commentMessage = CommentMessage.fromCursor(cursor);
            list.add(commentMessage);
        }

        cursor.close();
        return list;
    }

    /**
     * True when a 'starred' relation exists for the document. The match is on atrDocId, not the
     * asset id, and rows flagged atrLocalDeleted also count.
     */
    public static boolean isStarred(String documentId) {
        return AppDatabase.queryColumn("AssetTagsRelation", "atrDocId",
                "atrTagId = 'starred' and atrDocId = " + DatabaseUtils.sqlEscapeString(String.valueOf(documentId))).size() > 0;
    }

    /**
     * Hard-deletes a tag, and only if a tag row was actually removed does it also delete every
     * asset relation that points at that tag id.
     */
    public static boolean deleteTag(String id) {
        String whereClause = "tagId = ?";
        String[] whereArgs = new String[]{id};
        boolean success = KotgDatabaseHelper.database.delete("Tags", whereClause, whereArgs) > 0;
        if (success) {
            deleteAssetTagRelations(null, id);
        }

        return success;
    }

    public static boolean deleteAsset(String id) {
        String whereClause = "assetId = ?";
        String[] whereArgs = new String[]{id};
        return KotgDatabaseHelper.database.delete("Assets", whereClause, whereArgs) > 0;
    }

    public static boolean deleteCommentsForEntity(String entityId) {
        String whereClause = "commentMessageEntity = ?";
        String[] whereArgs = new String[]{entityId};
        return KotgDatabaseHelper.database.delete("commentMessage", whereClause, whereArgs) > 0;
    }

    public static boolean deleteComment(CommentMessage commentMessage) {
        String whereClause = "commentMessage__Id = ?";
        String[] whereArgs = new String[]{commentMessage.id};
        return KotgDatabaseHelper.database.delete("commentMessage", whereClause, whereArgs) > 0;
    }

    /**
     * Same pattern as deleteTag: the group's relation rows are removed only after the group row
     * itself was deleted.
     */
    public static boolean deleteContactGroup(String id) {
        String whereClause = "groupId = ?";
        String[] whereArgs = new String[]{id};
        boolean success = KotgDatabaseHelper.database.delete("ContactGroup", whereClause, whereArgs) > 0;
        if (success) {
            deleteContactGroupRelations(null, id);
        }

        return success;
    }

    /**
     * Returns a two-element array of account name and avatar for an account id. With no matching
     * row, or an empty name, element 0 becomes the localized unknown-user string; with no row the
     * avatar stays the empty string.
     */
    private static String[] getAccountNameAndAvatar(String id) {
        String sql = "select accountName,accountAvatar from Account where accountId = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);
        String[] nameAndAvatar = new String[2];
        String accountName = "";
        String accountAvatar = "";
        if (cursor.moveToFirst()) {
            accountName = CursorUtils.getString(cursor, "accountName");
            accountAvatar = CursorUtils.getString(cursor, "accountAvatar");
        }

        cursor.close();
        nameAndAvatar[0] = CommonUtils.isEmpty(accountName) ? context.getString(R.string.text_view_unknow_user) : accountName;
        nameAndAvatar[1] = accountAvatar;

        return nameAndAvatar;
    }

    /**
     * Uses the context and password stored by an earlier getInstance(Context, String) call.
     */
    public static AppDatabase getInstance() {
        return getInstance(context, password);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. After that the
     * arguments are ignored until close or resetInstance clears instance.
     */
    public static synchronized AppDatabase getInstance(Context context, String password) {
        if (instance == null) {
            AppDatabase.context = context;
            AppDatabase.password = password;
            instance = new AppDatabase();

        }
        return instance;
    }

    /**
     * Shared single-row lookup for the asset getters: the first matching row of Assets, or null
     * when nothing matches.
     */
    private static Asset queryAsset(String selection, String[] selectionArgs) {
        Cursor cursor = KotgDatabaseHelper.database.query("Assets", null, selection, selectionArgs, null, null, null);
        Asset asset = null;
        if (cursor.moveToFirst()) {
            asset = Asset.fromCursor(cursor);
        }

        cursor.close();
        return asset;
    }

    /**
     * Returns the request with the smallest reqId greater than the given one, or null. Starting
     * from getFirstRequest and passing each returned id back in walks the queue in id order, for
     * example ids 3, 7, 9 and then null.
     */
    public static Request getNextRequest(int reqId) {
        String selection = "reqId > " + reqId;
        String orderBy = "reqId asc";
        String limit = "1";
        Cursor cursor = KotgDatabaseHelper.database.query("Request", null, selection, null, null, null, orderBy, limit);
        Request request = null;

        if (cursor.moveToFirst()) {
            request = Request.fromCursor(cursor);
        }

        cursor.close();
        return request;
    }

    /**
     * Lists assets whose linked document has the given docType, by joining Assets to Documents on
     * assetDocId. Soft-deleted rows are not filtered out.
     */
    public static List listAssetsByDocType(String type) {
        String sql = "select * from Assets, Documents where (Assets.assetDocId = Documents.docId and Documents.docType = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(type)) + ")";

        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);
        List list = new ArrayList();

        while (cursor.moveToNext()) {
            Asset asset = Asset.fromCursor(cursor);
            list.add(asset);
        }

        cursor.close();
        return list;
    }

    /**
     * Lists live relations whose tag is mutable, filtered by both ids, by asset only or by tag
     * only. With both ids the lookup uses the single relation id built from the tag and asset ids,
     * so at most one relation is expected.
     */
    public static List listAssetTagRelations(String assetId, String tagId) {
        String whereClause = "";
        String[] selectionArgs = null;
        if (assetId != null && tagId != null) {
            String id = AssetTagRelation.buildId(tagId, assetId);
            whereClause = "atrId = ? and atrLocalDeleted = 0";
            selectionArgs = new String[]{id};
        } else if (assetId != null) {
            whereClause = "atrAssetId = ? and atrLocalDeleted = 0";
            selectionArgs = new String[]{assetId};
        } else if (tagId != null) {
            whereClause = "atrTagId = ? and atrLocalDeleted = 0";
            selectionArgs = new String[]{tagId};
        }

        // The join with Tags drops relations to immutable tags; the chosen filter already excludes
        // atrLocalDeleted rows.
        String sql = "select * from AssetTagsRelation,Tags where " + whereClause + " and atrTagId = tagId" +
                " and tagImmutable = 0";
        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, selectionArgs);
        List list = new ArrayList();

        while (cursor.moveToNext()) {
            AssetTagRelation assetTagRelation = AssetTagRelation.fromCursor(cursor);
            list.add(assetTagRelation);
        }
        cursor.close();
        return list;
    }

    /**
     * Upserts under the entity's own key.
     */
    private void upsertEntity(DbEntity entity) {
        String key = entity.getKey();
        upsertEntityWithId(key, entity);
    }

    /**
     * Chooses between update and insert by loading every key in the entity's table and testing
     * membership, so each call costs a scan of the whole key column. Example: with keys [a, b]
     * stored, key b updates the row and key c inserts a new one.
     */
    private void upsertEntityWithId(String key, DbEntity entity) {
        List keysInDb = queryColumn(entity.getTableName(), entity.getKeyColumn(), null);
        if (keysInDb.contains(key)) {
            updateEntity(key, entity);
        } else {
            insertEntity(entity);
        }
    }

    /**
     * Records the document's old and new revision and resets docLocalEdit to 0, matching the row
     * by escaped docId.
     */
    public static boolean updateDocumentRevision(String id, String oldRevision, String newRevision) {
        ContentValues values = new ContentValues();
        values.put("docOldRevsion", oldRevision);
        values.put("docNewRevsion", newRevision);
        values.put("docLocalEdit", 0);
        String whereClause = "docId = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        return KotgDatabaseHelper.database.update("Documents", values, whereClause, null) != -1L;
    }

    /**
     * Closes the current database, if any, and opens it again with the given context and password.
     * Because getInstance runs after instance is cleared, the new password takes effect, unlike a
     * plain getInstance call.
     */
    public static synchronized AppDatabase resetInstance(Context context, String password) {
        if (instance != null) {
            close();
            instance = null;
        }
        KotgDatabaseHelper.ensureDatabaseDir();
        getInstance(context, password);
        return instance;
    }

    /**
     * Returns the asset with this assetId, or null.
     */
    public static Asset getAssetById(String id) {
        String selection = "assetId = ?";
        String[] selectionArgs = new String[] {id};
        return queryAsset(selection, selectionArgs);
    }

    /**
     * Returns the values of one column, read as strings, for all rows matching the selection (all
     * rows when selection is null). This is the key snapshot used by the upsert and partition
     * logic.
     */
    private static List queryColumn(String tableName, String columnName, String selection) {
        ArrayList list = new ArrayList();
        Cursor cursor = KotgDatabaseHelper.database.query(tableName, new String[]{columnName}, selection,
                null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor.getColumnIndex(columnName));
                list.add(id);
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Runs KotgDatabaseHelper.clearTables before closeAndReset, then drops the instance;
     * getInstance must be called again before the static helpers are used.
     */
    public static void close() {
        KotgDatabaseHelper.clearTables();
        KotgDatabaseHelper.closeAndReset();
        instance = null;
    }

    /**
     * Returns the tag with this tagId, or null.
     */
    public static Tag getTagById(String id) {
        String selection = "tagId = ?";
        String[] selectionArgs = new String[]{id};
        Cursor cursor = KotgDatabaseHelper.database.query("Tags", null, selection, selectionArgs, null, null, null, null);
        Tag tag = null;
        if (cursor.moveToFirst()) {
            tag = Tag.fromCursor(cursor);
        }

        cursor.close();
        return tag;
    }

    /**
     * Inserts under the lock with CONFLICT_REPLACE, so a row that clashes on a unique constraint
     * is replaced rather than rejected. The result is false only when the insert reports -1.
     */
    private boolean insertEntity(DbEntity entity) {
        boolean inserted;
        synchronized (lock) {
            Log.i(this.getClass().getSimpleName(), entity.getTableName());
            if (KotgDatabaseHelper.database.insertWithOnConflict(entity.getTableName(), null,
                    entity.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE) == -1L) {
                inserted = false;
            } else {
                inserted = true;
            }
        }

        return inserted;
    }

    /**
     * Writes a post's update values onto the row matched by its escaped local id, holding the lock
     * so the write does not overlap batch transactions.
     */
    public static boolean updatePost(Post post) {

        boolean updated;
        synchronized (lock) {
            String whereClause = "postLocalId = " + DatabaseUtils.sqlEscapeString(String.valueOf(post.localId));
            if (KotgDatabaseHelper.database.update("post", post.toUpdateContentValues(), whereClause, null) == -1L) {
                updated = false;
            } else {
                updated = true;
            }
        }

        return updated;
    }

    /**
     * Updates one row using the where clause the entity builds from the key; the clause is passed
     * with no bind arguments, so it must be complete on its own.
     */
    private static boolean updateEntity(String key, DbEntity entity) {
        boolean updated;
        synchronized (lock) {
            String table = entity.getTableName();
            String where = entity.toWhereClause(key);
            if (KotgDatabaseHelper.database.update(table, entity.toUpdateContentValues(), where, null) == -1L) {
                updated = false;
            } else {
                updated = true;
            }
        }

        return updated;
    }

    /**
     * Moves every relation from oldGroupId to newGroupId; true when at least one row changed.
     */
    public static boolean renameContactGroupRelations(String oldGroupId, String newGroupId) {
        ContentValues values = new ContentValues();
        values.put("cgrGroupId", newGroupId);
        String whereClause = "cgrGroupId = ?";
        String[] whereArgs = new String[]{oldGroupId};
        return KotgDatabaseHelper.database.update("ContactGroupRelation", values, whereClause, whereArgs) > 0;
    }

    /**
     * Returns the asset linked to this document id, or null.
     */
    public static Asset getAssetByDocId(String docId) {
        String selection = "assetDocId = ?";
        String[] selectionArgs = new String[]{docId};
        return queryAsset(selection, selectionArgs);
    }

    /**
     * Sets docBody to the empty string on every document row; true when any row changed.
     */
    public static boolean clearDocumentBodies() {
        ContentValues values = new ContentValues();
        values.put("docBody", "");
        return KotgDatabaseHelper.database.update("Documents", values, null, null) > 0;
    }

    /**
     * Hard-deletes relations by asset, by tag, or by both. Example: asset a1 and tag t1 produce
     * "atrAssetId = ? and atrTagId = ?" with arguments [a1, t1]; a null asset gives only "atrTagId
     * = ?".
     */
    public static boolean deleteAssetTagRelations(String assetId, String tagId) {
        String whereClause = "";
        ArrayList whereArgs = new ArrayList();
        if (assetId != null) {
            whereClause = whereClause + "atrAssetId = ?";
            whereArgs.add(assetId);
        }

        if (tagId != null) {
            if (whereClause.length() > 0) {
                whereClause = whereClause + " and atrTagId = ?";
            } else {
                whereClause = whereClause + "atrTagId = ?";
            }

            whereArgs.add(tagId);
        }

        String[] selectionArgs = CommonUtils.toArray(whereArgs);
        return KotgDatabaseHelper.database.delete("AssetTagsRelation", whereClause, selectionArgs) > 0;
    }

    /**
     * Binds the same value to both assetId and assetDocId, so only a row where the two columns
     * hold that value is returned.
     */
    public static Asset getAssetByIdAndDocId(String id) {
        String selection = "assetId = ? and assetDocId = ?";
        String[] selectionArgs = new String[]{id, id};
        return queryAsset(selection, selectionArgs);
    }

    /**
     * Empties attSaveFileName on every attachment row; true when any row changed.
     */
    public static boolean clearAttachmentFileNames() {
        ContentValues values = new ContentValues();
        values.put("attSaveFileName", "");
        return KotgDatabaseHelper.database.update("Attatchments", values, null, null) > 0;
    }

    /**
     * Hard-deletes group memberships. The accountId argument is matched against cgrContactEmail,
     * and with both ids the row is found by the relation id built from them. With both null the
     * where clause stays null, which deletes every row in the table.
     */
    public static boolean deleteContactGroupRelations(String accountId, String groupId) {
        String whereClause = null;
        ArrayList whereArgs = new ArrayList();
        if (accountId != null && groupId != null) {
            whereClause = "cgrId = ?";
            String key = ContactGroupRelation.buildId(accountId, groupId);
            whereArgs.add(key);
        } else if (accountId != null) {
            whereClause = "cgrContactEmail = ?";
            whereArgs.add(accountId);
        } else if (groupId != null) {
            whereClause = "cgrGroupId = ?";
            whereArgs.add(groupId);
        }

        String[] selectionArgs = CommonUtils.toArray(whereArgs);
        return KotgDatabaseHelper.database.delete("ContactGroupRelation", whereClause, selectionArgs) > 0;
    }

    /**
     * Returns the document with this id together with its attachments in attOrder order, or null
     * when no document exists.
     */
    public static Document getDocumentById(String docId) {
        String selection = "docId = ?";
        String[] selectionArgs = new String[]{docId};
        Cursor cursor = KotgDatabaseHelper.database.query("Documents", null, selection, selectionArgs, null, null, null, null);
        Document document = null;

        if (cursor.moveToFirst()) {
            document = Document.fromCursor(cursor);
            document.attachments = listAttachments(docId);
        }

        cursor.close();
        return document;
    }

    /**
     * Builds one image download record per Image document, newest first, with its size taken from
     * docContentLength.
     */
    public static List listImageRequests() {
        List list = new ArrayList();
        String sql = "select docId, docHref, docContentLength from Documents" +
                " where (docType = 'Image') order by docCreateAt desc";

        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            DownloadRecord record = new DownloadRecord();
            record.documentId = CursorUtils.getString(cursor, "docId");
            record.url = CursorUtils.getString(cursor, "docHref");
            record.type = "reqImage";
            record.contentLength = CursorUtils.getLong(cursor, "docContentLength");
            list.add(record);
        }

        cursor.close();
        return list;
    }

    /**
     * Soft-delete twin of deleteAssetTagRelations: it builds the same clause but sets
     * atrLocalDeleted to 1 instead of removing rows, so list queries that filter on that flag stop
     * returning them.
     */
    public static boolean markAssetTagRelationsDeleted(String assetId, String tagId) {
        String whereClause = "";
        ArrayList whereArgs = new ArrayList();
        if (assetId != null) {
            whereClause = whereClause + "atrAssetId = ?";
            whereArgs.add(assetId);
        }

        if (tagId != null) {
            if (whereClause.length() > 0) {
                whereClause = whereClause + " and atrTagId = ?";
            } else {
                whereClause = whereClause + "atrTagId = ?";
            }

            whereArgs.add(tagId);
        }

        String[] selectionArgs = CommonUtils.toArray(whereArgs);
        ContentValues values = new ContentValues();
        values.put("atrLocalDeleted", "1");
        return KotgDatabaseHelper.database.update("AssetTagsRelation", values, whereClause, selectionArgs) > 0;
    }

    /**
     * Like getDocumentById, but it matches docLocalId and loads attachments through the id stored
     * in the found row.
     */
    public static Document getDocumentByLocalId(String localId) {
        String selection = "docLocalId = ?";
        String[] selectionArgs = new String[]{localId};
        Cursor cursor = KotgDatabaseHelper.database.query("Documents", null, selection, selectionArgs, null, null, null, null);
        Document document = null;

        if (cursor.moveToFirst()) {
            document = Document.fromCursor(cursor);
            // The attachments are keyed by the server document id, so they are looked up with
            // document.id and not with the local id.
            document.attachments = listAttachments(document.id);
        }

        cursor.close();
        return document;
    }

    /**
     * Soft-delete twin of deleteContactGroupRelations, with the same three cases. With both ids
     * null the where clause is null and every relation is flagged.
     */
    public static boolean markContactGroupRelationsDeleted(String accountId, String groupId) {
        String whereClause = null;
        ArrayList whereArgs = new ArrayList();
        if (accountId != null && groupId != null) {
            whereClause = "cgrId = ?";
            String id = ContactGroupRelation.buildId(accountId, groupId);
            whereArgs.add(id);
        } else if (accountId != null) {
            whereClause = "cgrContactEmail = ?";
            whereArgs.add(accountId);
        } else if (groupId != null) {
            whereClause = "cgrGroupId = ?";
            whereArgs.add(groupId);
        }

        String[] selectionArgs = CommonUtils.toArray(whereArgs);
        ContentValues values = new ContentValues();
        values.put("cgrLocalDeleted", 1);
        return KotgDatabaseHelper.database.update("ContactGroupRelation", values, whereClause, selectionArgs) > 0;
    }

    /**
     * Builds a body download record for each Web, WebClip or Note document, newest first, carrying
     * both revisions so the downloader can compare them. Content length is set to 0.
     */
    public static List listWebRequests() {
        List list = new ArrayList();
        String sql = "select docId, docHref, docOldRevsion, docNewRevsion" +
                " from Documents where (docType = 'Web' or docType = 'WebClip' or " +
                "docType = 'Note') order by docCreateAt desc";
        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            DownloadRecord record = new DownloadRecord();
            record.documentId = CursorUtils.getString(cursor, "docId");
            record.url = CursorUtils.getString(cursor, "docHref");
            record.oldRevision = CursorUtils.getString(cursor, "docOldRevsion");
            record.newRevision = CursorUtils.getString(cursor, "docNewRevsion");
            record.type = "reqBody";
            record.contentLength = 0L;
            list.add(record);
        }

        cursor.close();
        return list;
    }

    /**
     * Builds one attachment download record per attachment row, newest first.
     */
    public static List listAttachmentRequests() {
        List list = new ArrayList();

        String sql = "select attId, attHref, attDocId, attContentLength from " +
                "Attatchments order by attCreateAt desc";
        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            DownloadRecord record = new DownloadRecord();
            // The record's documentId is the owning document's id, taken from attDocId, not the
            // attachment id.
            record.documentId = CursorUtils.getString(cursor, "attDocId");
            record.url = CursorUtils.getString(cursor, "attHref");
            record.type = "reqAttachment";
            record.contentLength = CursorUtils.getLong(cursor, "attContentLength");
            list.add(record);
        }

        cursor.close();
        return list;
    }

    /**
     * Returns a document's attachments in ascending attOrder; empty when there are none.
     */
    public static List listAttachments(String docId) {
        List list = new ArrayList();
        String selection = "attDocId = ?";
        String orderBy = "attOrder asc";
        String[] selectionArgs = new String[]{docId};
        Cursor cursor = KotgDatabaseHelper.database.query("Attatchments", null,
                selection, selectionArgs, null, null, orderBy, null);

        while (cursor.moveToNext()) {
            Attachment attachment = Attachment.fromCursor(cursor);
            list.add(attachment);
        }

        cursor.close();
        return list;
    }

    /**
     * Single-document form of listWebRequests: null when the id is unknown, otherwise a reqBody
     * record with both revisions.
     */
    public static DownloadRecord getDocumentRequest(String docId) {
        String sql = "select docId, docHref, docOldRevsion, docNewRevsion" +
                " from Documents where docId = " + DatabaseUtils.sqlEscapeString(String.valueOf(docId));
        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);
        DownloadRecord record = null;
        if (cursor.moveToFirst()) {
            record = new DownloadRecord();
            record.documentId = CursorUtils.getString(cursor, "docId");
            record.url = CursorUtils.getString(cursor, "docHref");
            record.oldRevision = CursorUtils.getString(cursor, "docOldRevsion");
            record.newRevision = CursorUtils.getString(cursor, "docNewRevsion");
            record.type = "reqBody";
            record.contentLength = 0L;
        }

        cursor.close();
        return record;
    }

    /**
     * Returns the first assetSyncKey in descending order, which is the highest stored key, or the
     * empty string when Assets is empty.
     */
    public static String getLatestAssetSyncKey() {
        String sql = "select assetSyncKey from Assets order by assetSyncKey desc";
        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);

        String syncKey = "";
        if (cursor.moveToNext()) {
            syncKey = cursor.getString(0);
        }

        cursor.close();
        return syncKey;
    }

    /**
     * Counts every relation row for the tag, including rows flagged atrLocalDeleted.
     */
    public static int countAssetTagRelations(String tagId) {
        String sql = "select atrId from AssetTagsRelation where atrTagId = " + DatabaseUtils.sqlEscapeString(String.valueOf(tagId));
        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    /**
     * Highest sessionSyncKey in descending order, or the empty string when there are no sessions.
     */
    public static String getLatestSessionSyncKey() {
        String sql = "select sessionSyncKey from session order by sessionSyncKey desc";
        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);

        String syncKey = "";
        if (cursor.moveToNext()) {
            syncKey = cursor.getString(0);
        }

        cursor.close();
        return syncKey;
    }

    /**
     * Returns every tagId, including soft-deleted and immutable tags.
     */
    public static List listTagIds() {
        String[] columns = new String[]{"tagId"};
        Cursor cursor = KotgDatabaseHelper.database.query("Tags", columns, null, null, null, null, null, null);

        List list = new ArrayList();
        while (cursor.moveToNext()) {
            String id = CursorUtils.getString(cursor, "tagId");
            list.add(id);
        }

        cursor.close();
        return list;
    }

    /**
     * Lists live assets that carry the tag through a live relation, most recently modified first.
     */
    public static List listAssetsByTag(String tagId) {
        String sql = "select * from Assets, AssetTagsRelation where (" +
                "Assets.assetLocalDeleted = 0 and " +
                "Assets.assetId = AssetTagsRelation.atrAssetId and " +
                "atrLocalDeleted = 0 and " +
                "atrTagId = " + DatabaseUtils.sqlEscapeString(String.valueOf(tagId)) +
                ") order by Assets.assetLastModified desc";

        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);
        List list = new ArrayList();

        while (cursor.moveToNext()) {
            DocumentAsset asset = DocumentAsset.fromCursor(cursor);
            list.add(asset);
        }

        cursor.close();
        return list;
    }

    /**
     * Returns tags owned by someone other than the current account. Rows with an empty owner are
     * excluded, and so are rows with a NULL owner, because SQL comparisons with NULL are never
     * true.
     */
    public static List listSharedTags() {
        String selection = "tagShareOwnerId <> ? and tagShareOwnerId <> ?";
        String[] selectionArgs = new String[]{AppSetting.getAccountId(), ""};
        Cursor cursor = KotgDatabaseHelper.database.query("Tags", null, selection, selectionArgs, null, null, null, null);
        List sharedTags = new ArrayList();

        while (cursor.moveToNext()) {
            Tag tag = Tag.fromCursor(cursor);
            sharedTags.add(tag);
        }

        cursor.close();
        return sharedTags;
    }

    /**
     * Lists live asset and relation rows, each joined to its document, the document's attachment
     * with attOrder 0, and one share source per asset. The assets come back as DocumentAsset
     * objects whose docThumbnail holds the account name and whose docSubtitle holds the avatar
     * URL.
     */
    public static List listSimpleAssetsByTag(String orderBy) {
        // no tag is given here, so the tag filter and the note check below never apply
        String sql = "select * from Assets,AssetTagsRelation " +
                "left join " +
                "(select * from Documents left join Attatchments on " +
                "(Attatchments.attDocId = Documents.docId and Attatchments.attOrder = 0)" +
                ") as SimpleDoc on SimpleDoc.docId = Assets.assetDocId " +
                "left join " +
                "(select * from ShareSource group by sourceAssetId order by ShareSource.sourceDate asc" +
                ") as Source on Source.sourceAssetId = Assets.assetId" +
                " where (" +
                "Assets.assetLocalDeleted = 0 and " +
                "Assets.assetId = AssetTagsRelation.atrAssetId and " +
                "atrLocalDeleted = 0" +
                (CommonUtils.isNotEmpty((String) null) ? (" and atrTagId = '" + (String) null + "'") : "") +
                ")";


        // The text in orderBy is appended as given, so a caller must include the leading space and
        // the "order by" keyword, e.g. " order by Assets.assetLastModified asc".
        if (CommonUtils.isEmpty(orderBy)) {
            sql += (" order by Assets.assetLastModified desc");
        } else {
            sql += (orderBy);
        }

        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);
        List list = new ArrayList();

        while (cursor.moveToNext()) {
            String sourceId = CursorUtils.getString(cursor, "sourceAccountId");
            if ("note".equalsIgnoreCase(null) && CommonUtils.isNotEmpty(sourceId)) {
                continue;
            }
            DocumentAsset asset = DocumentAsset.fromCursor(cursor);

            // Assets with no share source show the current account's name and avatar, and shared
            // ones show the sharer's. Each row costs one more Account query.
            if (CommonUtils.isEmpty(asset.sourceAccountId)) {
                String[] result = AppDatabase.getAccountNameAndAvatar(AppSetting.getAccountId());
                asset.docThumbnail = result[0];
                asset.docSubtitle = result[1];
            } else {
                String[] result = AppDatabase.getAccountNameAndAvatar(asset.sourceAccountId);
                asset.docThumbnail = result[0];
                asset.docSubtitle = result[1];
            }

            list.add(asset);
        }

        cursor.close();
        Logger.info("getSimpleAssetByTag : " + list.size());
        return list;
    }

    /**
     * Deletes each listed tag and its relations inside one transaction. The nested deleteTag calls
     * use the same connection, so they join this transaction.
     */
    public static void deleteTags(List tagIds) {
        if (tagIds != null) {
            long start = System.currentTimeMillis();
            try {
                KotgDatabaseHelper.database.beginTransaction();

                for (Object tagIdItem : tagIds) {
                    String tagId = (String) tagIdItem;
                    deleteTag(tagId);
                }

                KotgDatabaseHelper.database.setTransactionSuccessful();
            } catch (Exception e) {
                // An exception skips setTransactionSuccessful; the finally block still ends the
                // transaction, so all deletes in this batch are rolled back.
                return;
            } finally {
                KotgDatabaseHelper.database.endTransaction();
                new StringBuilder("deleteTags : ").append(tagIds.size());
                new StringBuilder("Time : ").append(System.currentTimeMillis() - start);
            }
        }
    }

    /**
     * Lowest-id request, or null when the queue is empty; the usual starting point for
     * getNextRequest.
     */
    public static Request getFirstRequest() {
        String orderBy = "reqId asc";
        String limit = "1";
        Cursor cursor = KotgDatabaseHelper.database.query("Request", null, null, null, null, null, orderBy, limit);
        Request request = null;

        if (cursor.moveToFirst()) {
            request = Request.fromCursor(cursor);
        }

        cursor.close();
        return request;
    }

    /**
     * Returns the highest postSyncKey within one session, or the empty string when that session
     * has no posts.
     */
    public static String getLatestPostSyncKey(String sessionId) {
        String sql = "select postSyncKey from post" +
                " where postSessionId = " + DatabaseUtils.sqlEscapeString(String.valueOf(sessionId)) + " order by postSyncKey desc";
        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);
        String syncKey = "";
        if (cursor.moveToNext()) {
            syncKey = cursor.getString(0);
        }

        cursor.close();
        return syncKey;
    }

    /**
     * For each asset, removes the asset row, its document, that document's attachments and its
     * relations, all in one transaction; any exception rolls the whole batch back.
     */
    public static void deleteAssetsAndDocuments(List assets) {
        if (assets != null) {
            long start = System.currentTimeMillis();
            try {
                KotgDatabaseHelper.database.beginTransaction();

                for (Object assetItem : assets) {
                    Asset asset = (Asset) assetItem;
                    String assetId = asset.id;
                    deleteAsset(assetId);
                    String whereClause = "docId = ?";
                    String[] whereArgs = new String[]{asset.docId};
                    KotgDatabaseHelper.database.delete("Documents", whereClause, whereArgs);
                    whereClause = "attDocId = ?";
                    whereArgs = new String[]{asset.docId};
                    KotgDatabaseHelper.database.delete("Attatchments", whereClause, whereArgs);
                    // Only relations to tags listed in asset.tags are removed; relation rows for
                    // tags missing from that list remain.
                    if (asset.tags != null && asset.tags.size() > 0) {
                        Iterator attachmentIterator = asset.tags.iterator();

                        while (attachmentIterator.hasNext()) {
                            Tag assetTag = (Tag) attachmentIterator.next();
                            deleteAssetTagRelations(assetId, assetTag.tagId);
                        }
                    }
                }

                KotgDatabaseHelper.database.setTransactionSuccessful();
            } catch (Exception e) {
                return;
            } finally {
                KotgDatabaseHelper.database.endTransaction();
                new StringBuilder("deleteAssetsAndDocuments : ").append(assets.size());
                new StringBuilder("Time : ").append(System.currentTimeMillis() - start);
            }

        }
    }

    /**
     * Highest reqId in the queue, or 0 when the Request table is empty.
     */
    public static int getLastRequestId() {
        String[] columns = new String[]{"reqId"};
        String orderBy = "reqId desc";
        String limit = "1";
        Cursor cursor = KotgDatabaseHelper.database.query("Request", columns, null, null, null, null, orderBy, limit);
        int reqId = 0;

        if (cursor.moveToFirst()) {
            reqId = cursor.getInt(cursor.getColumnIndex("reqId"));
        }

        cursor.close();
        return reqId;
    }

    /**
     * Lists live, mutable tags; orderBy goes straight to the query, and null leaves the order to
     * SQLite.
     */
    public static List listTagsOrdered(String orderBy) {
        ArrayList list = new ArrayList();
        String selection = "tagImmutable = 0 and tagLocalDeleted = 0";
        Cursor cursor = KotgDatabaseHelper.database.query("Tags", null, selection, null, null, null, orderBy, null);

        while (cursor.moveToNext()) {
            Tag tag = Tag.fromCursor(cursor);
            list.add(tag);
        }

        cursor.close();
        return list;
    }

    /**
     * Copies the caller's list before partitioning. All entities must belong to one table, because
     * partitionAndSaveEntities uses the first entity's table for the whole list.
     */
    public final void saveEntities(List entities) {
        ArrayList list = new ArrayList(entities);
        this.partitionAndSaveEntities(list);
    }


    /**
     * Returns the tag with this local id, or null.
     */
    public static Tag getTagByLocalId(String localId) {
        String selection = "tagLocalId = ?";
        String[] selectionArgs = new String[]{localId};
        Cursor cursor = KotgDatabaseHelper.database.query("Tags", null, selection, selectionArgs, null, null, null, null);
        Tag tag = null;
        if (cursor.moveToFirst()) {
            tag = Tag.fromCursor(cursor);
        }

        cursor.close();
        return tag;
    }

    /**
     * Lists live contacts sorted by name.
     */
    public static List listContacts() {
        Cursor cursor = KotgDatabaseHelper.database.query("Contact", null, "contactLocalDeleted = 0", null, null, null, "contactName asc");
        List list = new ArrayList();

        while (cursor.moveToNext()) {
            Contact contact = Contact.fromCursor(cursor);
            list.add(contact);
        }

        cursor.close();
        return list;
    }

    /**
     * Walks every matching row and keeps the last accountId; returns the empty string when the
     * email is unknown.
     */
    public static String getAccountIdByEmail(String email) {
        String[] columns = new String[]{"accountId"};
        String selection = "accountEmail = ?";
        String[] selectionArgs = new String[]{email};
        Cursor cursor = KotgDatabaseHelper.database.query("Account", columns, selection, selectionArgs, null, null, null);
        String id = "";
        while (cursor.moveToNext()) {
            id = CursorUtils.getString(cursor, "accountId");
        }

        cursor.close();
        return id;
    }

    /**
     * Lists live groups except the one with id 'default_group'.
     */
    public static List listActiveContactGroups() {
        String selection = "groupLocalDeleted = 0 and groupId <> 'default_group'";
        Cursor cursor = KotgDatabaseHelper.database.query("ContactGroup",
                null, selection, null, null, null, null);
        List list = new ArrayList();

        while (cursor.moveToNext()) {

            ContactGroup group = ContactGroup.fromCursor(cursor);
            list.add(group);
        }

        cursor.close();
        return list;
    }

    /**
     * Updates each entity in one transaction while holding the lock. The nested updateEntity also
     * locks on the same monitor, which is fine because Java monitors are reentrant. Returns true
     * only after every update ran; returns false for an empty list or when an exception rolled the
     * batch back.
     */
    private static boolean updateEntities(List entities) {
        synchronized (lock) {
            if (entities.size() != 0) {
                long start = System.currentTimeMillis();

                try {
                    KotgDatabaseHelper.database.beginTransaction();
                    Iterator iterator = entities.iterator();

                    while (iterator.hasNext()) {
                        DbEntity entity = (DbEntity) iterator.next();
                        String key = entity.getKey();
                        updateEntity(key, entity);
                    }

                    KotgDatabaseHelper.database.setTransactionSuccessful();
                    return true;
                } catch (Exception e) {
                    // the transaction is ended without success below
                } finally {
                    KotgDatabaseHelper.database.endTransaction();
                    Logger.log("updateContentValuesables : " + entities.size(),
                            "Time : " + (System.currentTimeMillis() - start));
                }
            }

            return false;
        }
    }

    /**
     * Returns the account with this id, or null.
     */
    public static Account getAccount(String accountId) {
        String selection = "accountId = ?";
        String[] selectionArgs = new String[]{accountId};
        Cursor cursor = KotgDatabaseHelper.database.query("Account", null, selection, selectionArgs, null, null, null);
        Account account = null;
        if (cursor.moveToFirst()) {
            account = Account.fromCursor(cursor);
        }

        cursor.close();
        return account;
    }

    /**
     * Empties the session, sessionMembers and post tables as three separate deletes with no
     * enclosing transaction.
     */
    public static void clearSessions() {
        KotgDatabaseHelper.database.delete("session", null, null);
        KotgDatabaseHelper.database.delete("sessionMembers", null, null);
        KotgDatabaseHelper.database.delete("post", null, null);
    }

    /**
     * Returns the first contact with this email, flagged or not, or null.
     */
    public static Contact getContactByEmail(String email) {
        String selection = "contactEmail = ?";
        String[] selectionArgs = new String[]{email};
        Cursor cursor = KotgDatabaseHelper.database.query("Contact", null, selection, selectionArgs, null, null, null);
        Contact contact = null;
        if (cursor.moveToFirst()) {
            contact = Contact.fromCursor(cursor);
        }

        cursor.close();
        return contact;
    }

    /**
     * Returns the stored profile for a contact email, or null.
     */
    public static ContactProfile getContactProfile(String email) {
        String selection = "contactEmail = ?";
        String[] selectionArgs = new String[]{email};
        Cursor cursor = KotgDatabaseHelper.database.query("ContactProfile", null, selection, selectionArgs, null, null, null);
        ContactProfile profile = null;
        if (cursor.moveToFirst()) {
            profile = ContactProfile.fromCursor(cursor);
        }

        cursor.close();
        return profile;
    }

    /**
     * Lists contacts whose email appears in any relation for the group. Neither relation nor
     * contact rows are filtered by their localDeleted flags.
     */
    public static List listContactsInGroup(String groupId) {
        String sql = "select * from Contact where contactEmail in (select cgrContactEmail from ContactGroupRelation where cgrGroupId = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(groupId)) + ")";
        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);
        List list = new ArrayList();

        while (cursor.moveToNext()) {
            Contact contact = Contact.fromCursor(cursor);
            list.add(contact);
        }

        cursor.close();
        return list;
    }

    /**
     * Looks the group up by server id, flagged or not; null when absent.
     */
    public static ContactGroup getContactGroupById(String groupId) {
        String selection = "groupId = ?";
        String[] selectionArgs = new String[]{groupId};
        Cursor cursor = KotgDatabaseHelper.database.query("ContactGroup", null, selection, selectionArgs, null, null, null);
        ContactGroup group = null;
        if (cursor.moveToFirst()) {
            group = ContactGroup.fromCursor(cursor);
        }

        cursor.close();
        return group;
    }

    /**
     * Looks the group up by local id; markContactGroupDeleted uses this for keys with the local
     * prefix.
     */
    public static ContactGroup getContactGroupByLocalId(String localId) {
        String selection = "groupLocalId = ?";
        String[] selectionArgs = new String[]{localId};
        Cursor cursor = KotgDatabaseHelper.database.query("ContactGroup", null, selection, selectionArgs, null, null, null);
        ContactGroup group = null;
        if (cursor.moveToFirst()) {
            group = ContactGroup.fromCursor(cursor);
        }

        cursor.close();
        return group;
    }

    /**
     * Returns the share source with the newest sourceDate for an asset, or null.
     */
    public static ShareSource getLatestShareSource(String id) {
        String selection = "sourceAssetId = ?";
        // A null id is turned into the empty string before binding, so it matches only rows whose
        // sourceAssetId is empty.
        String[] selectionArgs = new String[]{id == null ? "" : id};
        Cursor cursor = KotgDatabaseHelper.database.query("ShareSource", null, selection, selectionArgs, null, null, "sourceDate desc");
        ShareSource shareSource = null;
        if (cursor.moveToFirst()) {
            shareSource = ShareSource.fromCursor(cursor);
        }

        cursor.close();
        return shareSource;
    }

    /**
     * Counts posts whose postDocId equals the given id.
     */
    public static int countPostsForDoc(String id) {
        String selection = "postDocId = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        Cursor cursor = KotgDatabaseHelper.database.query("post", null, selection, null, null, null, null);
        int num = cursor.getCount();
        cursor.close();
        return num;
    }

    /**
     * Returns the post with this local id; if several rows match, the loop keeps the last one.
     * Null when there is none.
     */
    public static Post getPostByLocalId(String localId) {
        String selection = "postLocalId = " + DatabaseUtils.sqlEscapeString(String.valueOf(localId));
        Cursor cursor = KotgDatabaseHelper.database.query("post", null, selection, null, null, null, null);
        Post post = null;
        while (cursor.moveToNext()) {
            post = Post.fromCursor(cursor);
        }

        cursor.close();
        return post;
    }

    /**
     * Soft-deletes a contact found by email through upsertEntity, then flags every relation for
     * that email, even when no contact row exists.
     */
    public final void markContactDeleted(String contactEmail) {
        Contact contact = getContactByEmail(contactEmail);
        if (contact != null) {
            contact.localDeleted = true;
            upsertEntity(contact);
        }
        markContactGroupRelationsDeleted(contactEmail, null);
    }

    public final void saveAccount(Account account) {
        upsertEntity(account);
    }

    public final void saveAssetTagRelation(AssetTagRelation atr) {
        upsertEntity(atr);
    }

    /**
     * Wraps the comment in a one-element list so that it takes the same insert-or-update path as a
     * batch.
     */
    public final void saveComment(CommentMessage commentMessage) {
        List list = new ArrayList();
        list.add(commentMessage);
        saveComments(list);
    }

    public final void saveContact(Contact contact) {
        upsertEntity(contact);
    }

    public final void saveContactGroup(ContactGroup group) {
        upsertEntity(group);
    }

    public final void saveContactGroupRelation(ContactGroupRelation cgr) {
        upsertEntity(cgr);
    }

    public final void saveContactProfile(ContactProfile profile) {
        upsertEntity(profile);
    }

    /**
     * Upserts the document row first, then saves its attachments as one batch against the
     * attachment table.
     */
    public final void saveDocument(Document document) {
        upsertEntity(document);
        if (document.attachments != null && document.attachments.size() > 0) {
            saveEntities(document.attachments);
        }

    }

    public final void savePost(Post post) {
        List list = new ArrayList();
        list.add(post);
        savePosts(list);
    }

    /**
     * Insert only: with CONFLICT_REPLACE, a request that clashes on a unique constraint replaces
     * the stored row.
     */
    public final void saveRequest(Request request) {
        insertEntity(request);
    }

    /**
     * Only a non-null tag is saved, through saveTagWithId under its tagId; the instance is fetched
     * before the id list is read.
     */
    public final void saveTag(Tag newTag) {
        if (newTag != null) {
            getInstance();
            List tagIds = listTagIds();
            if (!tagIds.contains(newTag)) {
                saveTagWithId(newTag.tagId, newTag);
            }
        }

    }

    /**
     * Upserts the group under an explicit key instead of its own getKey; nothing happens when
     * either argument is null.
     */
    public final void saveContactGroupWithId(String id, ContactGroup group) {
        if (id != null && group != null) {
            upsertEntityWithId(id, group);
        }

    }

    public final void saveTagWithId(String id, Tag newTag) {
        if (newTag != null && id != null) {
            upsertEntityWithId(id, newTag);
        }

    }

    /**
     * Saves the documents as one batch, then gathers the attachments of every document that has
     * any into a second list, since attachments belong to another table and cannot share a
     * partition call.
     */
    public final void saveDocuments(List documents) {
        ArrayList list = new ArrayList(documents);
        this.partitionAndSaveEntities(list);
        list = new ArrayList();
        Iterator iterator = documents.iterator();

        while (true) {
            Document document;
            do {
                if (!iterator.hasNext()) {
                    // The do-while skips documents with null or empty attachments; when the
                    // iterator runs out, the collected attachments are saved once and the method
                    // returns.
                    if (list.size() > 0) {
                        this.saveEntities(list);
                    }
                    return;
                }

                document = (Document) iterator.next();
            } while (document.attachments == null || document.attachments.size() <= 0);

            list.addAll(document.attachments);
        }
    }

    /**
     * Saves the assets, then replaces each asset's tag relations and saves their share sources.
     * Example: if a1 had relations to t1 and t2 and arrives with tags [t2, t3], it ends with
     * relations to t2 and t3 only. An asset with null tags loses all of its relations.
     */
    public final void saveAssets(List assets) {
        List partitionedList = new ArrayList(assets);
        partitionAndSaveEntities(partitionedList);
        partitionedList = new ArrayList();
        List shareSources = new ArrayList();
        Iterator iterator = assets.iterator();

        Asset asset;
        while (iterator.hasNext()) {
            asset = (Asset) iterator.next();
            if (asset.tags != null && asset.tags.size() > 0) {
                Iterator tagIterator = asset.tags.iterator();

                while (tagIterator.hasNext()) {
                    Tag tag = (Tag) tagIterator.next();
                    // One new relation per tag, built from the tag id, asset id and document id;
                    // they are only collected here and saved after the old ones are deleted.
                    partitionedList.add(AssetTagRelation.create(tag.tagId, asset.id, asset.docId, false));
                }
            }

            if (asset.sources != null) {
                shareSources.addAll(asset.sources);
            }
        }

        // The old relations are hard-deleted before the new ones are saved; reversing this order
        // would delete the rows just written.
        iterator = assets.iterator();

        while (iterator.hasNext()) {
            asset = (Asset) iterator.next();
            deleteAssetTagRelations(asset.id, null);
        }

        // Relations and share sources go in separate calls because each partition call handles a
        // single table. Share sources are upserted without deleting existing ones.
        partitionAndSaveEntities(new ArrayList(partitionedList));
        partitionAndSaveEntities(new ArrayList(shareSources));
    }

    public final void saveSessions(List sessions) {
        List partitionedList = new ArrayList(sessions);
        partitionAndSaveEntities(partitionedList);
    }

    public final void saveAccounts(List accounts) {
        List partitionedList = new ArrayList(accounts);
        partitionAndSaveEntities(partitionedList);
    }

    /**
     * Saves the contacts, then any accounts nested in them as a second batch on the account table.
     * A null list is ignored.
     */
    public final void saveContactsAndGroups(List contacts) {
        if (contacts != null) {
            List partitionedList = new ArrayList(contacts);
            partitionAndSaveEntities(partitionedList);
            partitionedList = new ArrayList();
            Iterator iterator = contacts.iterator();

            while (iterator.hasNext()) {
                Contact contact = (Contact) iterator.next();
                if (contact.account != null) {
                    partitionedList.add(contact.account);
                }
            }

            saveAccounts(partitionedList);
        }

    }

    public final void saveContacts(List contacts) {
        ArrayList entities = new ArrayList(contacts);
        this.partitionAndSaveEntities(entities);
    }

    public final void saveContactGroups(List groups) {
        ArrayList entities = new ArrayList(groups);
        this.partitionAndSaveEntities(entities);
    }

    /**
     * Saves sessions and then a SessionMember row for each member id. Existing member rows not in
     * the new lists are left in place.
     */
    public final void saveSessionsWithMembers(List sessions) {
        List partitionedList = new ArrayList(sessions);
        partitionAndSaveEntities(partitionedList);
        this.saveSessionMembers(sessions);
    }

    private void saveSessionMembers(List sessions) {
        ArrayList members = new ArrayList();

        for (Object sessionItem : sessions) {
            Session session = (Session) sessionItem;
            if (session.members != null && session.members.size() > 0) {
                for (Object memberItem : session.members) {
                    String member = (String) memberItem;
                    // Each member entry is an account id string, paired with its session's id.
                    SessionMember sessionMember = new SessionMember();
                    sessionMember.accountId = member;
                    sessionMember.sessionId = session.id;
                    members.add(sessionMember);
                }
            }
        }

        ArrayList partitionedList = new ArrayList(members);
        partitionAndSaveEntities(partitionedList);
    }

    public final void savePosts(List posts) {
        ArrayList entities = new ArrayList(posts);
        this.partitionAndSaveEntities(entities);
    }

    public final void saveComments(List comments) {
        ArrayList entities = new ArrayList(comments);
        this.partitionAndSaveEntities(entities);
    }

    /**
     * Routes a list of same-table entities into inserts and updates after a single key-column
     * read. Inserts run before updates, each group in its own transaction. Two entities with the
     * same new key both land in the insert list; if the key column is unique, CONFLICT_REPLACE
     * keeps the later one. An empty list does nothing.
     */
    private void partitionAndSaveEntities(List entities) {
        if (entities.size() > 0) {
            // split by whether the key already exists in the entity's table
            List keysInDb = queryColumn(((DbEntity) entities.get(0)).getTableName(), ((DbEntity) entities.get(0)).getKeyColumn(), null);
            List updateList = new ArrayList();
            List insertList = new ArrayList();
            Iterator iterator = entities.iterator();

            while (iterator.hasNext()) {
                DbEntity entity = (DbEntity) iterator.next();
                if (keysInDb.contains(entity.getKey())) {
                    updateList.add(entity);
                } else {
                    insertList.add(entity);
                }
            }
            insertEntities(insertList);
            updateEntities(updateList);
        }

    }

    /**
     * Insert counterpart of updateEntities: one transaction under the lock, true only when every
     * insert ran, and false for an empty list or on an exception. The timing log names the first
     * entity's class.
     */
    private boolean insertEntities(List entities) {
        synchronized (lock) {
            if (entities.size() != 0) {
                long start = System.currentTimeMillis();
                try {
                    KotgDatabaseHelper.database.beginTransaction();

                    for (Object entityItem : entities) {
                        DbEntity entity = (DbEntity) entityItem;
                        insertEntity(entity);
                    }

                    KotgDatabaseHelper.database.setTransactionSuccessful();
                    return true;
                } catch (Exception e) {
                    // the transaction is ended without success below
                } finally {
                    KotgDatabaseHelper.database.endTransaction();
                    Logger.log("insertContentValuesables " + entities.get(0).getClass().getSimpleName() + " : " + entities.size(),
                            "Time : " + (System.currentTimeMillis() - start));
                }
            }

            return false;
        }
    }

    /**
     * Runs the same tagId lookup as getTagById: the first match, or null.
     */
    public static Tag findTagById(String id) {
        String selection = "tagId = ?";
        String[] selectionArgs = new String[]{id};
        Cursor cursor = KotgDatabaseHelper.database.query("Tags", null, selection, selectionArgs, null, null, null, null);
        Tag tag = null;
        if (cursor.moveToFirst()) {
            tag = Tag.fromCursor(cursor);
        }

        cursor.close();
        return tag;
    }

    /**
     * Builds an insertion-ordered map from groupId to that group's contacts, using FileInfo as a
     * holder: label is the email, url the name, mimeType the avatar, localPath the group id and
     * description the group name. Flagged groups are excluded.
     */
    public static Map getContactGroupMap() {
        String sql = "select * from ContactGroup left join ( " +
                "select * from ContactGroupRelation left join ( " +
                "select * from Contact" +
                " ) as SimpleContact on (ContactGroupRelation.cgrContactEmail = SimpleContact.contactEmail" +
                " and ContactGroupRelation.cgrLocalDeleted = 0)" +
                " ) as SimpleContactRelation on (SimpleContactRelation.cgrGroupId = ContactGroup.groupId" +
                ") where ContactGroup.groupLocalDeleted = 0 " +
                " order by contactName asc";
        Cursor cursor = KotgDatabaseHelper.database.rawQuery(sql, null);
        Map map = new LinkedHashMap();

        while (cursor.moveToNext()) {
            FileInfo contactInfo = new FileInfo();
            contactInfo.label = CursorUtils.getString(cursor, "contactEmail");
            contactInfo.url = CursorUtils.getString(cursor, "contactName");
            contactInfo.mimeType = CursorUtils.getString(cursor, "accountAvatar");
            contactInfo.localPath = CursorUtils.getString(cursor, "groupId");
            contactInfo.description = CursorUtils.getString(cursor, "groupName");

            // A group with no live members still gets an entry, because the left join returns a
            // row for it with null contact columns. Such rows sort first, since SQLite orders NULL
            // names ahead of others.
            if (!map.containsKey(contactInfo.localPath)) {
                ArrayList contacts = new ArrayList();
                map.put(contactInfo.localPath, contacts);
            }

            // Only rows with a contact email add members. Relations flagged cgrLocalDeleted join
            // without contact fields, so they are dropped here.
            if (contactInfo.label != null && contactInfo.label.length() != 0) {
                List groupContacts = (List) map.get(contactInfo.localPath);
                int j;

                // look for an entry with the same email in this group
                for (j = 0; j < groupContacts.size() && !((FileInfo) groupContacts.get(j)).label.equals(contactInfo.label); ++j) {
                    ;
                }

                // The linear scan above reached the end without finding this email, so the contact
                // is new to the group. Duplicate relation rows for one email therefore give only
                // one entry.
                if (j == groupContacts.size()) {
                    groupContacts.add(contactInfo);
                }
            }
        }

        cursor.close();
        return map;
    }

    /**
     * Returns every non-empty accountId stored in Account.
     */
    public static List listAccountIds() {
        String[] columns = new String[]{"accountId"};
        Cursor cursor = KotgDatabaseHelper.database.query("Account", columns, null, null, null, null, null);
        List list = new ArrayList();

        while (cursor.moveToNext()) {
            String id = CursorUtils.getString(cursor, "accountId");
            if (CommonUtils.isNotEmpty(id)) {
                list.add(id);
            }
        }

        cursor.close();
        return list;
    }


}

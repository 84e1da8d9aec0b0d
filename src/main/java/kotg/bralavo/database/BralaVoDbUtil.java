/*
 * Wraps one SQLCipher-encrypted SQLite database behind static query, save and delete helpers for
 * assets, documents, attachments, tags, contacts, groups, sessions, posts, comment messages,
 * accounts and queued requests. The private constructor opens the database and stores it in the
 * static LocalDatabaseHelper.database field that the data methods read, so getInstance(Context,
 * String) has to run before any other call. Saves go through saveEntity or insertOrUpdateEntities.
 * Both read the table's existing ids with queryColumn and then route each Record to insertEntity
 * or updateEntity. Batch writes run inside one transaction and hold the shared lock monitor.
 * Deletes either remove rows outright or, in the mark* methods, set a LocalDeleted flag that many
 * of the read queries filter on.
 */
package kotg.bralavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotg.bralavo.download.DownloadTask;
import kotg.bralavo.model.Account;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.AssetTagsRelation;
import kotg.bralavo.model.Attachment;
import kotg.bralavo.model.SimpleCommentMessage;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.ContactGroupRelation;
import kotg.bralavo.model.Credentials;
import kotg.bralavo.model.Document;
import kotg.bralavo.model.Post;
import kotg.bralavo.model.Record;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.Session;
import kotg.bralavo.model.SessionMember;
import kotg.bralavo.model.ShareSource;
import kotg.bralavo.model.Tag;
import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.StringUtils;

import net.sqlcipher.database.SQLiteDatabase;

public final class BralaVoDbUtil {
    
    /**
     * Single shared instance. getInstance(Context, String) sets it, and close() and reinitialize()
     * clear it, so the next getInstance call builds and opens a fresh one.
     */
    private static BralaVoDbUtil instance = null;
    
    /**
     * Context captured by the first getInstance(Context, String) call made while no instance
     * exists. The constructor uses it to load the native libraries and build the helper, and
     * getAccountNameAndAvatar reads the unknown-user string resource from it.
     */
    private static Context appContext = null;
    
    // passphrase of the encrypted database
    private static String dbName = "";
    
    /**
     * Zero-length array used only as a monitor. insertEntity, updateEntity, insertEntities,
     * updateEntities and updatePost synchronize on it so their writes do not interleave across
     * threads. The read methods and the delete methods do not take it.
     */
    private static final byte[] lock = new byte[0];
    
    /**
     * Helper kept for the lifetime of the instance. The opened database itself lives in the static
     * LocalDatabaseHelper.database field, not here.
     */
    private LocalDatabaseHelper helper;
    
    private BralaVoDbUtil() {
        Logger.debug("BralaVoDBUtil.Construct()");
        
        // The native SQLCipher libraries have to be loaded before the helper can open anything.
        SQLiteDatabase.loadLibs(appContext);
        this.helper = new LocalDatabaseHelper(appContext);
        
        // If opening with the passphrase throws, the database files are deleted and a second open
        // creates an empty database. An exception from that second attempt is not caught and
        // leaves the constructor, so getInstance assigns no instance and the field stays null.
        try {
            LocalDatabaseHelper.database = this.helper
                    .getWritableDatabase(dbName);
        } catch (Exception e) {
            // opening failed: reset the database files and open again
            LocalDatabaseHelper.deleteDatabaseFiles();
            LocalDatabaseHelper.database = this.helper
                    .getWritableDatabase(dbName);
        }
    }
    
    /**
     * Returns the account ids stored for a session in sessionMembers, skipping rows whose
     * smAccountId is empty. An unknown session gives an empty list.
     */
    public static List getSessionMemberIds(String sessionId) {
        String selection = "smSessionId = ?";
        String[] selectionArgs = { String.valueOf(sessionId), };
        
        Cursor cursor = LocalDatabaseHelper.database.query(
                "sessionMembers", null, selection, selectionArgs, null, null, null);
        
        List memberIds = new ArrayList();
        while (cursor.moveToNext()) {
            String accountId = CursorUtils.readString(cursor, "smAccountId");
            if (StringUtils.isNotEmpty(accountId)) {
                memberIds.add(accountId);
            }
        }
        
        cursor.close();
        
        return memberIds;
    }
    
    /**
     * Posts of one session, newest postDate first, each built by Post.fromCursor.
     */
    public static List getPostsBySession(String sessionId) {
        String selection = "postSessionId = ?";
        String[] selectionArgs = { String.valueOf(sessionId), };
        
        Cursor cursor = LocalDatabaseHelper.database.query("post", null,
                selection, selectionArgs, null, null, "postDate desc");
        
        List entities = new ArrayList();
        while (cursor.moveToNext()) {
            entities.add(Post.fromCursor(cursor));
        }
        cursor.close();
        
        return entities;
    }
    
    /**
     * Counts by fetching every matching row and reading the cursor size. Returns zero when the
     * document has no posts.
     */
    public static int countPostsByDocId(String documentId) {
        String selection = "postDocId = ?";
        String[] selectionArgs = { String.valueOf(documentId), };
        
        Cursor cursor = LocalDatabaseHelper.database.query("post", null,
                selection, selectionArgs, null, null, null);
        
        int count = cursor.getCount();
        cursor.close();
        
        return count;
    }
    
    /**
     * Returns null when no row matches. If several rows share the local id, the loop overwrites
     * post on each pass, so the last row the cursor yields is returned.
     */
    public static Post getPostByLocalId(String localId) {
        Post post = null;
        
        String selection = "postLocalId = ?";
        String[] selectionArgs = { String.valueOf(localId), };
        Cursor cursor = LocalDatabaseHelper.database.query("post", null,
                selection, selectionArgs, null, null, null);
        
        while (cursor.moveToNext()) {
            post = Post.fromCursor(cursor);
        }
        cursor.close();
        
        return post;
    }
    
    /**
     * True when at least one AssetTagsRelation row links the document to the literal tag id
     * starred. Rows flagged atrLocalDeleted still count, because the where clause does not test
     * that flag.
     */
    public static boolean isStarred(String docId) {
        String sqlSelect = "atrDocId";
        String sqlFrom = "AssetTagsRelation";
        String sqlWhere = "atrTagId = 'starred' and atrDocId = ?";
        String[] selectionArgs = { String.valueOf(docId), };
        
        List tags = queryColumn(sqlFrom, sqlSelect, sqlWhere, selectionArgs);
        
        return tags.size() > 0;
    }
    
    /**
     * Deletes the tag row. Only if a row was removed does it also delete every AssetTagsRelation
     * row for that tag, through deleteAssetTagRelations(null, tagId). An unknown id returns false
     * and leaves its relations untouched.
     */
    public static boolean deleteTag(String tagId) {
        boolean result = true;
        
        String[] selectionArgs = { tagId, };
        
        if (LocalDatabaseHelper.database.delete("Tags", "tagId = ?",
                selectionArgs) > 0) {
            deleteAssetTagRelations(null, tagId);
        } else {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Removes only the Assets row. Its tag relations, document and attachments stay unless the
     * caller also removes them, as deleteAssets and deleteAssetsAndDocuments do.
     */
    public static boolean deleteAsset(String assetId) {
        String[] selectionArgs = { assetId, };
        
        return LocalDatabaseHelper.database.delete("Assets",
                "assetId = ?", selectionArgs) > 0;
    }
    
    /**
     * Hard delete keyed by email. The contact's group relations are removed only when the Contact
     * row existed; otherwise the method returns false.
     */
    public static boolean deleteContact(String email) {
        boolean result = true;
        
        String[] selectionArgs = { email, };
        
        if (LocalDatabaseHelper.database.delete("Contact",
                "contactEmail = ?", selectionArgs) > 0) {
            deleteContactGroupRelations(email, null);
        } else {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Same pattern as deleteContact, but keyed by group id and removing the relations that point
     * at that group.
     */
    public static boolean deleteContactGroup(String groupId) {
        boolean result = true;
        String[] selectionArgs = { groupId, };
        
        if (LocalDatabaseHelper.database.delete("ContactGroup",
                "groupId = ?", selectionArgs) > 0) {
            deleteContactGroupRelations(null, groupId);
        } else {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Soft delete of the contact and all its group relations. A missing contact is skipped and
     * only its relations are marked.
     */
    public static void markContactDeleted(String contactEmail) {
        Contact contact = getContactByEmail(contactEmail);
        
        if (contact != null) {
            contact.localDeleted = true;
            // saveEntity upserts by the contact's own getId(), so the existing row is rewritten
            // with the flag set instead of being duplicated.
            saveEntity(contact);
        }
        
        markContactGroupRelationsDeleted(contactEmail, null);
    }
    
    public static void markContactGroupDeleted(String groupId) {
        // A null id returns at once, before any relation is touched.
        if (groupId == null) return;
        
        ContactGroup group = null;
        
        // ids with this prefix are local ids of groups not yet synced
        if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
            // Unsynced groups are found through the groupLocalId column; all others are found
            // through groupId in getGroup.
            group = getGroupByLocalId(groupId);
            if (group != null) {
                group.localDeleted = true;
                saveEntity(group);
            }
        } else {
            group = getGroup(groupId);
            if (group != null) {
                group.localDeleted = true;
                saveEntity(group);
            }
        }
        // Relations are marked with the id as given, whether or not a group row was found and
        // flagged.
        markContactGroupRelationsDeleted(null, groupId);
    }
    
    /**
     * Returns a two-element array. Index 0 is the account name, or the unknown-user string
     * resource when the account is missing or its name is empty. Index 1 is the avatar, which
     * stays an empty string when no row matches. For example, an id not in Account yields the
     * unknown-user text plus an empty avatar.
     */
    private static String[] getAccountNameAndAvatar(String accountId) {
        String accountName = "";
        String avatar = "";
        
        String sqlQuery = "select accountName,accountAvatar from Account where accountId = ?";
        String[] selectionArgs = { String.valueOf(accountId), };
        
        Cursor c = LocalDatabaseHelper.database.rawQuery(sqlQuery, selectionArgs);
        if (c.moveToFirst()) {
            accountName = CursorUtils.readString(c, "accountName");
            avatar = CursorUtils.readString(c, "accountAvatar");
        }
        
        c.close();
        
        return new String[] {
                StringUtils.isEmpty(accountName) ? appContext.getString(R.string.text_view_unknow_user)
                        : accountName, avatar };
    }
    
    /**
     * Private helper used by the batch deletes. It removes the Documents row only and leaves its
     * attachments and tag relations in place.
     */
    private static boolean deleteDocument(String docId) {
        String[] selectionArgs = { docId, };
        
        return LocalDatabaseHelper.database.delete("Documents",
                "docId = ?", selectionArgs) > 0;
    }
    
    /**
     * Joins each asset with its document and keeps those whose docType equals the argument. No
     * LocalDeleted filter is applied, so flagged assets are included.
     */
    public static List getAssetsByDocType(String docType) {
        
        String sqlCommand = "select * from Assets, Documents where (Assets.assetDocId = Documents.docId and Documents.docType = ?)";
        String[] selectionArgs = { String.valueOf(docType), };
        
        Cursor cursor = LocalDatabaseHelper.database.rawQuery(sqlCommand, selectionArgs);
        
        List assets = new ArrayList();
        while (cursor.moveToNext()) {
            Asset asset = Asset.fromCursor(cursor);
            
            assets.add(asset);
        }
        cursor.close();
        
        return assets;
    }
    
    /**
     * Returns live relations for an asset, a tag, or one asset/tag pair. The join limits them to
     * tags with tagImmutable = 0, so relations to immutable tags are never returned.
     */
    public static List getAssetTagRelations(String assetId, String tagId) {
        String selection = "";
        String[] selectionArgs = null;
        
        // With both ids given, the single relation is found by its composite atrId key. The key is
        // built with the tag id first and the asset id second.
        if (assetId != null && tagId != null) {
            String key = AssetTagsRelation.makeKey(tagId, assetId);
            selection = "atrId = ? and atrLocalDeleted = 0";
            selectionArgs = new String[] { key, };
            
        } else if (assetId != null) {
            selection = "atrAssetId = ? and atrLocalDeleted = 0";
            selectionArgs = new String[] { assetId, };
        } else if (tagId != null) {
            selection = "atrTagId = ? and atrLocalDeleted = 0";
            selectionArgs = new String[] { tagId, };
        }
        
        // The chosen selection fragment is spliced into the SQL text, while the ids themselves are
        // passed as bound arguments.
        String sqlCommand = "select * from AssetTagsRelation,Tags where " + selection
                + " and atrTagId = tagId and tagImmutable = 0";
        
        Cursor cursor = LocalDatabaseHelper.database.rawQuery(sqlCommand,
                selectionArgs);
        
        List relations = new ArrayList();
        while (cursor.moveToNext()) {
            relations.add(AssetTagsRelation.fromCursor(cursor));
        }
        cursor.close();
        
        return relations;
    }
    
    /**
     * Wraps the single tag in a list, so the multi-tag query applies unchanged, including its
     * note/voicenote filtering.
     */
    public static List getSimpleAssetsByTag(String tagId, String sortString, int limit) {
        List<String> tagIds = new ArrayList<String>();
        tagIds.add(tagId);
        
        return getSimpleAssetsByTags(tagIds, sortString, limit);
    }
    
    /**
     * Returns full AssetDetail rows for live assets carrying any of the given tags, newest
     * assetLastModified first. Because Assets is joined row by row with AssetTagsRelation, an
     * asset tagged with two of the requested tags appears once per matching relation.
     */
    public static List getAssetsByTags(List tags) {
        String tagWhere = "";
        List<String> tagArgs = new ArrayList<String>();
        // Builds an OR chain with one placeholder per tag. For ["a", "b"] the clause becomes
        // (atrTagId = ? or atrTagId = ?) with arguments {"a", "b"}.
        for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
            String tagId = (String) iterator.next();
            
            if (StringUtils.isEmpty(tagWhere)) {
                tagWhere += "atrTagId = ?";
            } else {
                tagWhere += " or atrTagId = ?";
            }
            tagArgs.add(String.valueOf(tagId));
        }
        tagWhere = "(" + tagWhere + ")";
        
        String sqlCommand = "select * from Assets, AssetTagsRelation where (Assets.assetLocalDeleted = 0 and Assets.assetId = AssetTagsRelation.atrAssetId and atrLocalDeleted = 0 and "
                + tagWhere + ") order by Assets.assetLastModified desc";
        
        Cursor cursor = LocalDatabaseHelper.database.rawQuery(sqlCommand,
                tagArgs.toArray(new String[0]));
        
        List assets = new ArrayList();
        while (cursor.moveToNext()) {
            AssetDetail asset = AssetDetail.fromCursor(cursor);
            
            assets.add(asset);
        }
        cursor.close();
        
        return assets;
    }
    
    /**
     * Returns assets with any of the given tags. Each is joined with its document, that document's
     * attachment at attOrder 0 and one ShareSource row, then labelled with the owning account's
     * name and avatar. A non-empty sortString replaces the default ordering and is appended as raw
     * SQL, so it must carry its own leading space and order by keyword. A limit of zero or less
     * adds no limit clause.
     */
    public static List getSimpleAssetsByTags(List tagIds, String sortString, int limit) {
        
        String tagWhere = "";
        List<String> tagArgs = new ArrayList<String>();
        for (Iterator iterator = tagIds.iterator(); iterator.hasNext();) {
            String tagId = (String) iterator.next();
            
            // Empty or null tag ids are skipped. If every id is empty, tagWhere stays empty and no
            // tag condition is added, so every live asset with at least one live relation is
            // returned, once per relation.
            if (StringUtils.isNotEmpty(tagId)) {
                if (StringUtils.isEmpty(tagWhere)) {
                    tagWhere += " atrTagId = ?";
                } else {
                    tagWhere += " or atrTagId = ?";
                }
                tagArgs.add(tagId);
            }
        }
        
        // The leading "and" joins the tag clause to the fixed conditions. For example, ids ["a",
        // "b"] give " and ( atrTagId = ? or atrTagId = ?)".
        if (StringUtils.isNotEmpty(tagWhere)) {
            tagWhere = "(" + tagWhere + ")";
            tagWhere = " and " + tagWhere;
        }
        
        String sqlCommand = "select * from Assets,AssetTagsRelation"
                + " left join (select * from Documents left join Attatchments on (Attatchments.attDocId = Documents.docId and Attatchments.attOrder = 0)) as SimpleDoc"
                + " on SimpleDoc.docId = Assets.assetDocId"
                + " left join (select * from ShareSource group by sourceAssetId order by ShareSource.sourceDate asc) as Source"
                + " on Source.sourceAssetId = Assets.assetId"
                + " where (Assets.assetLocalDeleted = 0 and Assets.assetId = AssetTagsRelation.atrAssetId and atrLocalDeleted = 0"
                + tagWhere + ")"
                + (StringUtils.isEmpty(sortString) ? " order by Assets.assetLastModified desc" : sortString)
                + (limit > 0 ? " limit " + limit : "");
        
        Cursor cursor = LocalDatabaseHelper.database.rawQuery(sqlCommand,
                tagArgs.toArray(new String[0]));
        
        List assets = new ArrayList();
        
        while (cursor.moveToNext()) {
            
            String documentAccountId = CursorUtils.readString(cursor, "sourceAccountId");
            
            // When the requested ids include note or voicenote, rows whose joined sourceAccountId
            // is non-empty are skipped, so only items without a share source account remain. For
            // any other tags every row is kept. Example: with tags ["note"], a row with
            // sourceAccountId x is dropped and a row with an empty value is kept.
            if ((!tagIds.contains("note") && !tagIds.contains("voicenote")) || !StringUtils.isNotEmpty(documentAccountId)) {
                
                AssetDetail asset = AssetDetail.fromCursor(cursor);
                String[] label;
                
                // an asset without a source account is the current account's own
                if (StringUtils.isEmpty(asset.sourceAccountId)) {
                    label = getAccountNameAndAvatar(AppSetting.getAccountId());
                    // label[0] goes to accountName, and label[1], the avatar, goes to sourceLabel.
                    // Each kept row costs one extra Account query through getAccountNameAndAvatar.
                    asset.accountName = label[0];
                    asset.sourceLabel = label[1];
                } else {
                    label = getAccountNameAndAvatar(asset.sourceAccountId);
                    asset.accountName = label[0];
                    asset.sourceLabel = label[1];
                }
                
                assets.add(asset);
            }
        }
        cursor.close();
        
        Logger.info("getSimpleAssetByTag : " + assets.size());
        
        return assets;
    }
    
    /**
     * Uses the context and passphrase stored by an earlier two-argument call. Before such a call
     * both are still unset, so the two-argument form must come first.
     */
    public static BralaVoDbUtil getInstance() {
        return getInstance(appContext, dbName);
    }
    
    /**
     * Synchronized, so only one thread builds the instance. The arguments are stored only while no
     * instance exists; later calls with a different context or passphrase return the existing
     * instance and ignore them.
     */
    public static synchronized BralaVoDbUtil getInstance(Context appContext,
            String dbName) {
        
        if (instance == null) {
            BralaVoDbUtil.appContext = appContext;
            BralaVoDbUtil.dbName = dbName;
            instance = new BralaVoDbUtil();
        }
        
        return instance;
        
    }
    
    /**
     * Returns the first matching Assets row, or null when nothing matches. Any further matches are
     * ignored.
     */
    private static Asset getAsset(String selection,
            String[] selectionArgs) {
        
        Cursor cursor = LocalDatabaseHelper.database.query("Assets", null,
                selection, selectionArgs, null, null, null);
        
        Asset asset = cursor.moveToFirst() ? Asset.fromCursor(cursor) : null;
        cursor.close();
        
        return asset;
    }
    
    /**
     * Returns the request with the smallest reqId greater than id, or null. With stored ids 3, 5
     * and 9, getRequest(5) returns request 9 and getRequest(9) returns null, so passing the last
     * id seen walks the queue in order.
     */
    public static Request getRequest(int id) {
        
        String whereClause = "reqId > " + id;
        String orderBy = "reqId asc";
        String limit = "1";
        
        Cursor cursor = LocalDatabaseHelper.database.query("Request", null,
                whereClause, null, null, null, orderBy, limit);
        
        Request request = cursor.moveToFirst() ? Request.fromCursor(cursor)
                : null;
        cursor.close();
        
        return request;
    }
    
    /**
     * A null tag or null key does nothing. The key is what gets checked against the id column to
     * choose insert or update, while the values written come from the tag itself.
     */
    public static void saveTagWithId(String tagLocalId, Tag tag) {
        if (tag == null || tagLocalId == null) return;
        
        saveEntityKeyed(tagLocalId, tag);
    }
    
    public static void saveContactGroupWithId(String groupLocalId,
            ContactGroup group) {
        if (groupLocalId == null || group == null) return;
        
        saveEntityKeyed(groupLocalId, group);
    }
    
    /**
     * Loads every value of the record's id column and tests the key against that list in memory.
     * When the key is found, the row selected by whereById(savedId) is updated; otherwise the
     * record is inserted. Example: stored ids [t1, t2] and savedId t2 gives an update, savedId t3
     * gives an insert. The read and the write are separate steps, and this method holds no lock
     * around both.
     */
    private static void saveEntityKeyed(String savedId, Record record) {
        List ids = queryColumn(record.getTableName(), record.getIdColumn(),
                null, null);
        
        if (ids.contains(savedId)) {
            updateEntity(savedId, record);
        } else {
            insertEntity(record);
        }
    }
    
    public static void saveAccount(Account account) {
        saveEntity(account);
    }
    
    /**
     * Upserts keyed by the tag's own id; a null tag is ignored.
     */
    public static void saveTag(Tag tag) {
        if (tag != null) {
            saveTagWithId(tag.id, tag);
        }
        
    }
    
    public static void saveAssetTagRelation(AssetTagsRelation relation) {
        saveEntity(relation);
    }
    
    public static void saveContact(Contact contact) {
        saveEntity(contact);
    }
    
    public static void saveContactGroup(ContactGroup group) {
        saveEntity(group);
    }
    
    public static void saveContactGroupRelation(ContactGroupRelation relation) {
        saveEntity(relation);
    }
    
    /**
     * Upsert keyed by the record's own getId().
     */
    private static void saveEntity(Record recordable) {
        saveEntityKeyed(recordable.getId(), recordable);
    }
    
    /**
     * Always inserts, with no check for an existing row.
     */
    public static void saveRequest(Request request) {
        insertEntity(request);
    }
    
    /**
     * Stores both revision strings and resets docLocalEdit to 0. Returns true when at least one
     * Documents row with that id was updated.
     */
    public static boolean updateDocumentRevisions(String docId, String original,
            String revised) {
        ContentValues values = new ContentValues();
        values.put("docOldRevsion", original);
        values.put("docNewRevsion", revised);
        values.put("docLocalEdit", 0);
        
        String where = "docId = ?";
        String[] whereArgs = { String.valueOf(docId), };
        
        long updated = LocalDatabaseHelper.database.update("Documents",
                values, where, whereArgs);
        
        return updated > 0;
    }
    
    /**
     * Returns the column's values as strings, in cursor order, for the rows matching selection; a
     * null selection reads the whole table. If no cursor comes back, the result is an empty list.
     */
    private static List queryColumn(String tableName, String columnName,
            String selection, String[] selectionArgs) {
        ArrayList list = new ArrayList();
        Cursor cursor = LocalDatabaseHelper.database.query(tableName,
                new String[] { columnName, }, selection,
                selectionArgs, null, null, null, null);
        
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex(columnName)));
            }
            
            cursor.close();
        }
        
        return list;
    }
    
    /**
     * Closes the current instance if there is one, deletes the database files, then opens a new
     * empty database. Unlike a plain getInstance call, the new context and passphrase always take
     * effect, because instance is null by the time getInstance runs.
     */
    public static synchronized BralaVoDbUtil reinitialize(Context appContext,
            String dbName) {
        
        if (instance != null) {
            close();
            instance = null;
        }
        
        LocalDatabaseHelper.deleteDatabaseFiles();
        
        return getInstance(appContext, dbName);
    }
    
    public static Asset getAssetById(String assetId) {
        return getAsset("assetId = ?", new String[] { assetId, });
    }
    
    /**
     * Calls clearTables before closeAndReset, then drops the singleton, so the next getInstance
     * call constructs and opens a new one.
     */
    public static void close() {
        LocalDatabaseHelper.clearTables();
        LocalDatabaseHelper.closeAndReset();
        instance = null;
    }
    
    /**
     * The int is concatenated into the where clause rather than bound. Returns true when a row was
     * removed.
     */
    public static boolean deleteRequest(int requestId) {
        String whereClause = "reqId = " + requestId;
        
        return LocalDatabaseHelper.database.delete("Request", whereClause,
                null) > 0;
        
    }
    
    /**
     * Re-points every ContactGroupRelation row whose cgrGroupId equals oldGroupLocalId to
     * newGroupId. For example, all relations on a local group id move to the new id in one update.
     * Returns true when at least one row changed.
     */
    public static boolean updateContactGroupRelationGroup(
            String oldGroupLocalId, String newGroupId) {
        ContentValues values = new ContentValues();
        values.put("cgrGroupId", newGroupId);
        
        String[] selectionArgs = { oldGroupLocalId, };
        
        return LocalDatabaseHelper.database.update(
                "ContactGroupRelation", values, "cgrGroupId = ?",
                selectionArgs) > 0;
    }
    
    /**
     * Writes toUpdateValues() to the row selected by whereById(localId). The where string comes
     * from the record, and no bound arguments are passed.
     */
    private static boolean updateEntity(String localId,
            Record recordable) {
        synchronized (lock) {
            String recordTableName = recordable.getTableName();
            String where = recordable.whereById(localId);
            
            ContentValues values = recordable.toUpdateValues();
            long rowId = LocalDatabaseHelper.database.update(
                    recordTableName, values, where, null);
            
            boolean inserted = (rowId == -1) ? false : true;
            
            return inserted;
        }
    }
    
    /**
     * Inserts toContentValues(). The insert API reports failure as -1, which is mapped to false.
     */
    private static boolean insertEntity(Record recordable) {
        synchronized (lock) {
            ContentValues values = recordable.toContentValues();
            
            long rowId = LocalDatabaseHelper.database.insert(
                    recordable.getTableName(), null, values);
            
            boolean inserted = (rowId == -1) ? false : true;
            
            return inserted;
        }
    }
    
    /**
     * Matches on postLocalId and writes the full toContentValues(), not toUpdateValues(). Returns
     * true when a row changed.
     */
    public static boolean updatePost(Post post) {
        synchronized (lock) {
            String where = "postLocalId = ?";
            String[] whereArgs = { String.valueOf(post.localId), };
            
            long updated = LocalDatabaseHelper.database.update("post",
                    post.toContentValues(), where, whereArgs);
            
            return updated > 0;
        }
    }
    
    public static Asset getAssetByDocId(String docId) {
        return getAsset("assetDocId = ?", new String[] { docId, });
    }
    
    /**
     * Saves assets, then rewrites their tag relations and stores their share sources. Each asset's
     * relations are built from asset.tags before its existing relations are deleted, and are
     * inserted only after the loop. Reversing that order would let deleteAssetTagRelations wipe
     * the new rows. An asset whose tags list is null or empty ends up with no relations.
     */
    public static void saveAssetsWithTags(List entities) {
        insertOrUpdateEntities(new ArrayList(entities));
        
        List relations = new ArrayList();
        List sources = new ArrayList();
        
        for (Iterator iter = entities.iterator(); iter.hasNext();) {
            Asset asset = (Asset) iter.next();
            
            if (asset.tags != null && asset.tags.size() > 0) {
                for (Iterator iterator = asset.tags.iterator(); iterator
                        .hasNext();) {
                    Tag tag = (Tag) iterator.next();
                    
                    relations.add(AssetTagsRelation.create(tag.id, asset.assetId, asset.documentId, false));
                }
            }
            
            if (asset.sources != null)
                sources.addAll(asset.sources);
            
            // Runs for every asset, tagged or not, so its stored relation set becomes exactly the
            // tags given in this save.
            deleteAssetTagRelations(asset.assetId, null);
        }
        
        // Both lists go through the upsert path. Each call reads the ids of one table only, so
        // relations and sources need separate calls.
        insertOrUpdateEntities(new ArrayList(relations));
        insertOrUpdateEntities(new ArrayList(sources));
    }
    
    /**
     * Sets docBody to an empty string on every Documents row. Returns true when the table had at
     * least one row.
     */
    public static boolean clearDocumentBodies() {
        ContentValues values = new ContentValues();
        values.put("docBody", "");
        
        return LocalDatabaseHelper.database.update("Documents", values, null,
                null) > 0;
    }
    
    /**
     * Builds the where clause from whichever ids are non-null, joining them with "and". For
     * example, (a1, t1) gives "atrAssetId = ? and atrTagId = ?" with arguments {a1, t1}, and
     * (null, t1) gives "atrTagId = ?".
     */
    public static boolean deleteAssetTagRelations(String assetId, String tagId) {
        String where = "";
        ArrayList args = new ArrayList();
        
        if (assetId != null) {
            where += "atrAssetId = ?";
            args.add(assetId);
        }
        
        if (tagId != null) {
            if (where.length() > 0) {
                where += " and atrTagId = ?";
            } else {
                where += "atrTagId = ?";
            }
            
            args.add(tagId);
        }
        
        String[] selectionArgs = StringUtils.toArray(args);
        
        return LocalDatabaseHelper.database.delete("AssetTagsRelation",
                where, selectionArgs) > 0;
    }
    
    /**
     * Binds the same value to both placeholders, so it matches only a row whose assetId and
     * assetDocId both equal that value.
     */
    public static Asset getAssetByIdAndDocId(String docIdOrAssetId) {
        String selection = "assetId = ? and assetDocId = ?";
        String[] selectionArgs = { docIdOrAssetId, docIdOrAssetId, };
        
        return getAsset(selection, selectionArgs);
    }
    
    /**
     * Copies the list and routes it through the upsert. Every entry must belong to the same table,
     * since only the first entry's table and id column are read.
     */
    public static void saveEntities(List entities) {
        insertOrUpdateEntities(new ArrayList(entities));
    }
    
    /**
     * Empties attSaveFileName on every Attatchments row. Returns true when at least one row
     * existed.
     */
    public static boolean clearAttachmentFileNames() {
        ContentValues values = new ContentValues();
        values.put("attSaveFileName", "");
        
        return LocalDatabaseHelper.database.update("Attatchments", values, null,
                null) > 0;
    }
    
    /**
     * Removes relation rows for one contact/group pair (found by the composite key, email first),
     * for one contact, or for one group. With both arguments null, where stays null, and a null
     * where clause deletes every row of the table.
     */
    public static boolean deleteContactGroupRelations(String emailAddress,
            String groupId) {
        String where = null;
        ArrayList args = new ArrayList();
        
        if (emailAddress != null && groupId != null) {
            where = "cgrId = ?";
            args.add(ContactGroupRelation.makeKey(emailAddress, groupId));
        } else if (emailAddress != null) {
            where = "cgrContactEmail = ?";
            args.add(emailAddress);
        } else if (groupId != null) {
            where = "cgrGroupId = ?";
            args.add(groupId);
        }
        
        String[] selectionArgs = StringUtils.toArray(args);
        
        return LocalDatabaseHelper.database.delete(
                "ContactGroupRelation", where, selectionArgs) > 0;
    }
    
    /**
     * Builds one download task per Image document, newest docCreateAt first, tagged reqImage and
     * carrying the stored content length.
     */
    public static List getImageRequests() {
        List requests = new ArrayList();
        String sqlQuery = "select docId, docHref, docContentLength from Documents where (docType = 'Image') order by docCreateAt desc";
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlQuery, null);
        while (cursor.moveToNext()) {
            DownloadTask request = new DownloadTask();
            request.docId = CursorUtils.readString(cursor, "docId");
            request.url = CursorUtils.readString(cursor, "docHref");
            request.requestType = "reqImage";
            request.contentLength = CursorUtils.readLong(cursor, "docContentLength");
            
            requests.add(request);
        }
        cursor.close();
        
        return requests;
    }
    
    /**
     * Returns null when no row matches; otherwise returns the document with its attachments sorted
     * by attOrder.
     */
    public static Document getDocument(String docId) {
        Document document = null;
        
        String selection = "docId = ?";
        String[] selectionArgs = { docId, };
        
        Cursor cursor = LocalDatabaseHelper.database.query("Documents",
                null, selection, selectionArgs, null, null, null, null);
        
        if (cursor.moveToFirst()) {
            document = Document.fromCursor(cursor);
            document.attachments = getAttachments(docId);
        }
        cursor.close();
        
        return document;
    }
    
    public static void saveAccounts(List entities) {
        insertOrUpdateEntities(new ArrayList(entities));
    }
    
    /**
     * Uses the same clause building as deleteAssetTagRelations, but flags rows with
     * atrLocalDeleted = 1 instead of removing them. Read queries that test atrLocalDeleted = 0
     * then stop returning those rows.
     */
    public static boolean markAssetTagRelationsDeleted(String assetId,
            String tagId) {
        String where = "";
        ArrayList args = new ArrayList();
        
        if (assetId != null) {
            where += "atrAssetId = ?";
            args.add(assetId);
        }
        
        if (tagId != null) {
            if (where.length() > 0) {
                where += " and atrTagId = ?";
            } else {
                where += "atrTagId = ?";
            }
            
            args.add(tagId);
        }
        
        String[] selectionArgs = StringUtils.toArray(args);
        
        ContentValues values = new ContentValues();
        values.put("atrLocalDeleted", "1");
        
        return LocalDatabaseHelper.database.update("AssetTagsRelation",
                values, where, selectionArgs) > 0;
    }
    
    /**
     * Same as getImageRequests, but for VoiceNote documents and tagged reqVoiceNote.
     */
    public static List getVoiceNoteRequests() {
        List requests = new ArrayList();
        String sqlQuery = "select docId, docHref, docContentLength from Documents where (docType = 'VoiceNote') order by docCreateAt desc";
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlQuery, null);
        while (cursor.moveToNext()) {
            DownloadTask request = new DownloadTask();
            request.docId = CursorUtils.readString(cursor, "docId");
            request.url = CursorUtils.readString(cursor, "docHref");
            request.requestType = "reqVoiceNote";
            request.contentLength = CursorUtils.readLong(cursor, "docContentLength");
            
            requests.add(request);
        }
        cursor.close();
        
        return requests;
    }
    
    /**
     * Looks the document up by docLocalId, then loads its attachments by the id read from the row,
     * not by the local id.
     */
    public static Document getDocumentByLocalId(String localId) {
        Document document = null;
        
        String selection = "docLocalId = ?";
        String[] selectionArgs = { localId, };
        
        Cursor cursor = LocalDatabaseHelper.database.query("Documents",
                null, selection, selectionArgs, null, null, null, null);
        
        if (cursor.moveToFirst()) {
            document = Document.fromCursor(cursor);
            document.attachments = getAttachments(document.id);
        }
        cursor.close();
        
        return document;
    }
    
    /**
     * Soft-delete counterpart of deleteContactGroupRelations with the same three cases. With both
     * arguments null, where is null and every relation row gets flagged.
     */
    public static boolean markContactGroupRelationsDeleted(
            String contactEmail, String groupId) {
        String where = null;
        ArrayList args = new ArrayList();
        
        if (contactEmail != null && groupId != null) {
            where = "cgrId = ?";
            args.add(ContactGroupRelation.makeKey(contactEmail, groupId));
        } else if (contactEmail != null) {
            where = "cgrContactEmail = ?";
            args.add(contactEmail);
        } else if (groupId != null) {
            where = "cgrGroupId = ?";
            args.add(groupId);
        }
        
        String[] selectionArgs = StringUtils.toArray(args);
        
        ContentValues values = new ContentValues();
        values.put("cgrLocalDeleted", 1);
        
        return LocalDatabaseHelper.database.update(
                "ContactGroupRelation", values, where, selectionArgs) > 0;
    }
    
    /**
     * Builds one reqBody task per Web, WebClip or Note document, carrying both stored revision
     * strings. contentLength is fixed at 0.
     */
    public static List getWebRequests() {
        List requests = new ArrayList();
        String sqlQuery = "select docId, docHref, docOldRevsion, docNewRevsion from Documents where (docType = 'Web' or docType = 'WebClip' or docType = 'Note') order by docCreateAt desc";
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlQuery, null);
        while (cursor.moveToNext()) {
            DownloadTask request = new DownloadTask();
            request.docId = CursorUtils.readString(cursor, "docId");
            request.url = CursorUtils.readString(cursor, "docHref");
            request.localVersion = CursorUtils.readString(cursor, "docOldRevsion");
            request.serverVersion = CursorUtils.readString(cursor, "docNewRevsion");
            request.requestType = "reqBody";
            request.contentLength = 0L;
            
            requests.add(request);
        }
        cursor.close();
        
        return requests;
    }
    
    /**
     * Attachments of one document sorted by attOrder ascending; an empty list when there are none.
     */
    public static List getAttachments(String docId) {
        List attachments = new ArrayList();
        String selection = "attDocId = ?";
        String orderBy = "attOrder asc";
        String[] selectionArgs = { docId, };
        
        Cursor cursor = LocalDatabaseHelper.database.query("Attatchments",
                null, selection, selectionArgs, null, null, orderBy, null);
        
        while (cursor.moveToNext()) {
            Attachment attachment = Attachment.fromCursor(cursor);
            
            attachments.add(attachment);
        }
        
        cursor.close();
        
        return attachments;
    }
    
    public static void saveMessages(List entities) {
        insertOrUpdateEntities(new ArrayList(entities));
    }
    
    /**
     * Builds one reqAttachment task per attachment row, newest attCreateAt first. The task's docId
     * holds the owning document's id, not the attachment id.
     */
    public static List getAttachmentRequests() {
        List requests = new ArrayList();
        String sqlQuery = "select attId, attHref, attDocId, attContentLength from Attatchments order by attCreateAt desc";
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlQuery, null);
        while (cursor.moveToNext()) {
            DownloadTask request = new DownloadTask();
            request.docId = CursorUtils.readString(cursor, "attDocId");
            request.url = CursorUtils.readString(cursor, "attHref");
            request.requestType = "reqAttachment";
            request.contentLength = CursorUtils.readLong(cursor, "attContentLength");
            
            requests.add(request);
        }
        cursor.close();
        
        return requests;
    }
    
    /**
     * Single-document form of getWebRequests; returns null when the id is unknown.
     */
    public static DownloadTask getWebRequest(String docId) {
        DownloadTask request = null;
        String sqlQuery = "select docId, docHref, docOldRevsion, docNewRevsion from Documents where docId = ?";
        String[] selectionArgs = { String.valueOf(docId), };
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            request = new DownloadTask();
            request.docId = CursorUtils.readString(cursor, "docId");
            request.url = CursorUtils.readString(cursor, "docHref");
            request.localVersion = CursorUtils.readString(cursor, "docOldRevsion");
            request.serverVersion = CursorUtils.readString(cursor, "docNewRevsion");
            request.requestType = "reqBody";
            request.contentLength = 0L;
        }
        
        cursor.close();
        
        return request;
    }
    
    public static void saveContactGroups(List entities) {
        insertOrUpdateEntities(new ArrayList(entities));
    }
    
    /**
     * Counts every relation row for the tag, including rows flagged atrLocalDeleted.
     */
    public static int countAssetTagRelations(String tagLocalId) {
        String sqlQuery = "select atrId from AssetTagsRelation where atrTagId = ?";
        String[] selectionArgs = { String.valueOf(tagLocalId), };
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlQuery, selectionArgs);
        int count = cursor.getCount();
        cursor.close();
        
        return count;
    }
    
    /**
     * Returns the highest assetSyncKey by the column's sort order, or an empty string when Assets
     * is empty. The whole column is queried, but only the first row is read.
     */
    public static String getLatestAssetSyncKey() {
        String sqlQuery = "select assetSyncKey from Assets order by assetSyncKey desc";
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlQuery, null);
        String syncKey = cursor.moveToNext() ? cursor.getString(0) : "";
        cursor.close();
        
        return syncKey;
    }
    
    /**
     * Same pattern over the session table.
     */
    public static String getLatestSessionSyncKey() {
        String sqlQuery = "select sessionSyncKey from session order by sessionSyncKey desc";
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlQuery, null);
        String syncKey = cursor.moveToNext() ? cursor.getString(0) : "";
        cursor.close();
        
        return syncKey;
    }
    
    public static List getAssetsByTag(String tagId) {
        List tagIds = new ArrayList();
        tagIds.add(tagId);
        
        return getAssetsByTags(tagIds);
    }
    
    public static void savePosts(List entities) {
        insertOrUpdateEntities(new ArrayList(entities));
    }
    
    /**
     * Same pattern over the commentMessage table.
     */
    public static String getLatestCommentMessageSyncKey() {
        String sqlQuery = "select commentMessageSyncKey from commentMessage order by commentMessageSyncKey desc";
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlQuery, null);
        String syncKey = cursor.moveToNext() ? cursor.getString(0) : "";
        cursor.close();
        
        return syncKey;
    }
    
    /**
     * Returns the most recently modified live asset that has a live tag relation, limited to docId
     * when docId is non-empty. With an empty or null docId, the newest such asset of any document
     * is returned. Returns null when nothing matches.
     */
    public static AssetDetail getCurrentAsset(String docId) {
        String sqlCommand = "select * from Assets,AssetTagsRelation"
                + " left join (select * from Documents left join Attatchments on (Attatchments.attDocId = Documents.docId and Attatchments.attOrder = 0)) as SimpleDoc"
                + " on SimpleDoc.docId = Assets.assetDocId"
                + " left join (select * from (select * from ShareSource order by ShareSource.sourceDate asc) group by sourceAssetId) as Source"
                + " on Source.sourceAssetId = Assets.assetId"
                + " where (Assets.assetLocalDeleted = 0 and Assets.assetId = AssetTagsRelation.atrAssetId and atrLocalDeleted = 0"
                + (StringUtils.isNotEmpty(docId) ? " and Assets.assetDocId = ?" : "") + ")"
                + " order by Assets.assetLastModified desc";
        String[] selectionArgs = StringUtils.isNotEmpty(docId) ? new String[] { docId, } : null;
        
        Cursor cursor = LocalDatabaseHelper.database.rawQuery(sqlCommand, selectionArgs);
        AssetDetail asset = cursor.moveToFirst() ? AssetDetail.fromCursor(cursor) : null;
        cursor.close();
        return asset;
    }
    
    public static void saveContactGroupRelations(List entities) {
        insertOrUpdateEntities(new ArrayList(entities));
    }
    
    /**
     * Highest postSyncKey within one session, or an empty string when the session has no posts.
     */
    public static String getLatestPostSyncKey(String sessionId) {
        String sqlQuery = "select postSyncKey from post where postSessionId = ? order by postSyncKey desc";
        String[] selectionArgs = { String.valueOf(sessionId), };
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlQuery, selectionArgs);
        String syncKey = cursor.moveToNext() ? cursor.getString(0) : "";
        cursor.close();
        
        return syncKey;
    }
    
    public static List getTagIds() {
        String[] columns = { "tagId", };
        
        Cursor cursor = LocalDatabaseHelper.database.query("Tags", columns,
                null, null, null, null, null, null);
        
        List tagIds = new ArrayList();
        while (cursor.moveToNext()) {
            String tagId = CursorUtils.readString(cursor, "tagId");
            
            tagIds.add(tagId);
        }
        cursor.close();
        
        return tagIds;
    }
    
    /**
     * Deletes each tag, with its relations, inside one transaction. Any exception skips
     * setTransactionSuccessful, so endTransaction rolls back every deletion in the batch, and the
     * exception itself is not reported. A null list returns before the transaction starts.
     */
    public static void deleteTags(List tagIds) {
        if (tagIds == null) return;
        
        long time = System.currentTimeMillis();
        
        try {
            LocalDatabaseHelper.database.beginTransaction();
            
            for (Iterator iter = tagIds.iterator(); iter.hasNext();) {
                
                deleteTag((String) iter.next());
            }
            
            LocalDatabaseHelper.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            
            LocalDatabaseHelper.database.endTransaction();
            Logger.log("deleteTags : " + tagIds.size(),
                    "Time : " + (System.currentTimeMillis() - time));
        }
    }
    
    /**
     * Returns tags owned by some account other than the current one. Rows whose owner equals the
     * current account id or is empty are excluded. By SQL comparison rules, a null owner fails
     * both tests and is excluded too.
     */
    public static List getNonSystemTags() {
        String selection = "tagShareOwnerId <> ? and tagShareOwnerId <> ?";
        String[] selectionArgs = { AppSetting.getAccountId(), "", };
        
        Cursor cursor = LocalDatabaseHelper.database.query("Tags", null,
                selection, selectionArgs, null, null, null, null);
        
        List tags = new ArrayList();
        while (cursor.moveToNext()) {
            Tag tag = Tag.fromCursor(cursor);
            
            tags.add(tag);
        }
        cursor.close();
        
        return tags;
    }
    
    /**
     * Includes tag ids from relations flagged atrLocalDeleted.
     */
    public static List getTagIdsForDocument(String documentId) {
        String[] columns = { "atrTagId", };
        String selection = "atrDocId = ?";
        String[] selectionArgs = { documentId, };
        
        Cursor cursor = LocalDatabaseHelper.database.query(
                "AssetTagsRelation", columns, selection, selectionArgs,
                null, null, null, null);
        
        List tagIds = new ArrayList();
        while (cursor.moveToNext()) {
            String tagId = CursorUtils.readString(cursor, "atrTagId");
            
            tagIds.add(tagId);
        }
        cursor.close();
        
        return tagIds;
    }
    
    /**
     * For each asset, removes the Assets row, its Documents row, every attachment of that
     * document, and the relations for the tags listed on the asset object. Relations to tags not
     * in asset.tags remain. All of it runs in one transaction, which is rolled back as a whole if
     * any step throws.
     */
    public static void deleteAssetsAndDocuments(List assets) {
        if (assets == null) return;
        
        long time = System.currentTimeMillis();
        
        try {
            LocalDatabaseHelper.database.beginTransaction();
            
            for (Iterator iter = assets.iterator(); iter.hasNext();) {
                
                Asset asset = (Asset) iter.next();
                
                deleteAsset(asset.assetId);
                deleteDocument(asset.documentId);
                
                String[] selectionArgs = { asset.documentId, };
                LocalDatabaseHelper.database.delete("Attatchments",
                        "attDocId = ?", selectionArgs);
                
                List tags = asset.tags;
                if (tags != null && tags.size() > 0) {
                    for (Iterator iterator = tags.iterator(); iterator
                            .hasNext();) {
                        Tag tag = (Tag) iterator.next();
                        
                        deleteAssetTagRelations(asset.assetId, tag.id);
                    }
                }
            }
            
            LocalDatabaseHelper.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            
            LocalDatabaseHelper.database.endTransaction();
            Logger.log("deleteAssetsAndDocuments : " + assets.size(),
                    "Time : " + (System.currentTimeMillis() - time));
        }
    }
    
    /**
     * Returns live, mutable tags. orderBy is passed straight to the query as SQL, and null leaves
     * the order to the database.
     */
    public static List getTagsSorted(String orderBy) {
        ArrayList tags = new ArrayList();
        String selection = "tagImmutable = 0 and tagLocalDeleted = 0";
        
        Cursor cursor = LocalDatabaseHelper.database.query("Tags", null,
                selection, null, null, null, orderBy, null);
        
        while (cursor.moveToNext()) {
            Tag tag = Tag.fromCursor(cursor);
            
            tags.add(tag);
        }
        cursor.close();
        
        return tags;
    }
    
    /**
     * Head of the request queue: the row with the smallest reqId, or null when the queue is empty.
     */
    public static Request getNextRequest() {
        String orderBy = "reqId asc";
        String limit = "1";
        
        Cursor cursor = LocalDatabaseHelper.database.query("Request", null,
                null, null, null, null, orderBy, limit);
        
        Request request = cursor.moveToFirst() ? Request.fromCursor(cursor)
                : null;
        cursor.close();
        
        return request;
    }
    
    /**
     * Like deleteAssetsAndDocuments, but leaves documents and attachments in place.
     */
    public static void deleteAssets(List assets) {
        if (assets == null) return;
        
        long time = System.currentTimeMillis();
        
        try {
            LocalDatabaseHelper.database.beginTransaction();
            
            for (Iterator iter = assets.iterator(); iter.hasNext();) {
                
                Asset asset = (Asset) iter.next();
                
                deleteAsset(asset.assetId);
                
                List tags = asset.tags;
                if (tags != null && tags.size() > 0) {
                    for (Iterator iterator = tags.iterator(); iterator
                            .hasNext();) {
                        Tag tag = (Tag) iterator.next();
                        
                        deleteAssetTagRelations(asset.assetId, tag.id);
                    }
                }
            }
            
            LocalDatabaseHelper.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            
            LocalDatabaseHelper.database.endTransaction();
            Logger.log("deleteAssets : " + assets.size(),
                    "Time : " + (System.currentTimeMillis() - time));
        }
    }
    
    /**
     * Largest reqId, or 0 when the Request table is empty.
     */
    public static int getLastRequestId() {
        int lastId = 0;
        String orderBy = "reqId desc";
        String limit = "1";
        
        String[] columns = { "reqId", };
        Cursor cursor = LocalDatabaseHelper.database.query("Request",
                columns, null, null, null, null, orderBy, limit);
        
        if (cursor.moveToFirst()) {
            lastId = cursor.getInt(cursor.getColumnIndex("reqId"));
        }
        
        cursor.close();
        return lastId;
    }
    
    /**
     * Looks up by tag id; getTagByLocalId does the same lookup on the tagLocalId column.
     */
    public static Tag getTagById(String tagId) {
        String selection = "tagId = ?";
        String[] selectionArgs = { tagId, };
        
        Cursor cursor = LocalDatabaseHelper.database.query("Tags", null,
                selection, selectionArgs, null, null, null, null);
        
        Tag tag = cursor.moveToFirst() ? Tag.fromCursor(cursor) : null;
        cursor.close();
        
        return tag;
    }
    
    /**
     * For each id, deletes the Documents row and every relation whose atrDocId matches. All
     * deletes run in one transaction, which rolls back on any exception.
     */
    public static void deleteDocuments(List ids) {
        long time = System.currentTimeMillis();
        
        try {
            LocalDatabaseHelper.database.beginTransaction();
            
            for (Iterator iter = ids.iterator(); iter.hasNext();) {
                String documentId = (String) iter.next();
                
                deleteDocument(documentId);
                
                String where = "";
                ArrayList args = new ArrayList();
                
                if (documentId != null) {
                    where += "atrDocId = ?";
                    args.add(documentId);
                }
                
                String[] selectionArgs = StringUtils.toArray(args);
                
                LocalDatabaseHelper.database.delete("AssetTagsRelation",
                        where, selectionArgs);
            }
            
            LocalDatabaseHelper.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            
            LocalDatabaseHelper.database.endTransaction();
            Logger.log("deleteDocuments : " + ids.size(),
                    "Time : " + (System.currentTimeMillis() - time));
        }
    }
    
    /**
     * Account ids in cursor order, with empty ones skipped.
     */
    public static List getAccountIds() {
        Cursor cursor = LocalDatabaseHelper.database.query("Account",
                new String[] { "accountId" }, null, null, null, null, null);
        
        List ids = new ArrayList();
        while (cursor.moveToNext()) {
            String accountId = CursorUtils.readString(cursor, "accountId");
            if (StringUtils.isNotEmpty(accountId)) {
                ids.add(accountId);
            }
        }
        
        cursor.close();
        
        return ids;
    }
    
    public static Tag getTagByLocalId(String localId) {
        String selection = "tagLocalId = ?";
        String[] selectionArgs = { localId, };
        
        Cursor cursor = LocalDatabaseHelper.database.query("Tags", null,
                selection, selectionArgs, null, null, null, null);
        
        Tag tag = cursor.moveToFirst() ? Tag.fromCursor(cursor) : null;
        cursor.close();
        
        return tag;
    }
    
    private static void saveAttachments(List list) {
        insertOrUpdateEntities(new ArrayList(list));
    }
    
    /**
     * Returns an empty string when no account has the email. If several accounts match, the last
     * row read wins.
     */
    public static String getAccountIdByEmail(String email) {
        String accountId = "";
        String selection = "accountEmail = ?";
        String[] columns = { "accountId", };
        String[] selectionArgs = { email, };
        
        Cursor cursor = LocalDatabaseHelper.database.query("Account",
                columns, selection, selectionArgs, null, null, null);
        
        while (cursor.moveToNext()) {
            accountId = CursorUtils.readString(cursor, "accountId");
        }
        cursor.close();
        
        return accountId;
    }
    
    /**
     * Live contacts, ordered by name.
     */
    public static List getContacts() {
        String selection = "contactLocalDeleted = 0";
        String orderBy = "contactName asc";
        
        Cursor cursor = LocalDatabaseHelper.database.query("Contact", null,
                selection, null, null, null, orderBy);
        
        List contacts = new ArrayList();
        while (cursor.moveToNext()) {
            contacts.add(Contact.fromCursor(cursor));
        }
        cursor.close();
        
        return contacts;
    }
    
    /**
     * Turns each session's member id list into SessionMember rows and upserts them together.
     * Sessions with a null or empty member list add nothing, and rows for members no longer listed
     * are not removed.
     */
    private static void saveSessionMembers(List sessions) {
        List sessionMembers = new ArrayList();
        
        for (Iterator iter = sessions.iterator(); iter.hasNext();) {
            Session session = (Session) iter.next();
            
            if (session.members != null && session.members.size() > 0) {
                
                for (Iterator iterator = session.members.iterator(); iterator
                        .hasNext();) {
                    String memberId = (String) iterator.next();
                    
                    SessionMember sm = new SessionMember();
                    sm.accountId = memberId;
                    sm.sessionId = session.sessionId;
                    sessionMembers.add(sm);
                    
                }
            }
            
        }
        
        insertOrUpdateEntities(new ArrayList(sessionMembers));
    }
    
    /**
     * Maps each live group id to its member Credentials in first-seen order; the LinkedHashMap
     * keeps iteration in the query's contactName ordering. The Credentials fields are reused: key
     * holds the email, value the name, label the accountAvatar column, extra the group id and note
     * the group name.
     */
    public static Map getContactGroupsWithContacts() {
        // The live-relation test sits inside the left join's on clause. A group whose relations
        // are all flagged therefore still produces rows, but with null contact columns; those rows
        // create the group's entry with an empty list and add no member.
        String query = "select * from ContactGroup left join ( "
                + "select * from ContactGroupRelation left join ( "
                + "select * from Contact"
                + " ) as SimpleContact on (ContactGroupRelation.cgrContactEmail = SimpleContact.contactEmail and ContactGroupRelation.cgrLocalDeleted = 0)"
                + " ) as SimpleContactRelation on (SimpleContactRelation.cgrGroupId = ContactGroup.groupId)"
                + " where ContactGroup.groupLocalDeleted = 0  order by contactName asc";
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(query, null);
        Map groups = new LinkedHashMap();
        
        while (cursor.moveToNext()) {
            Credentials credentials = new Credentials();
            credentials.key = CursorUtils.readString(cursor, "contactEmail");
            credentials.value = CursorUtils.readString(cursor, "contactName");
            credentials.label = CursorUtils.readString(cursor, "accountAvatar");
            credentials.extra = CursorUtils.readString(cursor, "groupId");
            credentials.note = CursorUtils.readString(cursor, "groupName");
            
            if (!groups.containsKey(credentials.extra)) {
                List group = new ArrayList();
                groups.put(credentials.extra, group);
            }
            
            // Rows without a contact email only make sure the group exists in the map.
            if (credentials.key != null && credentials.key.length() > 0) {
                List group = (List) groups.get(credentials.extra);
                
                /*
                 * Search the group list for a given credentials member. If
                 * found, do not re-add the credentials.
                 */
                int index;
                // Linear scan by email. If the loop reaches the end, the email is new and is
                // appended, so a contact reached through two relation rows is listed once per
                // group.
                for (index = 0; index < group.size(); index++) {
                    Credentials test = (Credentials) group.get(index);
                    
                    if (test.key.equals(credentials.key)) break;
                }
                
                if (index == group.size()) {
                    group.add(credentials);
                }
            }
        }
        cursor.close();
        
        return groups;
    }
    
    public static Account getAccount(String accountId) {
        String selection = "accountId = ?";
        String[] selectionArgs = { accountId, };
        
        Cursor cursor = LocalDatabaseHelper.database.query("Account", null,
                selection, selectionArgs, null, null, null);
        
        Account account = cursor.moveToFirst() ? Account.fromCursor(cursor)
                : null;
        cursor.close();
        
        return account;
    }
    
    // rows whose id already exists in the table are updated, the rest inserted
    private static void insertOrUpdateEntities(List list) {
        // An empty list returns at once. Otherwise the first element's table and id column are
        // used for the whole list, so every element must be a Record of that table. Example:
        // stored ids [a, b] and records a and c put a in the update batch and c in the insert
        // batch. The id list is read only once, so two records in the list sharing a new id both
        // land in the insert batch.
        if (list.size() <= 0) return;
        
        List ids = queryColumn(((Record) list.get(0)).getTableName(),
                ((Record) list.get(0)).getIdColumn(), null, null);
        List toInsert = new ArrayList();
        List toUpdate = new ArrayList();
        
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Record record = (Record) iter.next();
            if (ids.contains(record.getId())) {
                toUpdate.add(record);
            } else {
                toInsert.add(record);
            }
        }
        
        // Inserts run before updates, each batch in its own transaction, so a failure in one batch
        // does not undo the other.
        insertEntities(toInsert);
        updateEntities(toUpdate);
    }
    
    /**
     * Live groups other than the fixed default_group created by createDefaultGroup.
     */
    public static List getContactGroups() {
        String selection = "groupLocalDeleted = 0 and groupId <> 'default_group'";
        
        Cursor cursor = LocalDatabaseHelper.database.query(
                "ContactGroup", null, selection, null, null, null, null);
        
        List groups = new ArrayList();
        while (cursor.moveToNext()) {
            groups.add(ContactGroup.fromCursor(cursor));
        }
        cursor.close();
        
        return groups;
    }
    
    public static Contact getContactByEmail(String email) {
        String selection = "contactEmail = ?";
        String[] selectionArgs = { email, };
        
        Cursor cursor = LocalDatabaseHelper.database.query("Contact", null,
                selection, selectionArgs, null, null, null);
        
        Contact contact = cursor.moveToFirst() ? Contact.fromCursor(cursor)
                : null;
        cursor.close();
        
        return contact;
    }
    
    /**
     * Inserts all records in one transaction under the shared lock. If an exception occurs, it is
     * logged, the transaction rolls back and false is returned. An empty list returns false
     * without touching the database. The nested insertEntity calls take the same lock again, which
     * Java monitors allow because they are reentrant.
     */
    private static boolean insertEntities(List entities) {
        synchronized (lock) {
            boolean saved = false;
            if (entities.size() != 0) {
                long time = System.currentTimeMillis();
                
                try {
                    LocalDatabaseHelper.database.beginTransaction();
                    
                    for (Iterator inserter = entities.iterator(); inserter
                            .hasNext();) {
                        insertEntity((Record) inserter.next());
                    }
                    
                    LocalDatabaseHelper.database.setTransactionSuccessful();
                    saved = true;
                } catch (Exception e) {
                    Logger.info("insertEntities rolled back : " + e);
                } finally {
                    
                    LocalDatabaseHelper.database.endTransaction();
                    Logger.log(
                            "insertContentValuesables "
                                    + entities.get(0).getClass().getSimpleName()
                                    + " : " + entities.size(), "Time : "
                                    + (System.currentTimeMillis() - time));
                }
            }
            
            return saved;
        }
    }
    
    /**
     * Returns an empty string when no contact has the email.
     */
    public static String getContactName(String email) {
        String returnValue = "";
        String selection = "contactEmail = ?";
        String[] columns = { "contactName", };
        String[] selectionArgs = { email, };
        
        Cursor cursor = LocalDatabaseHelper.database.query("Contact",
                columns, selection, selectionArgs, null, null, null);
        
        if (cursor.moveToFirst()) {
            returnValue = CursorUtils.readString(cursor, "contactName");
        }
        cursor.close();
        
        return returnValue;
    }
    
    /**
     * Inner join with post, so messages whose post is not stored are left out. Results come newest
     * commentMessageDate first.
     */
    public static List getCommentMessages() {
        String sqlQuery = "select * from commentMessage,post where commentMessagePostId = postId order by commentMessageDate desc";
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlQuery, null);
        
        List messages = new ArrayList();
        while (cursor.moveToNext()) {
            messages.add(SimpleCommentMessage.fromCursor(cursor));
        }
        cursor.close();
        
        return messages;
    }
    
    /**
     * Update counterpart of insertEntities. Each record is located through updateEntity by its own
     * getId().
     */
    private static boolean updateEntities(List entities) {
        synchronized (lock) {
            boolean saved = false;
            if (entities.size() != 0) {
                long time = System.currentTimeMillis();
                
                try {
                    LocalDatabaseHelper.database.beginTransaction();
                    
                    for (Iterator updater = entities.iterator(); updater.hasNext();) {
                        Record recordable = (Record) updater.next();
                        
                        updateEntity(recordable.getId(), recordable);
                    }
                    
                    LocalDatabaseHelper.database.setTransactionSuccessful();
                    saved = true;
                } catch (Exception e) {
                    Logger.info("updateEntities rolled back : " + e);
                } finally {
                    
                    LocalDatabaseHelper.database.endTransaction();
                    Logger.log(
                            "updateContentValuesables : " + entities.size(),
                            "Time : " + (System.currentTimeMillis() - time));
                }
            }
            
            return saved;
        }
    }
    
    /**
     * The value held in the variable named selection is actually the orderBy argument. It sorts by
     * commentMessageDate descending with limit 1, giving the newest message's id, or an empty
     * string when there is none.
     */
    public static String getLatestCommentMessageId() {
        String selection = "commentMessageDate desc";
        String limit = "1";
        
        Cursor cursor = LocalDatabaseHelper.database.query(
                "commentMessage", new String[] { "commentMessageId", },
                null, null, null, null, selection, limit);
        
        String commentMessageId = cursor.moveToFirst()
                ? CursorUtils.readString(cursor, "commentMessageId") : "";
        cursor.close();
        
        return commentMessageId;
    }
    
    /**
     * Contacts whose email appears in a live relation to the group. Contact rows flagged
     * contactLocalDeleted are not filtered out here.
     */
    public static List getContactsInGroup(String groupId) {
        String sqlCommand = "select * from Contact where contactEmail in"
                + " (select cgrContactEmail from ContactGroupRelation where cgrGroupId = ?"
                + " and cgrLocalDeleted = 0)";
        String[] selectionArgs = { String.valueOf(groupId), };
        
        Cursor cursor = LocalDatabaseHelper.database
                .rawQuery(sqlCommand, selectionArgs);
        
        List contacts = new ArrayList();
        while (cursor.moveToNext()) {
            contacts.add(Contact.fromCursor(cursor));
        }
        cursor.close();
        
        return contacts;
    }
    
    public static ContactGroup getGroup(String groupId) {
        String selection = "groupId = ?";
        String[] selectionArgs = { groupId, };
        
        Cursor cursor = LocalDatabaseHelper.database.query(
                "ContactGroup", null, selection, selectionArgs, null, null,
                null);
        
        ContactGroup group = cursor.moveToFirst() ? ContactGroup
                .fromCursor(cursor) : null;
        cursor.close();
        
        return group;
    }
    
    /**
     * Builds the fixed group with id default_group and name All and upserts it, so calling it
     * again rewrites the same row instead of adding another.
     */
    public static void createDefaultGroup() {
        ContactGroup group = new ContactGroup();
        group.id = "default_group";
        group.name = "All";
        
        saveEntity(group);
    }
    
    /**
     * Returns an empty string when no group has the id.
     */
    public static String getGroupName(String groupId) {
        String name = "";
        String selection = "groupId = ?";
        String[] columns = { "groupName", };
        String[] selectionArgs = { groupId, };
        
        Cursor cursor = LocalDatabaseHelper.database.query(
                "ContactGroup", columns, selection, selectionArgs, null,
                null, null);
        
        if (cursor.moveToFirst()) {
            name = CursorUtils.readString(cursor, "groupName");
        }
        cursor.close();
        
        return name;
    }
    
    /**
     * Empties the session, sessionMembers and post tables with three separate deletes, not inside
     * a transaction.
     */
    public static void clearSessionData() {
        LocalDatabaseHelper.database.delete("session", null, null);
        LocalDatabaseHelper.database.delete("sessionMembers", null, null);
        LocalDatabaseHelper.database.delete("post", null, null);
    }
    
    public static ContactGroup getGroupByLocalId(String localId) {
        String selection = "groupLocalId = ?";
        String[] selectionArgs = { localId, };
        
        Cursor cursor = LocalDatabaseHelper.database.query(
                "ContactGroup", null, selection, selectionArgs, null, null,
                null);
        
        ContactGroup group = cursor.moveToFirst() ? ContactGroup
                .fromCursor(cursor) : null;
        cursor.close();
        
        return group;
    }
    
    /**
     * A null asset id is bound as an empty string. Returns the newest ShareSource row by
     * sourceDate, or null.
     */
    public static ShareSource getShareSource(String assetId) {
        String[] selectionArgs = { (assetId == null ? "" : assetId), };
        
        Cursor cursor = LocalDatabaseHelper.database.query(
                "ShareSource", null, "sourceAssetId = ?", selectionArgs,
                null, null, "sourceDate desc");
        
        ShareSource source = cursor.moveToFirst() ? ShareSource
                .fromCursor(cursor) : null;
        cursor.close();
        
        return source;
    }
    
    /**
     * Builds Session objects with only sessionId, docId and syncKey filled in; members are not
     * loaded.
     */
    public static List getSessionsByDocument(String docId) {
        String selection = "sessionDocId = ?";
        String[] selectionArgs = { String.valueOf(docId), };
        
        Cursor cursor = LocalDatabaseHelper.database.query("session", null,
                selection, selectionArgs, null, null, null);
        
        List sessions = new ArrayList();
        while (cursor.moveToNext()) {
            Session session = new Session();
            session.sessionId = CursorUtils.readString(cursor, "sessionId");
            session.docId = CursorUtils.readString(cursor, "sessionDocId");
            session.syncKey = CursorUtils.readString(cursor, "sessionSyncKey");
            
            sessions.add(session);
        }
        cursor.close();
        
        return sessions;
    }
    
    /**
     * Instance method, so it needs an instance from getInstance. Saves the document row first,
     * then upserts its attachments when it has any.
     */
    public final void saveDocument(Document document) {
        saveEntity(document);
        if (document.attachments != null && document.attachments.size() > 0) {
            saveAttachments(document.attachments);
        }
    }
    
    public final void savePost(Post post) {
        List posts = new ArrayList();
        posts.add(post);
        savePosts(posts);
    }
    
    /**
     * Upserts all documents, then gathers every attachment of every document into one list, so
     * they go through a single upsert call and a single read of the table's ids.
     */
    public final void saveDocuments(List documents) {
        insertOrUpdateEntities(new ArrayList(documents));
        
        List attachments = new ArrayList();
        for (Iterator iter = documents.iterator(); iter.hasNext();) {
            Document document = (Document) iter.next();
            
            if (document.attachments != null && document.attachments.size() > 0) {
                attachments.addAll(document.attachments);
            }
        }
        
        if (attachments.size() > 0) {
            saveAttachments(attachments);
        }
    }
    
    /**
     * A null list returns without writing anything. Contacts are saved first, then the Account
     * objects attached to them; contacts with no account are skipped.
     */
    public final void saveContacts(List contacts) {
        if (contacts != null) {
            insertOrUpdateEntities(new ArrayList(contacts));
        } else {
            return;
        }
        
        List accounts = new ArrayList();
        for (Iterator iter = contacts.iterator(); iter.hasNext();) {
            Contact contact = (Contact) iter.next();
            if (contact.account != null) {
                accounts.add(contact.account);
            }
        }
        
        saveAccounts(accounts);
    }
    
    /**
     * Upserts the session rows, then their member rows through saveSessionMembers.
     */
    public final void saveSessions(List sessions) {
        insertOrUpdateEntities(new ArrayList(sessions));
        saveSessionMembers(sessions);
    }
    
}

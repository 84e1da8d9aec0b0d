/*
 * Defines the SQLCipher-backed local database. A helper builds sixteen tables on a new file, for
 * documents, assets, attachments, tags, accounts, contacts, sessions, posts and comments, and it
 * upgrades older files step by step to version 9. The open database lives in one static field
 * shared by the whole app, and the static methods close, empty or discard it. closeAndReset closes
 * and nulls that field, then deletes the database directory. clearTables instead keeps the files
 * and schema and only removes rows.
 */
package kotg.bralavo.database;

import android.content.Context;

import com.bralavo.MyApp;

import kotg.bralavo.util.FileUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Database Helper class
 */

final public class LocalDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared handle used by close, closeAndReset and clearTables. Nothing in this class opens a
     * database or assigns one to it; closeAndReset only sets it to null. clearTables dereferences
     * it without a check, so it must hold an open database before that call. close and
     * closeAndReset do nothing when it is null.
     */
    public static SQLiteDatabase database;

    public LocalDatabaseHelper(Context context) {
        // Version 9 is matched by the oldVersion <= 8 step in onUpgrade. Raising it needs both a
        // matching onUpgrade step and the same change in onCreate.
        super(context, "kotg.db3", null, 9);
    }

    /**
     * Create Database Tables
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /*
         * Local Document Table
         */
        db.execSQL("CREATE TABLE Documents (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[docId] TEXT," +
                "[docUrl] TEXT," +
                "[docHref] TEXT," +
                "[docRHref] TEXT," +
                "[docType] TEXT," +
                "[docWebTitle] TEXT," +
                "[docWebDigest] TEXT," +
                "[docImageName] TEXT," +
                "[docImageFileName] TEXT," +
                "[docContentLength] INTEGER," +
                "[docBody] TEXT," +
                "[docCreateAt] INTEGER," +
                "[docNoteAuthor] TEXT," +
                "[docOldRevsion] TEXT," +
                "[docNewRevsion] TEXT," +
                "[docLocalId] TEXT," +
                "[docLocalEdit] INTEGER," +
                "[docLocalDeleted] INTEGER" +
                ")");

        /*
         * Local Asset Table
         */
        db.execSQL("CREATE TABLE Assets (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[assetId] TEXT," +
                "[assetDocId] TEXT," +
                "[assetSyncKey] TEXT," +
                "[assetHighLight] TEXT," +
                "[assetAnnotation] TEXT," +
                "[assetLastModified] INTEGER," +
                "[assetCreateAt] INTEGER," +
                "[assetLocalDeleted] INTEGER" +
                ")");
        /*
         * Local Attatchment Table
         */
        db.execSQL("CREATE TABLE Attatchments (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[attId] TEXT," +
                "[attDocId] TEXT," +
                "[attUrl] TEXT," +
                "[attHref] TEXT," +
                "[attSaveFileName] TEXT," +
                "[attCreateAt] INTEGER," +
                "[attOrder] INTEGER," +
                "[attLocalDeleted] INTEGER," +
                "[attContentLength] INTEGER" +
                ")");
        /*
         * Local Request Table
         */
        db.execSQL("CREATE TABLE Request (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[reqId] INTEGER," +
                "[reqType] INTEGER," +
                "[reqData] BLOB" +
                ")");
        /*
         * Local Tag Table
         */
        db.execSQL("CREATE TABLE Tags (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[tagId] TEXT," +
                "[tagLabel] TEXT," +
                "[tagImmutable] INTEGER," +
                "[tagLocalId] TEXT," +
                "[tagLocalDeleted] INTEGER," +
                "[tagShareOwnerId] TEXT," +
                "[tagShareUserList] TEXT," +
                "[tagAdminContent] INTEGER" +
                ")");
        /*
         * Local Asset-Tag Relation Table
         */
        db.execSQL("CREATE TABLE AssetTagsRelation (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[atrId] TEXT," +
                "[atrTagId] TEXT," +
                "[atrAssetId] TEXT," +
                "[atrDocId] TEXT," +
                "[atrLocalDeleted] INTEGER," +
                "[atrLocalId] TEXT," +
                "[atrLocalRelation] INTEGER" +
                ")");
        /*
         * Local Account Table
         */
        db.execSQL("CREATE TABLE Account (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[accountId] TEXT," +
                "[accountName] TEXT," +
                "[accountEmail] TEXT," +
                "[accountAvatar] TEXT," +
                "[accountProfession] TEXT," +
                "[accountPhoneNumber] TEXT," +
                "[accountRegisteredAt] INTEGER," +
                "[accountAdmin] INTEGER" +
                ")");
        /*
         * Local Contact Table
         */
        db.execSQL("CREATE TABLE Contact (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[contactEmail] TEXT," +
                "[contactName] TEXT," +
                "[contactAccountId] TEXT," +
                "[contactLocalDeleted] INTEGER," +
                "[contactLocalCreated] INTEGER" +
                ")");
        /*
         * Local ContactGroup Table
         */
        db.execSQL("CREATE TABLE ContactGroup (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[groupId] TEXT," +
                "[groupName] TEXT," +
                "[groupLocalId] TEXT," +
                "[groupLocalDeleted] INTEGER" +
                ")");
        /*
         * Local ContactGroup-Contact Relation Table
         */
        db.execSQL("CREATE TABLE ContactGroupRelation (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[cgrId] TEXT," +
                "[cgrGroupId] TEXT," +
                "[cgrContactEmail] TEXT," +
                "[cgrLocalId] TEXT," +
                "[cgrLocalDeleted] INTEGER" +
                ")");
        /*
         * ShareSource Model Table
         */
        db.execSQL("CREATE TABLE ShareSource (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[sourceId] TEXT," +
                "[sourceAssetId] TEXT," +
                "[sourceAccountId] TEXT," +
                "[sourceComment] TEXT," +
                "[sourceDate] INTEGER" +
                ")");
        /*
         * Avatar Model Table
         */
        db.execSQL("CREATE TABLE avatars (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[avatarUrl] TEXT" +
                ")");

        /*
         * session table
         */
        db.execSQL("CREATE TABLE session (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[sessionId] TEXT," +
                "[sessionDocId] TEXT," +
                "[sessionSyncKey] TEXT" +
                ")");
        /*
         * sessionMember table
         */
        db.execSQL("CREATE TABLE sessionMembers (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[smId] TEXT," +
                "[smSessionId] TEXT," +
                "[smAccountId] TEXT" +
                ")");
        /*
         * post table
         */
        db.execSQL("CREATE TABLE post (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[postId] TEXT," +
                "[postDocId] TEXT," +
                "[postLocalId] TEXT," +
                "[postSessionId] TEXT," +
                "[postAuthorId] TEXT," +
                "[postBody] TEXT," +
                "[postSyncKey] TEXT," +
                "[postDate] INTEGER" +
                ")");
        /*
         * commentMessage table
         */
        db.execSQL("CREATE TABLE commentMessage (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[commentMessageId] TEXT," +
                "[commentMessagePostId] TEXT," +
                "[commentMessageUserId] TEXT," +
                "[commentMessageTitle] TEXT," +
                "[commentMessageSyncKey] TEXT," +
                "[commentMessageDate] INTEGER" +
                ")");
    }

    /**
     * Upgrade Database
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The steps are independent if blocks, not else-if, so they run cumulatively. A version 1
        // file runs every block in order up to the version 8 step. Running them all must end in
        // the same schema that onCreate builds.
        if (oldVersion <= 1) {
            // Version 1 files lack these four conversation tables, so this step creates them with
            // the same columns onCreate uses, and an edit to any of these definitions in one place
            // needs the same edit in the other. None of the four statements uses IF NOT EXISTS, so
            // the step assumes none of these tables is present yet.
            db.execSQL("CREATE TABLE session (" +
                    "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[sessionId] TEXT," +
                    "[sessionDocId] TEXT," +
                    "[sessionSyncKey] TEXT" +
                    ")");
            db.execSQL("CREATE TABLE sessionMembers (" +
                    "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[smId] TEXT," +
                    "[smSessionId] TEXT," +
                    "[smAccountId] TEXT" +
                    ")");
            db.execSQL("CREATE TABLE post (" +
                    "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[postId] TEXT," +
                    "[postDocId] TEXT," +
                    "[postLocalId] TEXT," +
                    "[postSessionId] TEXT," +
                    "[postAuthorId] TEXT," +
                    "[postBody] TEXT," +
                    "[postSyncKey] TEXT," +
                    "[postDate] INTEGER" +
                    ")");
            db.execSQL("CREATE TABLE commentMessage (" +
                    "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "[commentMessageId] TEXT," +
                    "[commentMessagePostId] TEXT," +
                    "[commentMessageUserId] TEXT," +
                    "[commentMessageTitle] TEXT," +
                    "[commentMessageSyncKey] TEXT," +
                    "[commentMessageDate] INTEGER" +
                    ")");
        }

        // From here each step adds columns with ALTER TABLE. Trace for oldVersion 5: the blocks
        // for 1 to 4 are skipped, then the blocks for 5, 6, 7 and 8 add accountAdmin,
        // assetHighLight, assetAnnotation and tagAdminContent in that order. Rows already in the
        // table take the column default rather than NULL.
        if (oldVersion <= 2) {
            db.execSQL("alter table Documents" +
                    " add docRHref text default ''");
        }
        if (oldVersion <= 3) {
            // Code reading attContentLength may meet 0 on upgraded files but NULL on files built
            // by onCreate when no value was written, because only this step gives the column a
            // default.
            db.execSQL("alter table Attatchments" +
                    " add attContentLength INTEGER default 0");
        }
        // Both share columns arrive in the same step, so any Tags table at version 5 or later has
        // both. The step fails if either column already exists, since SQLite rejects a duplicate
        // column name.
        if (oldVersion <= 4) {
            db.execSQL("alter table Tags" +
                    " add tagShareOwnerId text default ''");
            db.execSQL("alter table Tags" +
                    " add tagShareUserList text default ''");
        }
        if (oldVersion <= 5) {
            db.execSQL("alter table Account" +
                    " add accountAdmin INTEGER default 0");
        }
        if (oldVersion <= 6) {
            db.execSQL("alter table Assets" +
                    " add assetHighLight text default ''");
        }
        // Assets gets its second added column one version after assetHighLight; a version 7 file
        // runs only this block and the next for its upgrade.
        if (oldVersion <= 7) {
            db.execSQL("alter table Assets" +
                    " add assetAnnotation text default ''");
        }
        // Only block run for a version 8 file, taking it to the version 9 schema.
        if (oldVersion <= 8) {
            db.execSQL("alter table Tags" +
                    " add tagAdminContent INTEGER default 0");
        }
    }

    /**
     * Closes only the static handle, and the field keeps its reference to the closed database. The
     * base class close is not called here. Does nothing when the field is null.
     */
    @Override
    public void close() {
        if (database != null) database.close();
    }

    /**
     * Full reset. The handle is closed before the files are removed, so they are not deleted from
     * under an open connection. The field is nulled so later null checks in close and
     * closeAndReset see no database. Files are deleted even when the field was already null.
     */
    public static void closeAndReset() {
        // close the open database
        if (database != null) {
            database.close();
            database = null;
        }
        // remove the database files
        deleteDatabaseFiles();
    }

    public static void deleteDatabaseFiles() {
        // Builds the databases directory path from the package name, so a package named a.b gives
        // data/data/a.b/databases. The whole directory, not just kotg.db3, goes to
        // FileUtils.deleteDirectory. Reads MyApp.appContext, so that must be set before the call.
        FileUtils.deleteDirectory("data/data/" + MyApp.appContext.getPackageName() + "/databases");
    }

    // clear all database data
    public static void clearTables() {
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
    }
}

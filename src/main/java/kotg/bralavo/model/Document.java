package kotg.bralavo.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.JsonHelper;
import kotg.bralavo.util.StringUtils;
import org.b.b_2;
import org.b.c_2;
import org.b.d;

public final class Document implements Record {
    public String id;
    public String url;
    public String href;
    public String type;
    public String title;
    public String digest;
    public String imageName;
    public String imageFileName;
    public int contentLength;
    public long createdAt;

    /**
     * Raw list set only by fromJson for Web and WebClip documents; fromCursor leaves it null and
     * toContentValues does not store it.
     */
    public List attachments;
    /**
     * Starts empty so a document built by fromJson writes an empty body rather than null;
     * fromCursor overwrites it from the row.
     */
    public String body = "";
    public String noteAuthor;
    public String oldRevision;
    public String newRevision;

    /**
     * The three local fields are stored as 1/0 integers for the booleans and a string id; fromJson
     * resets them to not edited with an empty local id.
     */
    public boolean localDeleted;
    public String localId;
    public boolean localEdit;

    /**
     * Loads every stored column of the current row; attachments and body defaults do not apply
     * here, attachments stay null.
     */
    public static Document fromCursor(Cursor c) {
        Document document = new Document();
        document.id = CursorUtils.readString(c, "docId");
        document.createdAt = CursorUtils.readLong(c, "docCreateAt");
        document.href = CursorUtils.readString(c, "docHref");
        document.imageFileName = CursorUtils.readString(c, "docImageFileName");
        document.imageName = CursorUtils.readString(c, "docImageName");
        document.contentLength = CursorUtils.readInt(c, "docContentLength");
        document.type = CursorUtils.readString(c, "docType");
        document.url = CursorUtils.readString(c, "docUrl");
        document.digest = CursorUtils.readString(c, "docWebDigest");
        document.title = CursorUtils.readString(c, "docWebTitle");
        document.body = CursorUtils.readString(c, "docBody");
        document.noteAuthor = CursorUtils.readString(c, "docNoteAuthor");
        document.oldRevision = CursorUtils.readString(c, "docOldRevsion");
        document.newRevision = CursorUtils.readString(c, "docNewRevsion");
        document.localDeleted = CursorUtils.readBoolean(c, "docLocalDeleted");
        document.localId = CursorUtils.readString(c, "docLocalId");
        document.localEdit = CursorUtils.readBoolean(c, "docLocalEdit");
        return document;
    }

    /**
     * Returns null for null input. createdAt stays 0 when the JSON has no usable date.
     */
    public static Document fromJson(d o) {
        if (o == null)
            return null;

        Document document = new Document();

        if (JsonHelper.optDate(o, "createdAt") != null) {
            document.createdAt = JsonHelper.optDate(o, "createdAt").getTime();
        }
        // "rhref" wins when present; a blank value falls back to "href".
        document.href = JsonHelper.optString(o, "rhref");
        if (StringUtils.isBlank(document.href)) {
            document.href = JsonHelper.optString(o, "href");
        }

        document.id = JsonHelper.optString(o, "id");

        document.type = JsonHelper.optString(o, "type");
        document.url = JsonHelper.optString(o, "url");

        document.localEdit = false;
        document.localId = "";

        document.digest = JsonHelper.optString(o, "digest");
        document.title = JsonHelper.optString(o, "title");

        // Type matching ignores case, so "image" and "IMAGE" both take the file branch; any other
        // type keeps only the common fields.
        if (document.type.equalsIgnoreCase("File")
                || document.type.equalsIgnoreCase("Image")
                || document.type.equalsIgnoreCase("VoiceNote")) {
            document.imageFileName = JsonHelper.optString(o, "filename");
            document.imageName = JsonHelper.optString(o, "name");
            document.contentLength = JsonHelper.optInt(o, "contentLength");
        } else if (document.type.equalsIgnoreCase("Web") || document.type.equalsIgnoreCase("WebClip")) {
            // When this lookup yields null, attachments stays null; otherwise a list is set even
            // if it ends up empty.
            b_2 a = o.k("attachments");
            if (a != null) {
                List<Attachment> attachments = new ArrayList<>();
                for (int i = 0; i < a.a(); i++) {
                    try {
                        // An entry whose read throws c_2 is skipped, so the list can hold fewer
                        // items than the JSON array.
                        d item = a.e(i);
                        Attachment attachment = new Attachment();
                        attachment.documentId = document.id;
                        attachment.createdAt = document.createdAt;
                        attachment.href = JsonHelper.optString(item, "href");
                        attachment.order = JsonHelper.optInt(item, "order");
                        attachment.url = JsonHelper.optString(item, "url");
                        attachment.contentLength = JsonHelper.optLong(item, "contentLength");
                        // attachment id combines its url with the owning document id
                        attachment.id = URLEncoder.encode(attachment.url + document.id);
                        attachments.add(attachment);
                    } catch (c_2 e) {
                    }
                }
                document.attachments = attachments;
            }
        } else if (document.type.equalsIgnoreCase("Note")) {
            // The note revision from JSON goes into newRevision; oldRevision is left null here.
            document.noteAuthor = JsonHelper.optString(o, "author");
            document.newRevision = JsonHelper.optString(o, "revsion");
        }

        return document;
    }

    @Override
    public String whereById(String id) {
        // The id is quoted for SQL, so an id of a'b gives docId = 'a''b', and a null id becomes
        // the quoted text 'null'.
        return "docId = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("docId", id);
        v.put("docHref", href);
        v.put("docImageFileName", imageFileName);
        v.put("docImageName", imageName);
        v.put("docContentLength", contentLength);
        v.put("docType", type);
        v.put("docUrl", url);
        v.put("docWebDigest", digest);
        v.put("docWebTitle", title);
        v.put("docCreateAt", createdAt);
        v.put("docBody", body);
        v.put("docNoteAuthor", noteAuthor);
        v.put("docOldRevsion", oldRevision);
        v.put("docNewRevsion", newRevision);
        v.put("docLocalDeleted", localDeleted ? 1 : 0);
        v.put("docLocalId", localId);
        v.put("docLocalEdit", localEdit ? 1 : 0);
        return v;
    }

    @Override
    public ContentValues toUpdateValues() {
        // Removing docLocalId keeps the stored local id when an existing row is updated from
        // server data.
        ContentValues v = toContentValues();
        v.remove("docLocalId");
        return v;
    }

    @Override
    public String getTableName() {
        return "Documents";
    }

    @Override
    public String getIdWhereClause() {
        return whereById(id);
    }

    @Override
    public String getIdColumn() {
        return "docId";
    }

    @Override
    public String getId() {
        return id;
    }
}

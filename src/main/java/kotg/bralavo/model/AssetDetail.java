/*
 * Flat serializable view of one asset, combining its own fields with fields of its document and of
 * the share source that brought it in. fromCursor fills every field except accountName and
 * sourceLabel from one query row. fillFromDocument instead loads the document by assetDocId and
 * the share source by assetId, overwriting the matching fields, and can also resolve the account
 * name. Neither method throws: failures are printed, so fromCursor yields null and
 * fillFromDocument leaves whatever fields it had already set.
 */
package kotg.bralavo.model;

import android.database.Cursor;

import java.io.Serializable;

import com.bralavo.config.AppSetting;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.util.CursorUtils;
import kotg.bralavo.util.StringUtils;

public final class AssetDetail implements Serializable {

    public String assetId;
    public String assetDocId;
    public long assetLastModified;
    public String sourceAccountId;
    public String accountName;
    public long docCreateAt;
    public String docImageFileName;
    public String docImageName;
    public String docWebDigest;
    public String docWebTitle;
    public String docType;
    public String docHref;
    public String sourceComment;
    public long sourceDate;
    public String sourceLabel;
    public String attHref;

    /**
     * Sets assetDetail.accountName from the account with sourceAccountId and returns the same
     * name. A null detail, a missing account or a lookup that throws all return an empty string;
     * after a throw the field keeps its previous value.
     */
    private static String resolveAccountName(AssetDetail assetDetail) {
        String name = "";
        try {
            if (assetDetail == null) {
                name = "";
            } else {
                // A blank source account id falls back to the account id held in AppSetting, so
                // the current account's name is shown.
                if (StringUtils.isBlank(assetDetail.sourceAccountId)) {
                    Account account = BralaVoDbUtil.getInstance().getAccount(
                            AppSetting.getAccountId()
                    );
                    if (account != null) {
                        assetDetail.accountName = account.name;
                    } else {
                        assetDetail.accountName = "";
                    }
                } else {
                    Account account = BralaVoDbUtil.getInstance()
                            .getAccount(assetDetail.sourceAccountId);
                    if (account != null) {
                        assetDetail.accountName = account.name;
                    } else {
                        assetDetail.accountName = "";
                    }
                }
                // The return value is assigned only after the field is written, so an exception
                // from either lookup returns "" rather than a stale name.
                name = assetDetail.accountName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Reads each field from a column of the same name in the cursor's current row; accountName and
     * sourceLabel are not read and stay null. Any exception returns null, so callers must
     * null-check the result.
     */
    public static AssetDetail fromCursor(Cursor e) {
        try {
            AssetDetail assetDetail = new AssetDetail();
            assetDetail.attHref = CursorUtils.readString(e, "attHref");
            assetDetail.assetId = CursorUtils.readString(e, "assetId");
            assetDetail.assetDocId = CursorUtils.readString(e, "assetDocId");
            assetDetail.assetLastModified = CursorUtils.readLong(e, "assetLastModified");
            assetDetail.docCreateAt = CursorUtils.readLong(e, "docCreateAt");
            assetDetail.docImageFileName = CursorUtils.readString(e, "docImageFileName");
            assetDetail.docImageName = CursorUtils.readString(e, "docImageName");
            assetDetail.docWebDigest = CursorUtils.readString(e, "docWebDigest");
            assetDetail.docWebTitle = CursorUtils.readString(e, "docWebTitle");
            assetDetail.docType = CursorUtils.readString(e, "docType");
            assetDetail.docHref = CursorUtils.readString(e, "docHref");
            assetDetail.sourceAccountId = CursorUtils.readString(e, "sourceAccountId");
            assetDetail.sourceComment = CursorUtils.readString(e, "sourceComment");
            assetDetail.sourceDate = CursorUtils.readLong(e, "sourceDate");
            return assetDetail;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Expects a non-null detail with a non-null assetDocId; otherwise the exception is caught and
     * nothing changes. Fields change only when the document is found; if no share source exists
     * for assetId the source fields keep their old values.
     */
    public static void fillFromDocument(AssetDetail assetDetail, boolean fillInAccount) {
        Document document = null;
        try {
            if (assetDetail.assetDocId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")) {
                // local id
                document = BralaVoDbUtil.getInstance()
                        .getDocumentByLocalId(assetDetail.assetDocId);
            } else {
                // Ids without the prefix are looked up as regular document ids.
                document = BralaVoDbUtil.getInstance()
                        .getDocument(assetDetail.assetDocId);
            }

            if (document != null) {
                assetDetail.docCreateAt = document.createdAt;
                assetDetail.docImageFileName = document.imageFileName;
                assetDetail.docImageName = document.imageName;
                assetDetail.docWebDigest = document.digest;
                assetDetail.docWebTitle = document.title;
                assetDetail.docType = document.type;
                assetDetail.docHref = document.href;

                // Only the first attachment supplies attHref; with no attachments the previous
                // attHref is kept.
                if (document.attachments != null && document.attachments.size() > 0) {
                    // attachments is a raw List, so each element needs a cast; Document.fromJson
                    // fills it with Attachment objects.
                    Attachment a = (Attachment) document.attachments.get(0);
                    assetDetail.attHref = a.href;
                }

                // The share source is keyed by the asset id, not the document id, and is only
                // fetched once a document was found.
                ShareSource source = BralaVoDbUtil.getInstance().
                        getShareSource(assetDetail.assetId);

                if (source != null) {
                    assetDetail.sourceAccountId = source.accountId;
                    assetDetail.sourceComment = source.comment;
                    assetDetail.sourceDate = source.date;
                    // Passing false skips the extra account query and leaves accountName
                    // unchanged.
                    if (fillInAccount) {
                        resolveAccountName(assetDetail);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

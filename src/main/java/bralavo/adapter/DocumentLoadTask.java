/*
 * Completes one asset row's data and hands it to the UI. run() first fills missing AssetDetail
 * fields from the local database, writing them into the shared object so later binds skip that
 * lookup. It then finds the author, picks a title and preview image by document type, counts posts
 * and reads the starred flag. All results go into a DocumentRowUpdater posted with runOnUiThread,
 * so run() itself never touches the views.
 */
package bralavo.adapter;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Account;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.Attachment;
import kotg.bralavo.model.Document;
import kotg.bralavo.model.ShareSource;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.StringUtils;

final class DocumentLoadTask implements Runnable {

    final AssetListAdapter adapter;

    final AssetDetail document;

    final DocumentViewHolder holder;

    DocumentLoadTask(AssetListAdapter adapter, AssetDetail document, DocumentViewHolder holder) {
        this.adapter = adapter;
        this.document = document;
        this.holder = holder;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Fill in document details from the local database if not loaded yet
        if (document.docCreateAt == 0) {
            // Ids with this fixed prefix are looked up with getDocumentByLocalId; all other ids go
            // through getDocument.
            Document doc = null;
            if (document.assetDocId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")) {
                doc = BralaVoDbUtil.getInstance().getDocumentByLocalId(document.assetDocId);
            } else {
                doc = BralaVoDbUtil.getInstance().getDocument(document.assetDocId);
            }
            // If no Document is found, docCreateAt stays 0 and the lookup repeats on the next run.
            if (doc != null) {

                document.docCreateAt = doc.createdAt;
                document.docImageFileName = doc.imageFileName;
                document.docImageName = doc.imageName;
                document.docWebDigest = doc.digest;
                document.docWebTitle = doc.title;
                document.docType = doc.type;
                document.docHref = doc.href;
                // Only the first attachment's href is kept; it later serves as the preview image
                // for most types.
                if (doc.attachments != null && doc.attachments.size() > 0) {
                    document.attHref = ((Attachment) doc.attachments.get(0)).href;
                }

                ShareSource share = BralaVoDbUtil.getInstance().getShareSource(document.assetId);
                if (share != null) {
                    document.sourceAccountId = share.accountId;
                    document.sourceComment = share.comment;
                    document.sourceDate = share.date;
                }
            }

        }

        String title = "";
        long mills = document.docCreateAt;
        String imageUrl = "";
        // accountName and sourceLabel are the fallbacks kept when the own-account lookup below
        // finds nothing.
        String authorId = document.accountName;
        String avatar = document.sourceLabel;
        // With a blank sourceAccountId the author is the account from AppSetting.getAccountId();
        // otherwise it is the sharing account, with the unknown-user string when that account is
        // missing.
        if (StringUtils.isBlank(document.sourceAccountId)) {
            Account author = BralaVoDbUtil.getInstance().getAccount(AppSetting.getAccountId());
            if (author != null) {
                authorId = author.name;
                avatar = author.avatar;
            }
        } else {
            Account author = BralaVoDbUtil.getInstance().getAccount(document.sourceAccountId);
            if (author != null) {
                authorId = author.name;
                avatar = author.avatar;
            } else {
                authorId = adapter.activity.getString(R.string.text_view_unknow_user);
            }
        }

        // Pick title and preview image by document type
        if (document.docType.equalsIgnoreCase("Web")) {
            // For previews, Web, WebClip, Note and VoiceNote use the first attachment href, Image
            // uses docHref, and File uses an icon URI derived from docHref's file type. An
            // unrecognised type leaves both title and image empty.
            title = document.docWebTitle;
            imageUrl = document.attHref;
        } else if (document.docType.equalsIgnoreCase("WebClip")) {
            title = document.docWebDigest;
            imageUrl = document.attHref;
        } else if (document.docType.equalsIgnoreCase("File")) {
            title = document.docImageName;

            imageUrl = FileUtils.getFileIconUri(FileUtils.getFileType(document.docHref));
        } else if (document.docType.equalsIgnoreCase("Image")) {
            title = document.docImageName;
            imageUrl = document.docHref;
        } else if (document.docType.equalsIgnoreCase("Note")) {
            title = document.docWebTitle;
            imageUrl = document.attHref;
        } else if (document.docType.equalsIgnoreCase("VoiceNote")) {
            title = document.docImageName;
            imageUrl = document.attHref;
        }

        int count = BralaVoDbUtil.getInstance().countPostsByDocId(document.assetDocId);

        boolean isPinned = BralaVoDbUtil.getInstance().isStarred(document.assetDocId);
        // The argument order maps authorId to the updater's content field, avatar to thumbnailUrl
        // and imageUrl to imagePath.
        DocumentRowUpdater updater = new DocumentRowUpdater(this, title, mills, authorId, avatar, imageUrl, count,
                isPinned);

        adapter.activity.runOnUiThread(updater);
    }
}

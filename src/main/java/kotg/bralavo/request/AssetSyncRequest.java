/*
 * Pulls a batch of changed assets and their documents since a given point and merges them into the
 * local database. onResponse sorts each entry: an asset tagged deleted, or one whose document type
 * is NoteMessage, goes to noteAssets, and other assets go to assets. A document is kept only when
 * it exists and the entry is not deleted; otherwise the asset's documentId is queued in
 * deletedIds. onFinish then, on status 0, replaces stored assets and their tag links, saves
 * documents while keeping local edits, deletes note assets, and removes queued documents that are
 * not also in this batch. Whatever the status, downloads of stored NoteMessage assets are
 * cancelled at the end.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.Document;
import kotg.bralavo.model.Tag;
import kotg.bralavo.util.AppUtils;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import webservice.ApiRequest;

public final class AssetSyncRequest extends ApiRequest {
    public String since;
    public int limit = 0;
    public List assets;
    public List documents;
    public List noteAssets;
    public List deletedIds;

    public AssetSyncRequest(Handler handler, int localId, String since) {
        super(HttpGet.METHOD_NAME, handler, localId, true, null);
        this.since = since;
        // The constructor sets the page size to 3000, replacing the field default of 0; getUrl
        // sends it as limit.
        this.limit = 3000;
    }

    /**
     * Returns stored Documents, not assets: for each asset it looks up the document with that
     * asset's documentId and skips ids that have no stored document.
     */
    private static List loadLocalAssets(List remoteAssets) {
        List localAssets = new ArrayList();
        for (Object remoteAsset : remoteAssets) {
            Asset asset = (Asset) remoteAsset;
            BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
            Document ld = dbUtil.getDocument(asset.documentId);
            if (ld != null) {
                localAssets.add(ld);
            }
        }
        return localAssets;
    }

    /**
     * Rewrites each asset's documentId in place, from the server id to the matching local
     * document's localId; assets with no match keep their id. Example: an asset with documentId d7
     * and a local document with id d7 and localId 42 ends up with documentId 42.
     */
    private static void remapAssetIds(List assets, List loadedLocalDocuments) {
        for (Object remoteAsset : assets) {
            Asset asset = (Asset) remoteAsset;
            for (Object localDoc : loadedLocalDocuments) {
                Document ld = (Document) localDoc;
                if (asset.documentId.equals(ld.id)) {
                    asset.documentId = ld.localId;
                    break;
                }
            }
        }
    }

    /**
     * Returns true when documentId is absent from this batch's documents, and also when documents
     * is null or empty, so in that case every queued id qualifies for deletion.
     */
    private boolean isNotInDocuments(String documentId) {
        boolean shouldBeDeleted = true;
        if (this.documents != null && this.documents.size() > 0) {
            shouldBeDeleted = true;
            for (Object remoteDoc : this.documents) {
                Document rd = (Document) remoteDoc;
                if (rd.id.equals(documentId)) {
                    shouldBeDeleted = false;
                    break;
                }
            }
        }
        return shouldBeDeleted;
    }

    /**
     * For each incoming document that is already stored, copies the stored localEdit flag and,
     * when it is set, the stored body too, so unsynced local edits are not replaced by the server
     * copy.
     */
    private static void refreshDocumentFields(List documents) {
        if (documents != null) {
            for (int i = 0; i < documents.size(); ++i) {
                BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
                Document doc = dbUtil.getDocument(((Document) documents.get(i)).id);
                if (doc != null) {
                    ((Document) documents.get(i)).localEdit = doc.localEdit;
                    if (doc.localEdit) {
                        ((Document) documents.get(i)).body = doc.body;
                    }
                }
            }
        }
    }

    /**
     * Gives each incoming document the localId of the stored document with the same id; unmatched
     * documents keep their own localId.
     */
    private static void copyDocumentIds(List documents, List localDocuments) {
        for (Object remoteDoc : documents) {
            Document rd = (Document) remoteDoc;
            for (Object localDoc : localDocuments) {
                Document ld = (Document) localDoc;
                if (rd.id.equals(ld.id)) {
                    rd.localId = ld.localId;
                    break;
                }
            }
        }
    }

    /**
     * Copies the body from the matching local document onto each incoming document;
     * refreshDocumentFields runs after this and re-applies the stored body only where localEdit is
     * set.
     */
    private static void copyDocumentFlags(List documents, List localDocuments) {
        for (Object remoteDoc : documents) {
            Document rd = (Document) remoteDoc;
            for (Object localDoc : localDocuments) {
                Document ld = (Document) localDoc;
                if (rd.id.equals(ld.id)) {
                    rd.body = ld.body;
                    break;
                }
            }
        }
    }

    /**
     * Matches the tag id "deleted" exactly; a null tag list counts as not deleted.
     */
    private static boolean containsDeleted(List tags) {
        boolean deleted = false;
        if (tags != null) {
            for (Object tag : tags) {
                Tag t = (Tag) tag;
                if (t.id.equals("deleted")) {
                    deleted = true;
                    break;
                }
            }
        }
        return deleted;
    }

    @Override
    protected final void onResponse(int statusCode, Header[] headers, String responseText) {
        switch (statusCode) {
            case HttpStatus.SC_OK:
                this.status = 0;
                try {
                    org.b.d root = new org.b.d(responseText);
                    org.b.b_2 data = root.k("result");
                    // A missing or empty result leaves all four lists null, and onFinish then
                    // skips every merge step.
                    if (data != null && data.a() > 0) {
                        this.assets = new ArrayList();
                        this.documents = new ArrayList();
                        this.noteAssets = new ArrayList();
                        this.deletedIds = new ArrayList();
                        for (int i = 0; i < data.a(); ++i) {
                            org.b.d item = data.e(i);
                            org.b.d assetJson = item.l("asset");
                            org.b.d documentJson = item.l("document");
                            Asset asset = Asset.fromJson(assetJson);
                            Document document = Document.fromJson(documentJson);
                            // This flag decides both which list the asset joins and whether the
                            // entry's document is kept.
                            boolean isDeleted = false;
                            if (asset != null) {
                                isDeleted = containsDeleted(asset.tags);
                                if (isDeleted) {
                                    this.noteAssets.add(asset);
                                } else {
                                    this.assets.add(asset);
                                }
                                // A NoteMessage document marks the entry deleted even when the
                                // asset is not tagged, so its document is never saved and its id
                                // goes to deletedIds.
                                if (document != null && "NoteMessage".equalsIgnoreCase(document.type)) {
                                    isDeleted = true;
                                    this.noteAssets.add(asset);
                                }
                            }
                            if (document != null && !isDeleted) {
                                this.documents.add(document);
                            } else {
                                // Reached for a deleted entry or when no document was built; the
                                // id is only a candidate, checked against this batch's documents
                                // in onFinish.
                                this.deletedIds.add(asset.documentId);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, not only a parse error, turns a 200 into status 10; lists
                    // filled so far stay set, but onFinish ignores them because status is not 0.
                    this.status = 10;
                }
                break;
            case HttpStatus.SC_NOT_FOUND:
                this.status = 9;
                break;
            default:
                this.status = 1;
                break;
        }
    }

    @Override
    protected final String getUrl() {
        String url = getApiUrl() + "sync/asset/";
        // Example: since 123 gives sync/asset/?since=123&limit=3000.
        url += "?since=" + this.since + "&limit=" + this.limit;
        return url;
    }

    @Override
    public final void onFinish() {
        if (this.status == 0) {
            List localDocuments = new ArrayList();
            if (this.assets != null && this.assets.size() > 0) {
                List loadedRemoteAssets = this.assets;
                List localAssets = new ArrayList();
                // Collects the stored asset for each incoming one, looked up by its documentId,
                // keeping only those already present.
                for (Object remoteAsset : loadedRemoteAssets) {
                    Asset asset = (Asset) remoteAsset;
                    BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
                    Asset la = dbUtil.getAssetByIdAndDocId(asset.documentId);
                    if (la != null) {
                        localAssets.add(la);
                    }
                }
                // Order matters: local documents are found from the stored assets, their localIds
                // are copied onto incoming documents, and the stored assets are remapped before
                // they are deleted.
                localDocuments = loadLocalAssets(localAssets);
                copyDocumentIds(this.documents, localDocuments);
                remapAssetIds(localAssets, localDocuments);
                BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
                // Stored copies and their tag relations are removed before saveAssetsWithTags
                // writes the incoming assets, so each updated asset is written afresh with its
                // current tags.
                dbUtil.deleteAssetsAndDocuments(localAssets);
                for (Object localAsset : localAssets) {
                    Asset asset = (Asset) localAsset;
                    dbUtil = BralaVoDbUtil.getInstance();
                    dbUtil.deleteAssetTagRelations(asset.assetId, null);
                }
                dbUtil = BralaVoDbUtil.getInstance();
                dbUtil.saveAssetsWithTags(this.assets);
            }
            if (this.documents != null && this.documents.size() > 0) {
                // localDocuments stays empty when no live assets came in, so copyDocumentFlags
                // changes nothing in that case.
                copyDocumentFlags(this.documents, localDocuments);
                refreshDocumentFields(this.documents);

                BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
                dbUtil.saveDocuments(this.documents);
            }
            if (this.noteAssets != null && this.noteAssets.size() > 0) {
                List loadedRemoteAssets = this.noteAssets;
                List toDeleteIds = new ArrayList();
                for (Object remoteAsset : loadedRemoteAssets) {
                    Asset asset = (Asset) remoteAsset;
                    toDeleteIds.add(asset.documentId);
                }
                BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
                dbUtil.deleteAssets(this.noteAssets);
            }
            if (this.deletedIds != null && this.deletedIds.size() > 0) {
                List toDelete = new ArrayList();
                for (Object deletedId : this.deletedIds) {
                    String id = (String) deletedId;
                    // Only ids not also delivered as live documents in this batch are deleted,
                    // both from the database and as files.
                    if (isNotInDocuments(id)) {
                        toDelete.add(id);
                    }
                }
                if (toDelete.size() > 0) {
                    BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
                    dbUtil.deleteDocuments(toDelete);
                    AppUtils.deleteFiles(toDelete);
                }
            }
        }
        // Runs for every status, so downloads of stored NoteMessage assets are cancelled even
        // after a failed sync.
        BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
        AppUtils.cancelDownloads(dbUtil.getAssetsByDocType("NoteMessage"));
    }
}

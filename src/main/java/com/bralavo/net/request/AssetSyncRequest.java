/*
 * Pulls a page of asset changes from the server, sorts each returned asset and document into
 * assets, notes or documents, and on success merges them into the local database. onResponse only
 * parses, and onFinish does all database work. It first swaps old assets' document keys for local
 * ids and deletes their relations, then saves assets and documents, and then removes note items
 * and their files. Whatever the status, every local asset whose document type is NoteMessage is
 * removed at the end.
 */
package com.bralavo.net.request;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Asset;
import com.bralavo.model.Document;
import com.bralavo.model.Tag;
import com.bralavo.util.AppUtils;
import org.jsonlib.JsonArray;
import org.jsonlib.JsonObject;
import webservice.ApiRequest;

/**
 * Call {@link AppDatabase#saveAssets(List)} in onFinish()
 * 
 */
public final class AssetSyncRequest extends ApiRequest {

	public int limit = 0;
	public String since;
	public List<Asset> assets;
	public List<Asset> notes;
	public List<Document> documents;

	public AssetSyncRequest(Handler handler, int requestId, String since, int limit) {
		super("GET", handler, requestId, true, null);
		this.since = since;
		this.limit = limit;
	}

	@Override
	protected final void onResponse(int code, Header[] headers, String response) {
		switch (code) {
		// OK
		case 200:
			status = 0;
			try {
				JsonObject object = new JsonObject(response);
				JsonArray array = object.optJsonArray("result");
				// The three lists stay null when result is missing or empty, which onFinish uses
				// to skip each step.
				if (array != null && array.length() > 0) {
					assets = new ArrayList<Asset>();
					documents = new ArrayList<Document>();
					notes = new ArrayList<Asset>();
					for (int i = 0; i < array.length(); i++) {
						JsonObject item = array.getJsonObject(i);
						JsonObject assetObj = item.optJsonObject("asset");
						JsonObject docObj = item.optJsonObject("document");
						Asset asset = Asset.fromJson(assetObj);
						Document document = Document.fromJson(docObj);
						boolean isNote = false;
						if (asset != null) {
							// An asset carrying a tag with id deleted goes to notes instead of
							// assets. An asset without that tag whose document is a NoteMessage
							// lands in both assets and notes.
							isNote = hasDeletedAsset(asset.tags);
							if (isNote) {
								notes.add(asset);
							} else {
								assets.add(asset);
							}
							// NoteMessage documents are kept with the notes
							if (document != null && "NoteMessage".equalsIgnoreCase(document.type)) {
								notes.add(asset);
								isNote = true;
							}
						}
						// A document is kept only when its asset was not classed as a note, and
						// this includes items that carry no asset at all.
						if (document != null && !isNote) {
							documents.add(document);
						}
					}
				}
			} catch (Exception e) {
				status = 10;
			}
			break;
		// Not found
		case 404:
			status = 2;
			break;
		// Unknown failure
		default:
			status = 1;
		}
	}

	/**
	 * Looks up the stored document behind each asset's docId. Assets whose document is not stored
	 * are skipped, so the result can be shorter than the input.
	 */
	private static List<Document> loadLocalAssets(List<Asset> assetWithoutDoc) {
		List<Document> stale = new ArrayList<Document>();
		for (Asset asset : assetWithoutDoc) {
			Document document = AppDatabase.getInstance().getDocumentById(asset.docId);
			if (document != null) {
				stale.add(document);
			}
		}
		return stale;
	}

	/**
	 * Sets each asset's docId to the localId of the first document whose id equals that docId.
	 * Assets with no match keep their docId.
	 */
	private static void replaceAssetKeys(List<Asset> assets, List<Document> stale) {
		for (Asset asset : assets) {
			for (Document doc : stale) {
				if (asset.docId.equals(doc.id)) {
					// replace remote id with local id
					asset.docId = doc.localId;
					break;
				}
			}
		}
	}

	private static boolean hasDeletedAsset(List<Tag> tags) {
		if (tags != null) {
			for (Tag tag : tags) {
				if (tag.tagId.equals("deleted")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads each document's stored copy by id and carries over localEdit. When localEdit is set it
	 * also takes the stored body, so unsent local edits survive the save.
	 */
	private static void refreshDocumentFlags(List<Document> documents) {
		if (documents != null) {
			for (int i = 0; i < documents.size(); i++) {
				Document local = AppDatabase.getInstance().getDocumentById(documents.get(i).id);
				if (local != null) {
					documents.get(i).localEdit = local.localEdit;
					// load local body
					if (local.localEdit) {
						documents.get(i).body = local.body;
					}
				}
			}
		}
	}

	/**
	 * Copies only localId, from the current document with the same id, so a re-saved document
	 * keeps its local key.
	 */
	private static void copyDocumentTitles(List<Document> newDocuments, List<Document> currentDocuments) {
		for (Document document : newDocuments) {
			for (Document current : currentDocuments) {
				if (document.id.equals(current.id)) {
					document.localId = current.localId;
					break;
				}
			}
		}
	}

	/**
	 * Copies only body from the current document with the same id. Documents with no match keep
	 * the server body.
	 */
	private static void copyDocumentFlags(List<Document> newDocuments, List<Document> currentDocuments) {
		for (Document document : newDocuments) {
			for (Document current : currentDocuments) {
				if (document.id.equals(current.id)) {
					document.body = current.body;
					break;
				}
			}
		}
	}

	@Override
	protected final String getUrl() {
		String url = getApiUrl() + "sync/asset/";
		// since and limit go in unencoded, e.g. since=abc and limit=20 give
		// sync/asset/?since=abc&limit=20. A null since appears as the text null.
		url = url + "?since=" + since + "&limit=" + limit;
		return url;
	}

	@Override
	public final void onFinish() {
		if (status == 0) {
			List<Document> currentDocuments = null;
			if (assets != null) {
				// replace docId of assets with localId of documents
				List<Document> stale;
				List<Asset> oldAssets = new ArrayList<Asset>();
				for (Asset newAsset : assets) {
					// Finds the stored asset for each incoming one by its docId, and only assets
					// already stored reach oldAssets.
					Asset old = AppDatabase.getInstance().getAssetByIdAndDocId(newAsset.docId);
					if (old != null) {
						oldAssets.add(old);
					}
				}
				// stale is read before anything is deleted. New documents take their localId from
				// it, and the old assets get local document ids, which the delete calls below then
				// work with.
				stale = loadLocalAssets(oldAssets);
				copyDocumentTitles(documents, stale);
				replaceAssetKeys(oldAssets, stale);
				// delete asset <-> document relationships
				AppDatabase.getInstance().deleteAssetsAndDocuments(oldAssets);
				// delete asset <-> tag relationships
				for (Asset asset : oldAssets) {
					AppDatabase.getInstance().deleteAssetTagRelations(asset.id, null);
				}
				// save assets
				AppDatabase.getInstance().saveAssets(assets);
				currentDocuments = stale;
			}
			// save documents
			if (documents != null) {
				// Bodies come first from the stale documents, then refreshDocumentFlags overrides
				// them with any locally edited body, so a local edit wins.
				copyDocumentFlags(documents, currentDocuments);
				refreshDocumentFlags(documents);
				AppDatabase.getInstance().saveDocuments(documents);
			}
			if (notes != null) {
				// The note documents' ids are gathered so their files can be deleted once the note
				// items have been removed.
				List<String> docIds = new ArrayList<String>();
				for (Asset asset : notes) {
					docIds.add(asset.docId);
				}
				AppUtils.removeItems(notes);
				AppUtils.deleteFiles(docIds);
			}
		}
		/* regardless of status, remove notes stored in the local db */
		List<Asset> notes = AppDatabase.getInstance().listAssetsByDocType("NoteMessage");
		AppUtils.removeItems(notes);
	}
}

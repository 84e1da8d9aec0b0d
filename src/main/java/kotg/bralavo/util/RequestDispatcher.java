/*
 * Keeps outgoing API requests in a database-backed queue and starts background workers that drain
 * it. submit saves a request through persistRequest and then calls start, which hands a new
 * RequestWorker to the background HTTP pool. That worker reads stored Request rows in turn and
 * calls createTask, which uses each row's reqType code to rebuild a concrete ApiRequest with its
 * fields restored from reqData. The package-visible fields running, paused and lock are state
 * shared with the workers. paused stops their drain loop, lock lets only one worker drain at a
 * time, and running tells whether any worker is still active.
 */
package kotg.bralavo.util;

import java.util.List;
import java.util.Map;

import com.bralavo.util.Logger;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.request.AccountProfileUpdateRequest;
import kotg.bralavo.request.AssetTrackRequest;
import kotg.bralavo.request.CommentPostRequest;
import kotg.bralavo.request.ContactGroupUpdate;
import kotg.bralavo.request.ContactGroupUpdateRequest;
import kotg.bralavo.request.ContactUpdateRequest;
import kotg.bralavo.request.CreateGroupRequest;
import kotg.bralavo.request.CreateTagRequest;
import kotg.bralavo.request.DeleteAssetsRequest;
import kotg.bralavo.request.DeleteContactRequest;
import kotg.bralavo.request.DeleteGroupRequest;
import kotg.bralavo.request.DeleteSharedTagRequest;
import kotg.bralavo.request.DeleteTagRequest;
import kotg.bralavo.request.DeleteTagsRequest;
import kotg.bralavo.request.DocumentShareRequest;
import kotg.bralavo.request.NoteUploadRequest;
import kotg.bralavo.request.RemoveContactFromGroupRequest;
import kotg.bralavo.request.RemoveTagFromAssetRequest;
import kotg.bralavo.request.TagAssetRequest;
import kotg.bralavo.request.TagFetchRequest;
import kotg.bralavo.request.TagLabelUpdateRequest;
import kotg.bralavo.request.TagSharedUpdateRequest;
import kotg.bralavo.request.UnshareTagRequest;
import kotg.bralavo.request.VoiceNoteUploadRequest;
import kotg.bralavo.model.Account;
import webservice.ApiRequest;

public final class RequestDispatcher {

	/**
	 * Workers set this under RequestWorker.class and clear it only when their active count drops
	 * to zero. It is volatile so that isRunning on another thread sees the latest value.
	 */
	static volatile boolean running = false;
	/**
	 * The worker checks this only before taking each request, so setting it never interrupts a
	 * task already inside runSync.
	 */
	static volatile boolean paused = false;
	/**
	 * A zero-length array used only as a monitor. Workers hold it for their whole drain loop, so
	 * any extra workers that start wait here and then find the queue already drained.
	 */
	static final byte[] lock = new byte[0];

	/**
	 * Only clears the flag and starts no worker, so queued requests stay put until start or submit
	 * is called again.
	 */
	public static void resume() {
		paused = false;
	}

	/**
	 * The request is saved before the worker starts so that the worker can find it in the
	 * database. Each call starts a new worker even when one is already running.
	 */
	public static void submit(ApiRequest newRequest) {
		persistRequest(newRequest);
		start();
	}

	// rebuilds the request task stored in the queue; unknown types yield null
	static ApiRequest createTask(Request request) {

		// Stays null for a null request, for a reqType with no case, or when a constructor throws.
		// A row with a null task is deleted by the worker.
		ApiRequest apiRequest = null;

		if (request != null) {
			try {
				// Each case builds the request with placeholder constructor arguments and then
				// overwrites its fields from reqData, which is usually a serialized map keyed by
				// field name. For example, type 1008 with {"tagId": "t1"} yields a
				// DeleteTagRequest whose tagId is "t1".
				switch (request.reqType) {

				case 1007:

					apiRequest = new CreateTagRequest(null);

					// A key missing from the map leaves its field null instead of failing, so
					// these keys must match the ones the producing request wrote.
					Map<String, String> tag = (Map<String, String>) Request.deserialize(request.reqData);
					((CreateTagRequest) apiRequest).tagLabel = tag.get("tagLabel");
					((CreateTagRequest) apiRequest).localTagId = tag.get("localTagId");
					break;

				case 1008:

					apiRequest = new DeleteTagRequest();
					((DeleteTagRequest) apiRequest).tagId = ((Map<String, String>) Request.deserialize(request.reqData))
							.get("tagId");
					break;

				case 1009:

					apiRequest = new TagLabelUpdateRequest(null, null);

					Map<String, String> tagLabel = (Map<String, String>) Request.deserialize(request.reqData);
					((TagLabelUpdateRequest) apiRequest).tagId = tagLabel.get("tagId");
					((TagLabelUpdateRequest) apiRequest).tagLabel = tagLabel.get("tagLabel");
					break;

				case 1010:

					apiRequest = new TagAssetRequest(null, 0, null, null, null);
					Map<String, String> assetToTag = (Map<String, String>) Request.deserialize(request.reqData);
					((TagAssetRequest) apiRequest).tagId = assetToTag.get("tagId");
					((TagAssetRequest) apiRequest).assetId = assetToTag.get("assetId");
					((TagAssetRequest) apiRequest).documentId = assetToTag.get("documentId");
					break;

				case 1011:

					apiRequest = new RemoveTagFromAssetRequest(null, 0, null, null, null);
					Map<String, String> assetFromTag = (Map<String, String>) Request.deserialize(request.reqData);
					((RemoveTagFromAssetRequest) apiRequest).tagId = assetFromTag.get("tagId");
					((RemoveTagFromAssetRequest) apiRequest).assetId = assetFromTag.get("assetId");
					((RemoveTagFromAssetRequest) apiRequest).documentId = assetFromTag.get("documentId");
					break;

				case 1012:

					apiRequest = new DeleteTagsRequest(null);
					((DeleteTagsRequest) apiRequest).tagIds = ((Map<String, List<String>>) Request
							.deserialize(request.reqData)).get("tagIds");
					break;

				case 1013:

					apiRequest = new DeleteAssetsRequest(null, 0, null);
					((DeleteAssetsRequest) apiRequest).assets = ((Map<String, List>) Request
							.deserialize(request.reqData)).get("assets");
					break;

				case 1018:

					apiRequest = new AccountProfileUpdateRequest(null, 0, null);
					((AccountProfileUpdateRequest) apiRequest).account = ((Map<String, Account>) Request
							.deserialize(request.reqData)).get("account");
					break;

				case 1025:

					apiRequest = new DeleteContactRequest(null);
					((DeleteContactRequest) apiRequest).contactEmail = ((Map<String, String>) Request
							.deserialize(request.reqData)).get("contactEmail");
					break;

				case 1027:

					apiRequest = new DeleteGroupRequest(null);
					((DeleteGroupRequest) apiRequest).groupId = ((Map<String, String>) Request
							.deserialize(request.reqData)).get("groupId");
					break;

				case 1023:

					apiRequest = new RemoveContactFromGroupRequest();
					Map<String, String> removeContact = (Map<String, String>) Request.deserialize(request.reqData);
					((RemoveContactFromGroupRequest) apiRequest).contactEmail = removeContact.get("contactEmail");
					((RemoveContactFromGroupRequest) apiRequest).groupId = removeContact.get("groupId");
					break;

				case 1024:

					apiRequest = new ContactUpdateRequest(null, 0, null, null, null);
					// The values are of mixed types, so each one is cast on its own. A value of
					// the wrong type throws ClassCastException inside the try.
					Map<String, Object> createContact = (Map<String, Object>) Request.deserialize(request.reqData);
					((ContactUpdateRequest) apiRequest).contactEmail = (String) createContact.get("contactEmail");
					((ContactUpdateRequest) apiRequest).contactName = (String) createContact.get("contactName");
					((ContactUpdateRequest) apiRequest).groupIds = (List<String>) createContact.get("groupIds");
					break;

				case 1022:

					apiRequest = new ContactGroupUpdate();
					Map<String, String> addToGroup = (Map<String, String>) Request.deserialize(request.reqData);
					((ContactGroupUpdate) apiRequest).groupId = addToGroup.get("groupId");
					((ContactGroupUpdate) apiRequest).contactEmail = addToGroup.get("contactEmail");
					break;

				case 1026:

					apiRequest = new CreateGroupRequest(null);

					Map<String, String> createGroup = (Map<String, String>) Request.deserialize(request.reqData);

					((CreateGroupRequest) apiRequest).groupName = createGroup.get("groupName");
					((CreateGroupRequest) apiRequest).groupLocalId = createGroup.get("groupLocalId");

					break;

				case 1028:

					apiRequest = new ContactGroupUpdateRequest(null, null);

					Map<String, String> groupUpdate = (Map<String, String>) Request.deserialize(request.reqData);
					((ContactGroupUpdateRequest) apiRequest).groupId = groupUpdate.get("groupId");
					((ContactGroupUpdateRequest) apiRequest).groupName = groupUpdate.get("groupName");
					break;

				case 1031:

					// Unlike most cases, the note fills itself from the whole stored Request
					// rather than from a map read here.
					apiRequest = new NoteUploadRequest(null, 0, null, null, null);

					((NoteUploadRequest) apiRequest).parseNote(request);

					break;

				case 1035:

					apiRequest = new CommentPostRequest(null, 0, null, null, null);

					Map<String, String> sendComment = (Map<String, String>) Request.deserialize(request.reqData);
					((CommentPostRequest) apiRequest).sessionId = sendComment.get("sessionId");
					((CommentPostRequest) apiRequest).commentBody = sendComment.get("commentBody");
					((CommentPostRequest) apiRequest).documentId = sendComment.get("documentId");
					((CommentPostRequest) apiRequest).postLocalId = sendComment.get("postLocalId");

					break;

				case 1042:

					apiRequest = new AssetTrackRequest(0, null, null, 0);

					Map<String, Object> trackAsset = (Map<String, Object>) Request.deserialize(request.reqData);
					((AssetTrackRequest) apiRequest).assetId = (String) trackAsset.get("assetId");
					((AssetTrackRequest) apiRequest).trackAction = (String) trackAsset.get("trackAction");
					((AssetTrackRequest) apiRequest).trackCount = (Integer) trackAsset.get("trackCount");

					break;

				case 1101:

					apiRequest = new UnshareTagRequest(null, null);

					Map<String, String> unshareTag = (Map<String, String>) Request.deserialize(request.reqData);
					((UnshareTagRequest) apiRequest).tagId = unshareTag.get("tagId");
					((UnshareTagRequest) apiRequest).accountId = unshareTag.get("accountId");

					break;

				case 1100:

					apiRequest = new TagSharedUpdateRequest(null, null, false);
					((TagSharedUpdateRequest) apiRequest).parseResponse(request);
					break;

				case 1102:

					apiRequest = new TagFetchRequest(null, 0, null);

					((TagFetchRequest) apiRequest).tagId = new String(request.reqData);

					break;

				case 1104:

					apiRequest = new DeleteSharedTagRequest(0, null);
					((DeleteSharedTagRequest) apiRequest).tagId = ((Map<String, String>) Request
							.deserialize(request.reqData)).get("tagId");
					break;

				case 1105:

					apiRequest = new VoiceNoteUploadRequest(null, 0, null, null, null);
					((VoiceNoteUploadRequest) apiRequest).loadFrom(request);
					break;

				case 1029:

					apiRequest = new DocumentShareRequest(null, 0, null, null, null);
					((DocumentShareRequest) apiRequest).parseResponse(request);
					break;
				}

			} catch (Exception ex) {
				// The exception is only logged. If it happens after a case has built its object,
				// that partly filled task is still returned, not null.
				Logger.error(ex.toString());
			}
		}
		return apiRequest;
	}

	/**
	 * Casts the request to RequestProvider to get its storable form, so a request of any other
	 * type throws to the caller. Returns the saved Request, or null when the input is null.
	 */
	public static Request persistRequest(ApiRequest newRequest) {
		Request request = null;
		if (newRequest != null) {
			request = ((RequestProvider) newRequest).getRequest();
			Logger.info("saveReqRsp : request id: " + request.reqId + ";data:" + request.reqData + ";class:"
					+ newRequest.getClass().getSimpleName());
			// The worker later reads this stored row through getNextRequest and getRequest.
			BralaVoDbUtil.getInstance().saveRequest(request);
		}
		return request;
	}

	/**
	 * Takes effect before the worker's next request. The worker then exits its loop and leaves the
	 * rest of the queue stored.
	 */
	public static void pause() {
		paused = true;
	}

	/**
	 * Reports true while any started worker is still running or waiting on lock.
	 */
	public static boolean isRunning() {
		return running;
	}

	/**
	 * Queues a fresh worker on every call without checking running. Extra workers wait on lock and
	 * then find the queue empty.
	 */
	public static void start() {
		ThreadPools.executeBackgroundHttp(new RequestWorker());
	}

}

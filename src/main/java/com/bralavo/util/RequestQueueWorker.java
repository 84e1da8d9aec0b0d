/*
 * Drains the stored request queue. It walks AppDatabase records in id order, rebuilds each into an
 * ApiRequest from its type code and serialized data, sends it synchronously, and deletes the
 * record when the status is 0 or -1. Workers start through RequestHandler and take turns on
 * RequestHandler.queueLock. A static counter under the class lock keeps RequestHandler.running
 * true until the last started worker finishes. Setting RequestHandler.stopped ends a pass before
 * the next record, and after a tag fetch the worker also loads profiles for shared users with no
 * local account.
 */
package com.bralavo.util;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Account;
import com.bralavo.model.Request;
import com.bralavo.net.request.AccountProfileRequest;
import com.bralavo.net.request.AccountProfilesRequest;
import com.bralavo.net.request.AssetEventRequest;
import com.bralavo.net.request.ContactGroupCreate;
import com.bralavo.net.request.ContactGroupRequest;
import com.bralavo.net.request.ContactUpdate;
import com.bralavo.net.request.CreateCommentRequest;
import com.bralavo.net.request.DeleteAssetTagRequest;
import com.bralavo.net.request.DeleteAssetsBatch;
import com.bralavo.net.request.DeleteContactGroupMemberRequest;
import com.bralavo.net.request.DeleteContactGroupRequest;
import com.bralavo.net.request.DeleteContactRequest;
import com.bralavo.net.request.DeleteTagRequest;
import com.bralavo.net.request.DeleteTagsBatch;
import com.bralavo.net.request.NoteSaveRequest;
import com.bralavo.net.request.PutAssetTag;
import com.bralavo.net.request.SetContactGroupRequest;
import com.bralavo.net.request.ShareTagRequest;
import com.bralavo.net.request.TagCreate;
import com.bralavo.net.request.TagLabelRequest;
import com.bralavo.net.request.TagRequest;
import com.bralavo.net.request.TagShareRemove;
import webservice.ApiRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

final class RequestQueueWorker implements Runnable {

	/**
	 * Per-worker count used only in the log line, so each new worker starts again at 0.
	 */
	int requestCount = 0;

	/** Workers that have started and not yet finished, guarded by RequestQueueWorker.class. */
	private static int activeWorkers = 0;

	/**
	 * Records that come back with another status are kept but skipped, so they are tried again
	 * only when a later worker makes a new pass from the first record.
	 */
	@Override
	public final void run() {
		// Each worker sets this before taking the lock; finally clears it once no other worker
		// waits or runs.
		synchronized (RequestQueueWorker.class) {
			// Counting uses the class monitor rather than queueLock, so a worker blocked below is
			// already counted and a finishing worker will not clear running while it waits.
			activeWorkers++;
			RequestHandler.running = true;
		}
		// Only one worker walks the queue at a time; a worker that waits here restarts from the
		// first record, so records saved during the earlier pass are still reached.
		synchronized (RequestHandler.queueLock) {
			try {
				// The cursor moves by id from the current record, and stopped is read before each
				// record, so stop never interrupts a send in progress.
				for (Request request = AppDatabase.getInstance()
						.getFirstRequest(); !RequestHandler.stopped
						&& request != null; request = AppDatabase.getInstance()
						.getNextRequest(request.id)) {
					ApiRequest serviceRequest = null;
					// stop once past the last stored request
					if (request.id > AppDatabase.getInstance().getLastRequestId()) {
						break;
					}
					Logger.log("request queue : " + requestCount++);
					Logger.log("run : request id: " + request.id + ";type:"
							+ request.type + ";data:" + request.data);

					// Each case builds the request class for its type code with null or zero
					// constructor arguments and then sets its fields from the stored data.
					int type = request.type;

					try {
					switch (type) {
					case 1007:
						serviceRequest = new TagCreate(null);
						TagCreate tagCreate = (TagCreate) serviceRequest;
						// Data is deserialized into a key map. A missing key leaves the field
						// null, while a value of the wrong class throws ClassCastException, which
						// the catch below turns into dropping the record.
						Map<String, Object> map = (Map<String, Object>) Request
								.deserialize(request.data);
						tagCreate.tagLabel = (String) map.get("tagLabel");
						tagCreate.localTagId = (String) map.get("localTagId");
						break;

					case 1024:
						serviceRequest = new ContactUpdate();
						ContactUpdate contactUpdate = (ContactUpdate)serviceRequest;
						Map<String, Object> map33 = (Map<String, Object>) Request.deserialize(request.data);
						contactUpdate.contactEmail = (String) map33.get("contactEmail");
						contactUpdate.contactName = (String) map33.get("contactName");
						contactUpdate.groupIds = (List<String>) map33.get("groupIds");
						break;

					case 1023:
						serviceRequest = new DeleteContactGroupMemberRequest();
						DeleteContactGroupMemberRequest contactGroupMemberRequest = (DeleteContactGroupMemberRequest)serviceRequest;
						Map<String, Object> map34 = (Map<String, Object>) Request.deserialize(request.data);
						contactGroupMemberRequest.contactEmail =(String) map34.get("contactEmail");
						contactGroupMemberRequest.groupId =(String) map34.get("groupId");
						break;
					case 1026:
						serviceRequest = new ContactGroupCreate();
						ContactGroupCreate contactGroupCreate = (ContactGroupCreate)serviceRequest;
						Map<String, Object> map131 = (Map<String, Object>) Request.deserialize(request.data);
						contactGroupCreate.groupName = (String) map131.get("groupName");
						contactGroupCreate.groupLocalId = (String) map131.get("groupLocalId");
						break;
					case 1028:
						serviceRequest = new ContactGroupRequest();
						ContactGroupRequest contactGroupRequest = (ContactGroupRequest)serviceRequest;
						Map<String, Object> map30 = (Map<String, Object>) Request.deserialize(request.data);
						contactGroupRequest.groupId = (String) map30.get("groupId");
						contactGroupRequest.groupName = (String) map30.get("groupName");
						break;

					case 1008:
						serviceRequest = new DeleteTagRequest();
						DeleteTagRequest delReq = (DeleteTagRequest)serviceRequest;
						Map<String, Object> map1 = (Map<String, Object>) Request.deserialize(request.data);
						delReq.tagId = (String) map1.get("tagId");
						break;

					case 1009:
						serviceRequest = new TagLabelRequest(null, null);
						TagLabelRequest labelRequest = (TagLabelRequest)serviceRequest;
						Map<String, Object> map100 = (Map<String, Object>) Request.deserialize(request.data);
						labelRequest.tagId = (String) map100.get("tagId");
						labelRequest.tagLabel = (String) map100.get("tagLabel");
						break;

					case 1011:
						serviceRequest = new DeleteAssetTagRequest(null, 0, null, null, null);
						DeleteAssetTagRequest deAssetTagRequst = (DeleteAssetTagRequest)serviceRequest;
						Map<String, Object> map3 = (Map<String, Object>) Request.deserialize(request.data);
						deAssetTagRequst.tagId = (String) map3.get("tagId");
						deAssetTagRequst.assetId = (String) map3.get("assetId");
						deAssetTagRequst.documentId = (String) map3.get("documentId");
						break;

					case 1010:
						serviceRequest = new PutAssetTag(null, 0, null, null, null);
						PutAssetTag tagReqProvider = (PutAssetTag)serviceRequest;
						Map<String, Object> map7 = (Map<String, Object>) Request.deserialize(request.data);
						tagReqProvider.tagId = (String)map7.get("tagId");
						tagReqProvider.assetId = (String)map7.get("assetId");
						tagReqProvider.documentId = (String)map7.get("documentId");
						break;

					case 1012:
						serviceRequest = new DeleteTagsBatch(null);
						((DeleteTagsBatch) serviceRequest).tagIds = (List<String>) ((Map<String, Object>) Request.deserialize(request.data)).get("tagIds");
						break;

					case 1013:
						serviceRequest = new DeleteAssetsBatch(null, 0, null);
						((DeleteAssetsBatch) serviceRequest).assets = (List) ((Map<String, Object>) Request.deserialize(request.data)).get("assets");
						break;

					// Type 1031 lets NoteSaveRequest read the whole record itself instead of a key
					// map.
					case 1031:
						serviceRequest = new NoteSaveRequest(null, 0, null, null, null);
						((NoteSaveRequest) serviceRequest).restoreFromRecord(request);
						break;

					case 1042:
						serviceRequest = new AssetEventRequest(0, null, null, 0);
						AssetEventRequest aep = (AssetEventRequest) serviceRequest;
						Map<String, Object> data = (Map<String, Object>) Request.deserialize(request.data);
						aep.assetId = (String) data.get("assetId");
						aep.trackAction = (String) data.get("trackAction");
						// trackCount must be stored as an Integer; any other number class throws
						// and the record is dropped.
						aep.trackCount = (Integer) data.get("trackCount");
						break;

					case 1018:
						serviceRequest = new AccountProfileRequest();
						((AccountProfileRequest) serviceRequest).accountUpdate = (Account) ((Map<String, Object>) Request.deserialize(request.data)).get("account");
						break;
					case 1022:
						serviceRequest = new SetContactGroupRequest();
						Map<String, Object> map999 = (Map<String, Object>) Request.deserialize(request.data);
						SetContactGroupRequest setContactGroupRequest =(SetContactGroupRequest) serviceRequest;
						setContactGroupRequest.groupId=(String) map999.get("groupId");
						setContactGroupRequest.contactEmail=(String) map999.get("contactEmail");
						break;
					
					case 1025:
						serviceRequest = new DeleteContactRequest();
						((DeleteContactRequest) serviceRequest).contactEmail = (String) ((Map<String, Object>) Request.deserialize(request.data)).get("contactEmail");
						break;

					case 1027:
						serviceRequest = new DeleteContactGroupRequest();
						((DeleteContactGroupRequest) serviceRequest).groupId = (String) ((Map<String, Object>) Request.deserialize(request.data)).get("groupId");
						break;
					case 1035:
						serviceRequest = new CreateCommentRequest();
						Map<String, Object> mapDD = (Map<String, Object>) Request.deserialize(request.data);
						((CreateCommentRequest) serviceRequest).sessionId = (String) mapDD.get("sessionId");
						((CreateCommentRequest) serviceRequest).commentBody = (String) mapDD.get("commentBody");
						((CreateCommentRequest) serviceRequest).documentId = (String) mapDD.get("documentId");
						((CreateCommentRequest) serviceRequest).postLocalId = (String) mapDD.get("postLocalId");
						break;

					// Like 1031, ShareTagRequest parses the record itself.
					case 1100:
						serviceRequest = new ShareTagRequest(null, null);
						((ShareTagRequest) serviceRequest).parseBody(request);
						break;

					case 1101:
						serviceRequest = new TagShareRemove(null, null);

						Map<String, Object> map5 = (Map<String, Object>) Request.deserialize(request.data);
						((TagShareRemove) serviceRequest).tagId = (String) map5.get("tagId");
						((TagShareRemove) serviceRequest).accountId = (String) map5.get("accountId");
						break;

					case 1102:
						serviceRequest = new TagRequest(null);
						((TagRequest)serviceRequest).tagId = new String(request.data);
						break;

					default:
						// Unknown codes throw here so the catch below deletes the record instead
						// of reaching the send with no request built.
						throw new IllegalArgumentException("unknown request type " + type);
					}
					} catch (Exception e) {
						// A record that cannot be rebuilt can never be sent, so it is removed and
						// the pass moves on to the next record.
						Logger.log("run : dropping request id: " + request.id + ";type:" + type + ";error:" + e);
						AppDatabase.getInstance().deleteRequest(request.id);
						continue;
					}
					// runSync blocks, so requests go out strictly one after another in stored
					// order. Records with no matching case were removed above, so serviceRequest
					// is set here.
					serviceRequest.runSync();
					// Only status 0 or -1 removes the record; for example, a status of 1 keeps it
					// for a later pass, which then sends it again.
					if (serviceRequest.status == 0
							|| serviceRequest.status == -1) {
						AppDatabase.getInstance().deleteRequest(request.id);
					}

					// After a single-tag fetch, finds share users who have no local account and
					// fetches their profiles, still inside queueLock.
					if (serviceRequest instanceof TagRequest) {
						TagRequest tagReq = (TagRequest) serviceRequest;
						List<String> missingUsers = new ArrayList<String>();
						if (tagReq.tag2 != null
								&& tagReq.tag2.share != null
								&& tagReq.tag2.share.userList != null
								&& tagReq.tag2.share.userList.size() > 0) {

							missingUsers.addAll(tagReq.tag2.share.userList);
							// Example: userList [a, b, b, c] with local account ids [b] leaves {a,
							// c}; duplicates collapse and list order is not kept.
							HashSet<String> missingUserSet = new HashSet<String>(
									missingUsers);

							// Removing from a set is much faster than
							// searching
							// a
							// list
							missingUserSet.removeAll(new HashSet<String>(
									AppDatabase.getInstance()
											.listAccountIds()));

							missingUsers = new ArrayList<String>(
									missingUserSet);

						}

						// missingUsers is never null here. The profile request runs only when at
						// least one id remains, and its status is not checked, so a failed fetch
						// is not retried.
						if (missingUsers != null && missingUsers.size() > 0) {
							new AccountProfilesRequest(missingUsers)
									.runSync();
						}

					}
				}
			} catch (Exception ex) {
				// Any exception ends the whole pass and is logged. Unprocessed records stay
				// stored, and finally still clears running.
				Logger.log("run : request queue pass ended: " + ex);
				return;
			} finally {
				synchronized (RequestQueueWorker.class) {
					// Decrement and test together: with two workers counted, the first to finish
					// leaves 1 and running true, and the last leaves 0 and running false.
					RequestHandler.running = --activeWorkers > 0;
				}
			}
		}
	}
}

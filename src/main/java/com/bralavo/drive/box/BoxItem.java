/*
 * Adapts Box items to stack A's DriveItem model. Each remote operation wraps one or more Box
 * commands in a Runnable handed to BoxStorage.run. Inside it, the code reads the access token,
 * runs each command with runSync and reports to the callback. A zero status means success; any
 * other status is turned into an exception by failure. Rename, delete and share pick the folder or
 * the file command from type. getItem chains three requests and stops at the first one that fails.
 */
package com.bralavo.drive.box;

import java.util.ArrayList;
import java.util.Collection;

import com.bralavo.drive.DriveAction;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.DriveUser;
import com.bralavo.drive.ItemType;
import com.bralavo.drive.box.cmd.CreateFolderRequest;
import com.bralavo.drive.box.cmd.CreatePreviewRequest;
import com.bralavo.drive.box.cmd.CreatePreviewSessionRequest;
import com.bralavo.drive.box.cmd.DeleteFileRequest;
import com.bralavo.drive.box.cmd.DeleteFolderRequest;
import com.bralavo.drive.box.cmd.DownloadFileRequest;
import com.bralavo.drive.box.cmd.ListFolderRequest;
import com.bralavo.drive.box.cmd.RenameFileRequest;
import com.bralavo.drive.box.cmd.RenameFolderRequest;
import com.bralavo.drive.box.cmd.ShareFileRequest;
import com.bralavo.drive.box.cmd.ShareFolderRequest;
import com.bralavo.drive.errors.ConflictException;
import com.bralavo.drive.errors.LoginRequiredException;
import com.bralavo.drive.listener.CompletionCallback;
import com.bralavo.drive.listener.DeleteCallback;
import com.bralavo.drive.listener.FileCallback;
import com.bralavo.drive.listener.ItemCallback;
import com.bralavo.drive.listener.ListCallback;
import com.bralavo.drive.listener.MoveCallback;
import com.bralavo.drive.listener.ProgressCallback;
import com.bralavo.drive.listener.ShareCallback;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.box.BoxStorage;
import kotg.bralavo.drive.box.BoxUpload;
import org.b.d;

/**
 * A Box file or folder for stack A. It is read from the Box item JSON by stack B's reader
 * (kotg.bralavo.drive.box.BoxItem) and takes stack A's field names; its operations run the
 * commands of com.bralavo.drive.box.cmd and share BoxStorage's token store and BoxUpload.
 */
public class BoxItem extends DriveItem {
	private static final long serialVersionUID = 1L;

	/** Reads a Box item (an entry of a folder listing or search, or a single item). */
	public static BoxItem parse(d json) {
		// Stack B's reader does the JSON work; this method only copies its fields across to stack
		// A's names and types.
		CloudItem read = kotg.bralavo.drive.box.BoxItem.listItems(json);
		BoxItem item = new BoxItem();
		item.id = read.id;
		item.name = read.name;
		// Any kind other than stack B's FOLDER, including a null type, becomes FILE here.
		item.type = read.type == kotg.bralavo.drive.ItemType.FOLDER ? ItemType.FOLDER : ItemType.FILE;
		item.size = read.size;
		item.createdTime = read.createdAt;
		item.modifiedTime = read.modifiedAt;
		// user gives null for a missing user, so owner and lastModifyingUser stay null when the
		// JSON names none.
		item.owner = user(read.owner);
		// Box names no user who shared an item, so sharingUser stays null.
		item.lastModifyingUser = user(read.modifiedBy);
		item.shareLink = read.shareLink;
		item.sharedLinkUrl = read.sharedLinkUrl;
		return item;
	}

	/**
	 * Only displayName is carried over; a null input gives a null result.
	 */
	private static DriveUser user(kotg.bralavo.drive.DriveUser read) {
		if (read == null) {
			return null;
		}
		DriveUser user = new DriveUser();
		user.displayName = read.displayName;
		return user;
	}

	/** The exception a failed request status stands for: 19 is 401, 20 is 409. */
	static Exception failure(int status) {
		if (status == 19) {
			// The login exception carries BoxStorage's sign-in title and addresses, so whoever
			// catches it can start sign-in again.
			return new LoginRequiredException(BoxStorage.TITLE, BoxStorage.AUTH_URL, BoxStorage.REDIRECT_URL);
		} else if (status == 20) {
			return new ConflictException();
		}
		// Any other non-zero status becomes a plain Exception whose message holds the number.
		return new Exception("Box request failed, status " + status);
	}

	/** The root folder ("0") can be neither deleted nor renamed. */
	@Override
	public Collection getActions() {
		// A new list is built on each call. A null id is not "0", so it still gets both actions.
		Collection actions = new ArrayList();
		if (!"0".equals(id)) {
			actions.add(DriveAction.Delete);
			actions.add(DriveAction.Rename);
		}
		return actions;
	}

	@Override
	public void listChildren(final ListCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				// The token is read when the task runs, not when listChildren is called, so a
				// token stored in between is the one used.
				ListFolderRequest request = new ListFolderRequest(id, BoxStorage.getAccessToken());
				request.runSync();
				if (request.status == 0) {
					callback.onList(request.entries);
				} else {
					callback.onError(failure(request.status));
				}
			}
		});
	}

	@Override
	public void getFile(final String folderName, final FileCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				// The argument order differs from ListFolderRequest: token first, then the new
				// folder's name, then this item's id as the parent.
				CreateFolderRequest request = new CreateFolderRequest(BoxStorage.getAccessToken(), folderName, id);
				request.runSync();
				if (request.status == 0) {
					callback.onFile(request.result);
				} else {
					callback.onError(failure(request.status));
				}
			}
		});
	}

	@Override
	public void moveTo(final String newName, final MoveCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				String token = BoxStorage.getAccessToken();
				int status;
				DriveItem result;
				// type is compared by identity; a null type takes the file branch.
				if (type == ItemType.FOLDER) {
					RenameFolderRequest request = new RenameFolderRequest(token, id, newName);
					request.runSync();
					status = request.status;
					result = request.result;
				} else {
					RenameFileRequest request = new RenameFileRequest(token, id, newName);
					request.runSync();
					status = request.status;
					result = request.result;
				}
				if (status == 0) {
					// This object is passed unchanged as the old item, keeping its old name; the
					// renamed item is the request's result.
					callback.onMoved(BoxItem.this, result);
				} else {
					callback.onError(failure(status));
				}
			}
		});
	}

	@Override
	public void delete(final DeleteCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				String token = BoxStorage.getAccessToken();
				int status;
				// As in moveTo, a null type is treated as a file.
				if (type == ItemType.FOLDER) {
					DeleteFolderRequest request = new DeleteFolderRequest(token, id);
					request.runSync();
					status = request.status;
				} else {
					DeleteFileRequest request = new DeleteFileRequest(token, id);
					request.runSync();
					status = request.status;
				}
				if (status == 0) {
					callback.onDeleted(BoxItem.this);
				} else {
					callback.onError(failure(status));
				}
			}
		});
	}

	@Override
	public void createShareLink(final ItemCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				String token = BoxStorage.getAccessToken();
				int status;
				DriveItem result;
				if (type == ItemType.FOLDER) {
					ShareFolderRequest request = new ShareFolderRequest(token, id);
					request.runSync();
					status = request.status;
					result = request.result;
				} else {
					ShareFileRequest request = new ShareFileRequest(token, id);
					request.runSync();
					status = request.status;
					result = request.result;
				}
				if (status == 0) {
					// The link fields are copied onto this item before the callback runs, so the
					// callback already sees them here as well as in result.
					shareLink = result.shareLink;
					sharedLinkUrl = result.sharedLinkUrl;
					callback.onInfo(result);
				} else {
					callback.onError(failure(status));
				}
			}
		});
	}

	/**
	 * Asks Box where the file's content is, registers that address with the View API and opens a
	 * viewing session; the session's view address is the result.
	 */
	@Override
	public void getItem(final ShareCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				// Step one asks Box for the file's download address; each later step needs the
				// previous one's output.
				DownloadFileRequest download = new DownloadFileRequest(id, BoxStorage.getAccessToken());
				download.runSync();
				if (download.status != 0) {
					callback.onError(failure(download.status));
					return;
				}
				// Step two gets only the download address, with no Box token. Its non-zero
				// statuses go through failure like Box's own.
				CreatePreviewRequest preview = new CreatePreviewRequest(download.downloadUrl);
				preview.runSync();
				if (preview.status != 0) {
					callback.onError(failure(preview.status));
					return;
				}
				// Step three opens a session for the document id that step two returned.
				CreatePreviewSessionRequest session = new CreatePreviewSessionRequest(preview.document.documentId);
				session.runSync();
				if (session.status != 0) {
					callback.onError(failure(session.status));
					return;
				}
				callback.onShared(BoxItem.this, session.session.viewUrl);
			}
		});
	}

	@Override
	public void upload(final String path, final ProgressCallback callback) {
		// The upload object is built on the calling thread and run on the worker. Each percentage
		// it reports is forwarded as it comes.
		final BoxUpload upload = new BoxUpload(id, path) {
			@Override
			protected void onProgress(int percentage) {
				callback.onProgress(percentage);
			}
		};
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				// runSync blocks the worker until the upload ends, whether it succeeds, fails or
				// is cancelled.
				upload.runSync();
				if (upload.status == 0) {
					callback.onUploaded(parse(upload.entry));
				} else if (!upload.cancelled) {
					callback.onError(failure(upload.status));
				}
			}
		});
	}

	@Override
	public void cancelUpload(String fileName, CompletionCallback callback) {
		// onComplete is called at once, on the calling thread, without waiting for the upload to
		// stop.
		BoxUpload.cancel(id, fileName);
		callback.onComplete();
	}
}

/*
 * Wraps one Box file or folder read from item JSON and runs each remote operation as a command on
 * BoxStorage's worker thread. Most operations read the stored access token when their runnable
 * starts, run the command synchronously, and report status 0 through the callback's success method
 * and any other status through error(). Rename, delete and sharing choose the folder or file
 * command from type, so type must be set first. Uploads go through BoxUpload, whose registry keyed
 * by parent id and file name lets cancelUpload reach a running upload.
 */
package kotg.bralavo.drive.box;

import java.util.ArrayList;
import java.util.Collection;

import bralavo.drive.box.cmd.CreateFolderCommand;
import bralavo.drive.box.cmd.CreateViewDocumentCommand;
import bralavo.drive.box.cmd.CreateViewSessionCommand;
import bralavo.drive.box.cmd.DeleteFileCommand;
import bralavo.drive.box.cmd.DeleteFolderCommand;
import bralavo.drive.box.cmd.DownloadFileCommand;
import bralavo.drive.box.cmd.ListFolderItemsCommand;
import bralavo.drive.box.cmd.RenameFileCommand;
import bralavo.drive.box.cmd.RenameFolderCommand;
import bralavo.drive.box.cmd.ShareFileCommand;
import bralavo.drive.box.cmd.ShareFolderCommand;

import kotg.bralavo.drive.Action;
import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.DriveUser;
import kotg.bralavo.drive.ItemType;
import kotg.bralavo.drive.error.AuthException;
import kotg.bralavo.drive.error.ConflictException;
import kotg.bralavo.drive.listener.CompletionCallback;
import kotg.bralavo.drive.listener.CreateCallback;
import kotg.bralavo.drive.listener.ItemCallback;
import kotg.bralavo.drive.listener.LinkCallback;
import kotg.bralavo.drive.listener.ListCallback;
import kotg.bralavo.drive.listener.MetadataCallback;
import kotg.bralavo.drive.listener.MoveCallback;
import kotg.bralavo.drive.listener.UploadCallback;
import kotg.bralavo.util.JsonHelper;
import org.b.d;

/**
 * A Box file or folder, read from the item JSON the Box commands receive. Its operations run the
 * commands of bralavo.drive.box.cmd.
 */
public class BoxItem extends CloudItem {
	private static final long serialVersionUID = 1L;

	/**
	 * Reads a Box item (an entry of a folder listing or search, or a single item): type "folder"
	 * or "file", id, name, size, created_at, modified_at, created_by, modified_by, owned_by and
	 * shared_link. Stack A's BoxItem.parse reads through it too.
	 */
	public static BoxItem listItems(d json) {
		BoxItem item = new BoxItem();
		item.id = JsonHelper.optString(json, "id");
		item.name = JsonHelper.optString(json, "name");
		// Any type other than "folder", including a missing one, is taken as a file.
		item.type = "folder".equals(JsonHelper.optString(json, "type")) ? ItemType.FOLDER : ItemType.FILE;
		item.size = Long.valueOf(json.a("size", 0L));
		item.createdAt = JsonHelper.optDate(json, "created_at");
		item.modifiedAt = JsonHelper.optDate(json, "modified_at");
		item.createdBy = readUser(json.l("created_by"));
		item.modifiedBy = readUser(json.l("modified_by"));
		item.owner = readUser(json.l("owned_by"));
		// Without a shared_link object both link fields stay null and the link type is "", so
		// callers can tell an unshared item; with one, shareLink and sharedLinkUrl hold the same
		// url.
		d sharedLink = json.l("shared_link");
		item.shareLink = sharedLink == null ? null : JsonHelper.optString(sharedLink, "url");
		item.sharedLinkUrl = item.shareLink;
		item.sharedLinkType = sharedLink == null ? "" : "sharedLink";
		return item;
	}

	/**
	 * A null object gives a null user, so createdBy, modifiedBy and owner may each be null.
	 */
	private static DriveUser readUser(d json) {
		if (json == null) {
			return null;
		}
		DriveUser user = new DriveUser();
		user.displayName = JsonHelper.optString(json, "name");
		return user;
	}

	/** The exception a failed command status stands for: 19 is 401, 20 is 409. */
	static Exception error(int status) {
		if (status == 19) {
			return new AuthException(BoxStorage.TITLE, BoxStorage.AUTH_URL, BoxStorage.REDIRECT_URL);
		} else if (status == 20) {
			return new ConflictException();
		}
		// Every other code, such as 2 or 10, becomes a plain Exception with the number in its
		// message, so callers cannot tell these apart by type.
		return new Exception("Box request failed, status " + status);
	}

	/** The root folder ("0") can be neither deleted nor renamed. */
	@Override
	public Collection getActions() {
		Collection actions = new ArrayList();
		// A null id does not match "0" and so gets both actions.
		if (!"0".equals(id)) {
			actions.add(Action.Delete);
			actions.add(Action.Rename);
		}
		return actions;
	}

	@Override
	public void listItems(final ListCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				// The listing is handed to the callback as the command built it, with no filtering
				// or sorting here.
				ListFolderItemsCommand command = new ListFolderItemsCommand(id, BoxStorage.getAccessToken());
				command.runSync();
				if (command.status == 0) {
					callback.onList(command.items);
				} else {
					callback.onError(error(command.status));
				}
			}
		});
	}

	@Override
	public void fetchMetadata(final String folderName, final MetadataCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				// This command takes the token first, then the new folder's name, then this item's
				// id as the parent, unlike the listing command, which takes the id first.
				CreateFolderCommand command = new CreateFolderCommand(BoxStorage.getAccessToken(), folderName, id);
				command.runSync();
				if (command.status == 0) {
					callback.onMetadata(command.result);
				} else {
					callback.onError(error(command.status));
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
				CloudItem result;
				// An item whose type is null takes the file command.
				if (type == ItemType.FOLDER) {
					RenameFolderCommand command = new RenameFolderCommand(token, id, newName);
					command.runSync();
					status = command.status;
					result = command.result;
				} else {
					RenameFileCommand command = new RenameFileCommand(token, id, newName);
					command.runSync();
					status = command.status;
					result = command.result;
				}
				if (status == 0) {
					// The callback gets this item and the renamed result; this item's own name is
					// left unchanged, so callers must use the result.
					callback.onMoved(BoxItem.this, result);
				} else {
					callback.onError(error(status));
				}
			}
		});
	}

	@Override
	public void delete(final CreateCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				String token = BoxStorage.getAccessToken();
				int status;
				if (type == ItemType.FOLDER) {
					DeleteFolderCommand command = new DeleteFolderCommand(token, id);
					command.runSync();
					status = command.status;
				} else {
					DeleteFileCommand command = new DeleteFileCommand(token, id);
					command.runSync();
					status = command.status;
				}
				if (status == 0) {
					// Success is reported through onCreated with this item itself, which still
					// holds the deleted item's fields.
					callback.onCreated(BoxItem.this);
				} else {
					callback.onError(error(status));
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
				CloudItem result;
				if (type == ItemType.FOLDER) {
					ShareFolderCommand command = new ShareFolderCommand(token, id);
					command.runSync();
					status = command.status;
					result = command.result;
				} else {
					ShareFileCommand command = new ShareFileCommand(token, id);
					command.runSync();
					status = command.status;
					result = command.result;
				}
				if (status == 0) {
					// Unlike rename, sharing copies the new link into this item, so later reads of
					// it see the link without reloading.
					shareLink = result.shareLink;
					sharedLinkUrl = result.sharedLinkUrl;
					sharedLinkType = result.sharedLinkType;
					callback.onItem(result);
				} else {
					callback.onError(error(status));
				}
			}
		});
	}

	/**
	 * Asks Box where the file's content is, registers that address with the View API and opens a
	 * viewing session; the session's view address is the result.
	 */
	@Override
	public void viewContent(final LinkCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				DownloadFileCommand download = new DownloadFileCommand(id, BoxStorage.getAccessToken());
				download.runSync();
				// The three requests depend on each other, so each step stops at the first failure
				// and only that step's error is reported.
				if (download.status != 0) {
					callback.onError(error(download.status));
					return;
				}
				// The View API document is created from the download address Box returned, not
				// from the item id.
				CreateViewDocumentCommand document = new CreateViewDocumentCommand(download.downloadUrl);
				document.runSync();
				if (document.status != 0) {
					callback.onError(error(document.status));
					return;
				}
				// The session is opened on the id of the document just created; its view address
				// is what onLink receives.
				CreateViewSessionCommand session = new CreateViewSessionCommand(document.result.id);
				session.runSync();
				if (session.status != 0) {
					callback.onError(error(session.status));
					return;
				}
				callback.onLink(BoxItem.this, session.result.viewUrl);
			}
		});
	}

	@Override
	public void upload(final String path, final UploadCallback callback) {
		// Building the upload registers it at once, before the worker thread runs, so cancelUpload
		// can find it even while it is still queued.
		final BoxUpload upload = new BoxUpload(id, path) {
			@Override
			protected void onProgress(int percentage) {
				// Progress arrives on the uploading thread, at most once per whole percent
				// changed.
				callback.onProgress(percentage);
			}
		};
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				upload.runSync();
				if (upload.status == 0) {
					// The uploaded file's entry is read with the same parser as listed items.
					callback.onUploaded(listItems(upload.entry));
				} else if (!upload.cancelled) {
					callback.onError(error(upload.status));
				}
			}
		});
	}

	@Override
	public void cancelUpload(String fileName, CompletionCallback callback) {
		// Cancelling runs on the caller's thread, and onComplete fires whether or not a matching
		// upload was running.
		BoxUpload.cancel(id, fileName);
		callback.onComplete();
	}
}

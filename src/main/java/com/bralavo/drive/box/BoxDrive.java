package com.bralavo.drive.box;

import com.bralavo.drive.CloudDrive;
import com.bralavo.drive.box.cmd.GetFolderRequest;
import com.bralavo.drive.box.cmd.SearchRequest;
import com.bralavo.drive.listener.ChildrenCallback;
import com.bralavo.drive.listener.InfoCallback;

import kotg.bralavo.drive.box.BoxStorage;

/**
 * The Box drive for stack A: its operations run the commands of com.bralavo.drive.box.cmd, and
 * its token store is BoxStorage's, shared with stack B.
 */
public class BoxDrive extends CloudDrive {
	private static final long serialVersionUID = 1L;

	/** Keeps the token JSON Box answered; see BoxStorage.storeTokens. */
	public static void storeTokenJson(String tokenJson) {
		BoxStorage.storeTokens(tokenJson);
	}

	@Override
	public void getInfo(final InfoCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				GetFolderRequest request = new GetFolderRequest("0", BoxStorage.getAccessToken());
				request.runSync();
				if (request.status == 0) {
					callback.onInfo(request.folder);
				} else {
					callback.onError(BoxItem.failure(request.status));
				}
			}
		});
	}

	@Override
	public void listChildren(final String query, final ChildrenCallback callback) {
		BoxStorage.run(new Runnable() {
			@Override
			public void run() {
				SearchRequest request = new SearchRequest(BoxStorage.encode(query), BoxStorage.getAccessToken());
				request.runSync();
				if (request.status == 0) {
					callback.onChildren(request.results);
				} else {
					callback.onError(BoxItem.failure(request.status));
				}
			}
		});
	}

	@Override
	public void setTokenJson(String tokenJson) {
		storeTokenJson(tokenJson);
	}
}

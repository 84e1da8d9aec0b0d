package kotg.bralavo.drive.box;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import bralavo.drive.box.cmd.GetFolderCommand;
import bralavo.drive.box.cmd.SearchCommand;

import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import kotg.bralavo.drive.CloudStorage;
import kotg.bralavo.drive.listener.ChildrenCallback;
import kotg.bralavo.drive.listener.FolderCallback;
import kotg.bralavo.util.JsonHelper;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;
import org.b.c_2;
import org.b.d;

/**
 * The Box storage, and the Box token store both stacks share: the token JSON lives in
 * AppSetting.getDriveBox(), with "expires_in" turned into the absolute time in ms at which the
 * access token runs out (BoxContentRefreshTokenService compares it with the clock).
 */
public class BoxStorage extends CloudStorage {
	private static final long serialVersionUID = 1L;

	/** Where a user signs in to Box; Box then sends them to the redirect address of the client id. */
	public static final String AUTH_URL = "https://api.box.com/oauth2/authorize?response_type=code&client_id=YOUR_BOX_CLIENT_ID";
	public static final String REDIRECT_URL = null;
	public static final String TITLE = "Box";

	/**
	 * Keeps the token JSON Box answered (sign-in or refresh). Its relative "expires_in" (seconds)
	 * is stored as the absolute expiry time in ms.
	 */
	public static void storeTokens(String tokenJson) {
		try {
			d json = new d(tokenJson);
			if (json.h("expires_in")) {
				json.b("expires_in", System.currentTimeMillis() + json.f("expires_in") * 1000L);
			}
			AppSetting.setDriveBox(json.toString());
		} catch (c_2 e) {
			Logger.warn("Box token not stored: " + e);
		}
	}

	/** The stored access token, null when none is stored. */
	public static String getAccessToken() {
		String tokenJson = AppSetting.getDriveBox();
		if (StringUtils.isEmpty(tokenJson)) {
			return null;
		}
		try {
			return JsonHelper.optString(new d(tokenJson), "access_token");
		} catch (c_2 e) {
			return null;
		}
	}

	/** Runs a drive operation on a worker thread. */
	public static void run(Runnable operation) {
		ThreadPools.executeParallel(operation);
	}

	@Override
	public void fetchRootFolder(final FolderCallback callback) {
		run(new Runnable() {
			@Override
			public void run() {
				GetFolderCommand command = new GetFolderCommand("0", getAccessToken());
				command.runSync();
				if (command.status == 0) {
					callback.onFolder(command.result);
				} else {
					callback.onError(BoxItem.error(command.status));
				}
			}
		});
	}

	@Override
	public void listChildren(final String query, final ChildrenCallback callback) {
		run(new Runnable() {
			@Override
			public void run() {
				SearchCommand command = new SearchCommand(encode(query), getAccessToken());
				command.runSync();
				if (command.status == 0) {
					callback.onChildren(command.results);
				} else {
					callback.onError(BoxItem.error(command.status));
				}
			}
		});
	}

	@Override
	public void setToken(String tokenJson) {
		storeTokens(tokenJson);
	}

	/** The search commands append the query as given. */
	public static String encode(String query) {
		try {
			return URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return query;
		}
	}
}

package kotg.bralavo.drive.error;

import kotg.bralavo.drive.auth.DriveAuthException;

/**
 * A drive call answered 401 (command status 19). getTitle() and getUrl() are what the login screen
 * shows and loads.
 */
public class AuthException extends DriveAuthException {
	private static final long serialVersionUID = 1L;

	private final String title;

	public AuthException(String title, String url, String redirectUrl) {
		super(url, redirectUrl);
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return getAuthUrl();
	}
}

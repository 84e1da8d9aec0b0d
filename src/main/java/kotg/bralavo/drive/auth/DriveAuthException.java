package kotg.bralavo.drive.auth;

/**
 * The drive refused the stored token: the user must sign in at getAuthUrl(), which ends at
 * getRedirectUrl().
 */
public class DriveAuthException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String authUrl;
	private final String redirectUrl;

	public DriveAuthException(String authUrl, String redirectUrl) {
		super("drive authorization required");
		this.authUrl = authUrl;
		this.redirectUrl = redirectUrl;
	}

	public String getAuthUrl() {
		return authUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}

/*
 * Resolves a Box file's download address. The content endpoint answers with a 302, and because
 * NoRedirectHandler stops the client from following it, onResponse reads the target from the
 * Location header into downloadUrl.
 */
package com.bralavo.drive.box.cmd;

import org.apache.http.Header;

import com.bralavo.util.Logger;

public final class DownloadFileRequest extends BearerApiRequest {
	public String fileId;
	public String downloadUrl;

	public DownloadFileRequest(final String fileId, final String accessToken) {
		super("GET", accessToken);

		this.fileId = fileId;
		this.accessToken = accessToken;
		this.redirectHandler = new NoRedirectHandler(this);
	}

	@Override
	protected final void onResponse(final int httpStatus, final Header[] headers, final String responseBody) {
		// A 302 sets 0 even when no Location header is present, which leaves downloadUrl null. The
		// first header whose name matches Location case-insensitively wins.
		switch (httpStatus) {
			case 302:
				this.status = 0;

				if (headers != null && headers.length > 0) {

					for (int i = 0; i < headers.length; i++) {
						Header header = headers[i];
						if ("Location".equalsIgnoreCase(header.getName())) {
							this.downloadUrl = header.getValue();
							break;
						}
					}
					Logger.verbose("rspDownloadURL : " + this.downloadUrl);
				}
				break;
			case 400:
			case 403:
			case 404:
				this.status = 2;
				break;
			case 401:
				this.status = 19;
				break;
			default:
				this.status = 1;
		}
	}

	@Override
	protected final String getUrl() {
		return "https://api.box.com/2.0/files/" + this.fileId + "/content";
	}

	@Override
	public final void onFinish() {
	}
}

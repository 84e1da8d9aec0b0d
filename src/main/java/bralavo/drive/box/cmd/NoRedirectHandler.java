/*
 * Redirect policy that declines every redirect. DownloadFileCommand uses it so the 302 reply and
 * its Location header reach onResponse.
 */
package bralavo.drive.box.cmd;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {
	final DownloadFileCommand command;
	
	NoRedirectHandler(DownloadFileCommand downloadFileCommand) {
		command = downloadFileCommand;
	}

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context) {
		// Since redirects are always declined, there is no target to give, so null is returned.
		return null;
	}
}

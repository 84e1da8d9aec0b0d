/*
 * Redirect policy for DownloadFileRequest that refuses every redirect, so a 302 reaches onResponse
 * with its Location header instead of being followed.
 */
package com.bralavo.drive.box.cmd;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {
	final DownloadFileRequest request;

	NoRedirectHandler(DownloadFileRequest request) {
		this.request = request;
	}

	public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}

	public final URI getLocationURI(HttpResponse response, HttpContext context) {
		return null;
	}
}

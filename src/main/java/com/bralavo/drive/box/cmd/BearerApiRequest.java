/*
 * Base for Box API calls that authenticate with a user access token: subclasses supply the URL,
 * body and response handling, and every request sends one Bearer Authorization header.
 */
package com.bralavo.drive.box.cmd;

import java.util.HashMap;
import java.util.Map;

import webservice.ApiRequest;

public abstract class BearerApiRequest extends ApiRequest {
	public String accessToken;

	public BearerApiRequest(final String httpMethod, final String accessToken) {
		super(httpMethod, null, 0, false, null);
		this.authorize = false;
		this.accessToken = accessToken;
	}

	@Override
	public final Map getHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer " + this.accessToken);
		return headers;
	}
}

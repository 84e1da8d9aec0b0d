/*
 * Base for Box View API calls, which authenticate with a fixed API key sent as a Token
 * Authorization header instead of a user's Bearer token.
 */
package com.bralavo.drive.box.cmd;

import java.util.HashMap;
import java.util.Map;

import webservice.ApiRequest;

public abstract class TokenApiRequest extends ApiRequest {
	public String apiKey = "YOUR_BOX_VIEW_API_KEY";

	public TokenApiRequest(final String httpMethod) {
		super(httpMethod, null, 0, false, null);
		this.authorize = false;
	}

	@Override
	public final Map getHeaders() {
		HashMap<String, String> headers = new HashMap();
		headers.put("Authorization", "Token " + this.apiKey);
		return headers;
	}
}

/*
 * Base for Box View requests, which authenticate with a fixed API token rather than a user's
 * bearer token.
 */
package bralavo.drive.box.cmd;

import java.util.HashMap;
import java.util.Map;

import webservice.ApiRequest;

public abstract class TokenAuthCommand extends ApiRequest {
	/**
	 * This is a public field read on each getHeaders call, so it can be changed on an instance
	 * before sending.
	 */
	public String apiToken = "YOUR_BOX_VIEW_API_KEY";
	
	public TokenAuthCommand(String method) {
		super(method, null, 0, false, null);
		authorize = false;
	}

	@Override
	public final Map getHeaders() {
		Map headers = new HashMap();
		headers.put("Authorization", "Token " + apiToken);
		return headers;
	}
}

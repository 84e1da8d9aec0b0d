/*
 * Base for Box requests that authenticate with a user's bearer token. Subclasses pass the HTTP
 * method and token, and the header map returned here pairs Authorization with that token.
 */
package bralavo.drive.box.cmd;

import java.util.HashMap;
import java.util.Map;

import webservice.ApiRequest;

public abstract class BearerAuthCommand extends ApiRequest {
	public String accessToken;
	
	public BearerAuthCommand(String method,String accessToken) {
		super(method, null, 0, false, null);
		authorize = false;
		this.accessToken=accessToken;
	}

	/**
	 * This method is final, so no subclass can drop or change the bearer header.
	 */
	@Override
	public final Map getHeaders() {
		Map headers = new HashMap();
		headers.put("Authorization", "Bearer " + accessToken);
		return headers;
	}
}

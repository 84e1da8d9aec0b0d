/*
 * A serializable set of sync options, defaulting to two retries, pages of twenty, one concurrent
 * task and empty strings.
 */
package com.bralavo.model;

import java.io.Serializable;

public final class SyncSettings implements Serializable {
	public int retryCount = 2;
	public int pageSize = 20;
	public int concurrency = 1;
	public String sessionKey = "";
	public String serverUrl = "";
	public String locale = "";
}

/*
 * Callbacks from executeDownload: shouldAccept gates a response, onProgress can cancel, then
 * onResponse or onError with a code.
 */
package com.bralavo.util;

public interface DownloadListener {
	
	public abstract boolean onProgress(int len);
	
	public abstract boolean shouldAccept(HttpResponseInfo httpinfo);
	
	public abstract void onResponse(HttpResponseInfo response, Object cookie);
	
	public abstract void onError(int code);
}

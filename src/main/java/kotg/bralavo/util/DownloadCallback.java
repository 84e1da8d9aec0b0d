/*
 * Listener that HttpHelper.downloadRequest asks before downloading, updates per chunk, and tells
 * the final outcome.
 */
package kotg.bralavo.util;

public interface DownloadCallback{
	public void onSuccess(ResponseInfo response, Object object);
	public void onFailure(int errorCode);
	public boolean onProgress(int count);
	public boolean shouldDownload(ResponseInfo info);
}

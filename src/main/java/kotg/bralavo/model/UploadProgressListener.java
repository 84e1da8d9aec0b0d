package kotg.bralavo.model;

/**
 * Receives the whole-number percent from UploadProgressAdapter along with the request.
 */
public interface UploadProgressListener {
	/**
	 * Called with the upload progress as a percentage.
	 */
	void onProgress(int p, UploadRequest request);
}
